/*
 * Maps a built-in track, given as a category and an order within it, to an android.resource URI
 * for a raw resource in this app's package. It also reports whether that track loops seamlessly.
 * Music calls both methods only for categories other than 0 and 1. Categories 2 through 13 each
 * have their own order table numbered from 1, and the number of orders differs per category. A
 * pair with no match still returns a URI, built from the initial name.
 */
package com.mellarix.vimory.VideoAnimation.Music;

import android.content.Context;
import android.net.Uri;

public class MusicData {
    public static Uri getMusicUri(Context context ,int category, int order) {
        String name = "";

        if (category == 2) {

            // Category 2 covers orders 1 to 8.
            switch (order) {
                case 1: name = "song_ai_2"; break;
                case 2: name = "song_don_t_turn_back"; break;
                case 3: name = "song_how_it_began"; break;
                case 4: name = "song_natural"; break;
                case 5: name = "song_rank_and_file"; break;
                case 6: name = "song_smart_riot"; break;
                case 7: name = "song_starry_eyed_romance"; break;
                case 8: name = "song_water_lily"; break;
            }

        } else if (category == 3) {

            // Category 3 covers orders 1 to 8. Its order 6 is the one track that perfectlyLooped
            // reports as not looping seamlessly.
            switch (order) {
                case 1: name = "song_almost_august"; break;
                case 2: name = "song_birds_in_flight"; break;
                case 3: name = "song_bring_me_your_sorrows"; break;
                case 4: name = "song_glen_canyon"; break;
                case 5: name = "song_hiiltop"; break;
                case 6: name = "song_hit_my_soul"; break;
                case 7: name = "song_rocking_chair"; break;
                case 8: name = "song_safety_net"; break;
            }

        } else if (category == 4) {

            // Category 4 stops at order 6, so orders 7 and 8 find no name.
            switch (order) {
                case 1: name = "song_are_you_sleeping"; break;
                case 2: name = "song_dancing_on_green_grass"; break;
                case 3: name = "song_mary_had_a_little_lamb"; break;
                case 4: name = "song_old_macdonald"; break;
                case 5: name = "song_sand_castles"; break;
                case 6: name = "song_the_farmer_in_the_dell"; break;
            }

        } else if (category == 5) {

            // Category 5 covers orders 1 to 8.
            switch (order) {
                case 1: name = "song_coupe"; break;
                case 2: name = "song_glue"; break;
                case 3: name = "song_jane_fonda"; break;
                case 4: name = "song_lose_yourself"; break;
                case 5: name = "song_shoulder_closures"; break;
                case 6: name = "song_sunrise_drive"; break;
                case 7: name = "song_triumph"; break;
                case 8: name = "song_walkout"; break;
            }

        } else if (category == 6) {

            // Category 6 covers orders 1 to 7.
            switch (order) {
                case 1: name = "song_biggie"; break;
                case 2: name = "song_bomba_pa_siempre"; break;
                case 3: name = "song_ersatz_bossa"; break;
                case 4: name = "song_hurts_so_good_blues"; break;
                case 5: name = "song_lazy_porch_swing_blues"; break;
                case 6: name = "song_the_current_blues"; break;
                case 7: name = "song_you_make_me_feel_good"; break;
            }

        } else if (category == 7) {

            // Category 7 covers orders 1 to 8.
            switch (order) {
                case 1: name = "song_baroque_coffee_house"; break;
                case 2: name = "song_carol_of_the_bells"; break;
                case 3: name = "song_invitation_to_the_castle_ball"; break;
                case 4: name = "song_lau_tzu_ehru"; break;
                case 5: name = "song_pachabelly"; break;
                case 6: name = "song_procession"; break;
                case 7: name = "song_emotional_love_theme"; break;
                case 8: name = "song_requiem_in_cello"; break;
            }

        } else if (category == 8) {

            // Category 8 covers orders 1 to 6.
            switch (order) {
                case 1: name = "song_earle_s_bar_room_rocker"; break;
                case 2: name = "song_family_montage"; break;
                case 3: name = "song_summer_nights"; break;
                case 4: name = "song_sunflower"; break;
                case 5: name = "song_sunny_looks_good_on_you"; break;
                case 6: name = "song_suzuki_s_theme"; break;
            }

        } else if (category == 9) {

            // Category 9 covers orders 1 to 6.
            switch (order) {
                case 1: name = "song_bright_idea"; break;
                case 2: name = "song_church_of_8_wheels"; break;
                case 3: name = "song_clean_break"; break;
                case 4: name = "song_palmtrees"; break;
                case 5: name = "song_toe_jam"; break;
                case 6: name = "song_trap_unboxing"; break;
            }

        } else if (category == 10) {

            // Category 10 covers orders 1 to 5.
            switch (order) {
                case 1: name = "song_again"; break;
                case 2: name = "song_feeling_good"; break;
                case 3: name = "song_fender_bender"; break;
                case 4: name = "song_ice_mocha"; break;
                case 5: name = "song_urban_lullaby"; break;
            }

        } else if (category == 11) {

            // Category 11 covers orders 1 to 7.
            switch (order) {
                case 1: name = "song_dutty"; break;
                case 2: name = "song_omission"; break;
                case 3: name = "song_sun_s_rise"; break;
                case 4: name = "song_the_wrong_time"; break;
                case 5: name = "song_true_love"; break;
                case 6: name = "song_tuesday_dub"; break;
                case 7: name = "song_walking_in_line"; break;
            }

        } else if (category == 12) {

            // Category 12 covers orders 1 to 4.
            switch (order) {
                case 1: name = "song_jingle_bells"; break;
                case 2: name = "song_prizefighter"; break;
                case 3: name = "song_merry_christmas"; break;
                case 4: name = "song_christmas_village"; break;
            }

        } else if (category == 13) {

            // Category 13 covers orders 1 to 4.
            switch (order) {
                case 1: name = "song_world_vibes"; break;
                case 2: name = "song_lost_time"; break;
                case 3: name = "song_inevitable"; break;
                case 4: name = "song_green_hills"; break;
            }

        }

        // The chosen name is appended under /raw/ of this app's own package, so it has to match a
        // raw resource file name.
        return Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + name);
    }

    public static boolean perfectlyLooped(int category, int order) {
        // Only category 3 with order 6 returns false. Every other pair returns true, including
        // pairs with no track, so Music plays them whole, like seamless loops, when they are
        // shorter than the animation.
        return !(category==3 && order==6);
    }
}

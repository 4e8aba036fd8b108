/*
 * Builds the fixed catalogue of choices for one feature as a list of FeatureItem entries. Each
 * entry holds FeatureSubItem records stamped with the feature id, item id and sub-item id, plus a
 * label, a drawable resource or nullImageId, and two boolean flags. The constructor stores the
 * feature id and then runs at most one of five setup methods, chosen by which Feature constant was
 * passed. Each setup method appends its entries in a hand-picked order and ends with a coming-soon
 * entry. The setup methods share three scratch fields that they overwrite for every entry, so
 * featureItems is the only result. Position in that list and item id are independent, and negative
 * constants mark the special entries.
 */
package com.mellarix.vimory.Feature;

import com.mellarix.vimory.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers read the public featureItems list once the constructor returns. Nothing in this class
 * touches the list after construction, and the scratch fields below serve only the setup methods.
 */
public class FeatureData {

    /**
     * Image id placed where a sub-item has no drawable: every filter entry and every coming-soon
     * entry use it. Android resource ids generated in R are positive, so -1 cannot collide with a
     * real R.drawable value.
     */
    public static final int nullImageId = -1;
    /**
     * Item id given to the trailing "Coming soon!" entry that each of the five setup methods
     * appends last. It is negative while every real item id here is zero or more, so it can be
     * told apart by id no matter where it sits in featureItems.
     */
    public static final int comingSoonItemId = -100;
    /**
     * Sub-item id for the mixed-style animation choice. Move, Flip and Rotate add it as a sixth
     * sub-item after styles 1 to 4, while Colors, Skew and Grid use it as their only sub-item. It
     * is an id stored on the sub-item, not an index into subItems: for Move the mixed entry sits
     * at index 5.
     */
    public static final int mixedSubItemId = -150;
    /**
     * Item id of the "Random" animation entry and used nowhere else in this class. Real animation
     * ids run from 0 to 32, so this negative value cannot match one of them.
     */
    public static final int randomAnimationId = -50;

    /**
     * Sub-item id assigned to the "My Music" entry in setupMusic, so changing this constant
     * changes the id stored on that sub-item. That item has a single sub-item, so value 0 is also
     * its index within the item's subItems.
     */
    public static final int MUSIC_MY_MUSIC_SUB_ITEM_POSITION=0;
    /**
     * Agrees with the My Music item in two ways at once. That item is built with the literal
     * itemId 1, not with this constant, and it is the second entry added to featureItems, after
     * None at index 0. Changing the literal or reordering the first two music blocks would break
     * the agreement, since nothing ties them to this value.
     */
    public static final int MUSIC_MY_MUSIC_ITEM_POSITION=1;


    /**
     * Result of the constructor, in insertion order. That order is chosen by hand and does not
     * follow item id; for example, particle id 16 is the third entry. The list stays empty when
     * the feature matches none of the five branches. The field is final, so the reference cannot
     * be swapped, but the ArrayList itself can still be added to.
     */
    public final List<FeatureItem> featureItems = new ArrayList<>();

    /**
     * Set once from the Feature passed in and copied into every FeatureSubItem created, so all
     * sub-items of one FeatureData share the same feature id.
     */
    private final int featureId;

    /**
     * Item currently being filled. Each block replaces it with a new FeatureItem, adds sub-items,
     * then appends it to featureItems. The list holds the same reference, so sub-items added
     * before the next new FeatureItem still reach the appended entry. After construction it points
     * at the coming-soon item, or stays null if no branch ran.
     */
    private FeatureItem featureItem;
    /**
     * Item id for the block being built, reused for the FeatureItem and for each of its sub-items.
     * A new block that forgets to set it would silently reuse the previous item's id on both.
     */
    private int itemId;
    /**
     * Reassigned before every sub-item is created. Skipping a reassignment would give two
     * sub-items of the same item the same id, because the constructor call reads whatever value is
     * left here.
     */
    private int subItemId;

    /**
     * The branches compare with == against the Feature constants and have no final else, so any
     * other value leaves featureItems empty and the scratch fields at their defaults. A null
     * argument throws NullPointerException at getFeatureId, before any branch is tested.
     */
    public FeatureData(Feature feature) {
        // Must run before the setup call. Every setup method reads featureId, and reading a final
        // int field before its assignment in a constructor yields 0, which would stamp every
        // sub-item with feature id 0.
        featureId = feature.getFeatureId();
        // Each test names a different constant, so the branch order does not change the result and
        // only one setup method runs per construction.
        if (feature == Feature.ANIMATION) {
            setupAnimations();
        } else if (feature == Feature.PARTICLE) {
            setupParticles();
        } else if (feature == Feature.FRAME) {
            setupFrames();
        } else if (feature == Feature.FILTER) {
            setupFilters();
        }else if(feature== Feature.MUSIC){
            setupMusic();
        }
    }

    /**
     * Builds the music catalogue: None (id 0), My Music (1), the two seasonal groups 12 and 13,
     * the genre groups 2 to 11, then coming soon. The resulting list order is 0, 1, 12, 13, 2, 3,
     * …, 11, -100, so list position equals item id only for the first two entries. Each group
     * starts with sub-item 0, which carries the label and its own header drawable; numbered
     * sub-items follow with empty labels.
     */
    private void setupMusic(){

        // None has a single sub-item with id 0. Its drawable is frame_none_1, the same resource
        // used by the None entry in setupFrames.
        itemId = 0;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "None", R.drawable.frame_none_1, false, false));
        featureItems.add(featureItem);

        //MY MUSIC
        itemId = 1;
        // The id used here is the literal set just above, equal to MUSIC_MY_MUSIC_ITEM_POSITION;
        // this item is also at list index 1.
        featureItem = new FeatureItem(itemId);
        subItemId = MUSIC_MY_MUSIC_SUB_ITEM_POSITION;
        // The only sub-item of My Music, with both flags false. Its id comes from the constant
        // while the item id is a literal, so the two constants and the literal need to change
        // together.
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "My Music", R.drawable.music_mymusic, false, false));
        featureItems.add(featureItem);


        //Christmas
        itemId=12;
        // Id 12 is appended straight after My Music and ahead of Pop (id 2), so list index 2 holds
        // id 12. Its numbered sub-items 1 to 4 pass true as the first flag. Among music sub-items,
        // only the New Year ones and Orchestra 7 and 8 do the same.
        featureItem=new FeatureItem(itemId);
        subItemId=0;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"Christmas",R.drawable.music_christmas,false,false));
        subItemId=1;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_christmas_1,true,false));
        subItemId=2;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_christmas_2,true,false));
        subItemId=3;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_christmas_3,true,false));
        subItemId=4;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_christmas_4,true,false));
        featureItems.add(featureItem);

        //new year
        itemId=13;
        // Same shape as Christmas: id 13 at list index 3, a labelled header, then sub-items 1 to 4
        // with empty labels and the first flag true, second flag false.
        featureItem=new FeatureItem(itemId);
        subItemId=0;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"New Year",R.drawable.music_newyear,false,false));
        subItemId=1;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_newyear_1,true,false));
        subItemId=2;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_newyear_2,true,false));
        subItemId=3;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_newyear_3,true,false));
        subItemId=4;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_newyear_4,true,false));
        featureItems.add(featureItem);


        //POP
        itemId = 2;
        // First genre group, at list index 4. The header uses the plain music_pop drawable, and
        // sub-items 1 to 8 each use the drawable whose numeric suffix equals the sub-item id.
        // Every Pop sub-item passes false for both flags.
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Pop", R.drawable.music_pop, false, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.music_pop_1, false, false));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.music_pop_2, false,false));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.music_pop_3, false, false));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.music_pop_4, false, false));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.music_pop_5, false, false));
        subItemId = 6;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.music_pop_6, false, false));
        subItemId = 7;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.music_pop_7, false, false));
        subItemId = 8;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.music_pop_8, false, false));
        featureItems.add(featureItem);

        //COUNTRY
        itemId = 3;
        // Id 3 at list index 5. Same shape as Pop: a header plus sub-items 1 to 8 in id order,
        // with both flags false throughout.
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Country", R.drawable.music_country, false, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.music_country_1, false, false));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.music_country_2, false,false));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.music_country_3, false, false));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.music_country_4, false, false));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.music_country_5, false, false));
        subItemId = 6;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.music_country_6, false, false));
        subItemId = 7;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.music_country_7, false, false));
        subItemId = 8;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.music_country_8, false, false));
        featureItems.add(featureItem);


        //Children
        itemId=4;
        // Id 4 at list index 6, with six numbered sub-items. The count of numbered sub-items
        // varies by genre (Pop 8, Children 6, Jazz 7, R&B Soul 5), so no fixed size can be assumed
        // per group.
        featureItem=new FeatureItem(itemId);
        subItemId=0;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"Children",R.drawable.music_children,false,false));
        subItemId=1;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_children_1,false,false));
        subItemId=2;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_children_2,false,false));
        subItemId=3;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_children_3,false,false));
        subItemId=4;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_children_4,false,false));
        subItemId=5;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_children_5,false,false));
        subItemId=6;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_children_6,false,false));
        featureItems.add(featureItem);

        //Hip Hop
        itemId=5;
        // Id 5 at list index 7, with numbered sub-items 1 to 8 added in id order and both flags
        // false.
        featureItem=new FeatureItem(itemId);
        subItemId=0;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"Hip Hop",R.drawable.music_hiphop,false,false));
        subItemId=1;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_hiphop_1,false,false));
        subItemId=2;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_hiphop_2,false,false));
        subItemId=3;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_hiphop_3,false,false));
        subItemId=4;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_hiphop_4,false,false));
        subItemId=5;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_hiphop_5,false,false));
        subItemId=6;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_hiphop_6,false,false));
        subItemId=7;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_hiphop_7,false,false));
        subItemId=8;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_hiphop_8,false,false));
        featureItems.add(featureItem);


        //Jazz
        itemId=6;
        // Id 6 at list index 8, with numbered sub-items 1 to 7 in id order.
        featureItem=new FeatureItem(itemId);
        subItemId=0;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"Jazz",R.drawable.music_jazz,false,false));
        subItemId=1;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_jazz_1,false,false));
        subItemId=2;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_jazz_2,false,false));
        subItemId=3;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_jazz_3,false,false));
        subItemId=4;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_jazz_4,false,false));
        subItemId=5;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_jazz_5,false,false));
        subItemId=6;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_jazz_6,false,false));
        subItemId=7;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_jazz_7,false,false));
        featureItems.add(featureItem);


        //Orchestra
        itemId=7;
        // Id 7 at list index 9. This is the only music group whose insertion order differs from
        // its sub-item ids: 7 and 8 are added straight after the header, ahead of 1 to 6. So index
        // 1 holds id 7, and id 1 is at index 3. A lookup for a given sub-item has to match on
        // subItemId rather than index.
        featureItem=new FeatureItem(itemId);
        subItemId=0;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"Orchestra",R.drawable.music_orchestra,false,false));
        subItemId=7;
        // Orchestra 7 and 8 pass true as the first flag, while the header and sub-items 1 to 6
        // pass false.
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_orchestra_7,true,false));
        subItemId=8;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_orchestra_8,true,false));
        subItemId=1;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_orchestra_1,false,false));
        subItemId=2;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_orchestra_2,false,false));
        subItemId=3;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_orchestra_3,false,false));
        subItemId=4;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_orchestra_4,false,false));
        subItemId=5;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_orchestra_5,false,false));
        subItemId=6;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_orchestra_6,false,false));
        featureItems.add(featureItem);


        //Rock
        itemId=8;
        // Id 8 at list index 10, with sub-items 1 to 6 in order.
        featureItem=new FeatureItem(itemId);
        subItemId=0;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"Rock",R.drawable.music_rock,false,false));
        subItemId=1;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_rock_1,false,false));
        subItemId=2;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_rock_2,false,false));
        subItemId=3;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_rock_3,false,false));
        subItemId=4;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_rock_4,false,false));
        subItemId=5;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_rock_5,false,false));
        subItemId=6;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_rock_6,false,false));
        featureItems.add(featureItem);

        //EDM
        itemId=9;
        // Id 9 at list index 11, with sub-items 1 to 6 in order and all flags false.
        featureItem=new FeatureItem(itemId);
        subItemId=0;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"EDM",R.drawable.music_edm,false,false));
        subItemId=1;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_edm_1,false,false));
        subItemId=2;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_edm_2,false,false));
        subItemId=3;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_edm_3,false,false));
        subItemId=4;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_edm_4,false,false));
        subItemId=5;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_edm_5,false,false));
        subItemId=6;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_edm_6,false,false));
        featureItems.add(featureItem);

        //R&B Soul
        itemId=10;
        // Id 10 at list index 12. It has five numbered sub-items, the fewest of any genre here.
        // The ampersand in the label is plain string content.
        featureItem=new FeatureItem(itemId);
        subItemId=0;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"R&B Soul",R.drawable.music_rbsoul,false,false));
        subItemId=1;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_rbsoul_1,false,false));
        subItemId=2;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_rbsoul_2,false,false));
        subItemId=3;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_rbsoul_3,false,false));
        subItemId=4;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_rbsoul_4,false,false));
        subItemId=5;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_rbsoul_5,false,false));
        featureItems.add(featureItem);

        //Reggae
        itemId=11;
        // Id 11 at list index 13, the last genre group, with sub-items 1 to 7. Worked mapping: the
        // list runs None 0, My Music 1, Christmas 2, New Year 3, Pop 4 … Reggae 13, so a genre
        // with item id g from 2 to 11 sits at index g + 2.
        featureItem=new FeatureItem(itemId);
        subItemId=0;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"Reggae",R.drawable.music_reggae,false,false));
        subItemId=1;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_reggae_1,false,false));
        subItemId=2;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_reggae_2,false,false));
        subItemId=3;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_reggae_3,false,false));
        subItemId=4;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_reggae_4,false,false));
        subItemId=5;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_reggae_5,false,false));
        subItemId=6;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_reggae_6,false,false));
        subItemId=7;
        featureItem.subItems.add(new FeatureSubItem(featureId,itemId,subItemId,"",R.drawable.music_reggae_7,false,false));
        featureItems.add(featureItem);




        // Closes the music list at index 14, for 15 items in all. Its single sub-item 0 has the
        // label "Coming soon!", nullImageId in place of a drawable, and both flags false.
        itemId = comingSoonItemId;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Coming soon!", nullImageId, false, false));
        featureItems.add(featureItem);

    }

    /**
     * Builds the particle catalogue. Every item has exactly one sub-item, with id 0, whose label
     * names the effect and whose drawable is that effect's _1 icon. Item ids are grouped by theme
     * instead of sorted (0, 1, 16, 4, 14, 35, 2, …) and none repeats; the highest is 35. Across
     * all particles the first flag is true exactly for ids 17 and up and false for 0 to 16.
     */
    private void setupParticles() {

        itemId = 0;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "None", R.drawable.particle_none_1, false, false));
        featureItems.add(featureItem);

        itemId = 1;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Star1", R.drawable.particle_star_1, false, false));
        featureItems.add(featureItem);

        // Id 16 is the third list entry, between ids 1 and 4, because entries are grouped by
        // theme. Its first flag is false, in line with the rule that particle ids up to 16 pass
        // false.
        itemId = 16;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Star2", R.drawable.particle_star2_1, false, true));
        featureItems.add(featureItem);

        itemId = 4;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Star3", R.drawable.particle_star3_1, false, true));
        featureItems.add(featureItem);

        itemId = 14;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Star4", R.drawable.particle_star4_1, false, false));
        featureItems.add(featureItem);

        // Id 35, the highest particle id, is placed fifth next to the other star-like entries.
        // Being above 16, it passes true as the first flag.
        itemId = 35;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Blissful", R.drawable.particle_blissful_1, true, true));
        featureItems.add(featureItem);

        // Bubble
        itemId = 2;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Bubble", R.drawable.particle_bubble_1, false, false));
        featureItems.add(featureItem);

        itemId = 28;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Theater", R.drawable.particle_theater_1, true, true));
        featureItems.add(featureItem);

        // Petals
        itemId = 6;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Petals", R.drawable.particle_petals_1, false, true));
        featureItems.add(featureItem);

        itemId = 29;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Glister", R.drawable.particle_glister_1, true, true));
        featureItems.add(featureItem);

        itemId = 34;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Flare", R.drawable.particle_flare_1, true, true));
        featureItems.add(featureItem);

        // Heart
        itemId = 5;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Heart1", R.drawable.particle_heart_1, false, false));
        featureItems.add(featureItem);

        // Heart2 is id 17, the lowest particle id that passes true as the first flag; Heart1 (id
        // 5) just above passes false.
        itemId = 17;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Heart2", R.drawable.particle_heart2_1, true, true));
        featureItems.add(featureItem);

        itemId = 18;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Heart3", R.drawable.particle_heart3_1, true, true));
        featureItems.add(featureItem);

        // Love
        itemId = 3;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Love1", R.drawable.particle_love_1, false, true));
        featureItems.add(featureItem);

        itemId = 19;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Love2", R.drawable.particle_love2_1, true, true));
        featureItems.add(featureItem);

        itemId = 20;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Love3", R.drawable.particle_love3_1, true, false));
        featureItems.add(featureItem);

        itemId = 30;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Cosmic", R.drawable.particle_cosmic_1, true, false));
        featureItems.add(featureItem);

        itemId = 31;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Spark", R.drawable.particle_spark_1, true, true));
        featureItems.add(featureItem);

        // Lightning
        itemId = 11;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Lightning", R.drawable.particle_lightning_1, false, false));
        featureItems.add(featureItem);

        // Rain
        itemId = 9;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Rain", R.drawable.particle_rain_1, false, true));
        featureItems.add(featureItem);

        // Leaves
        itemId = 10;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Autumn", R.drawable.particle_autumn_1, false, true));
        featureItems.add(featureItem);

        itemId = 15;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Flowers", R.drawable.particle_flowers_1, false, false));
        featureItems.add(featureItem);


        // Snow
        itemId = 8;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Snow", R.drawable.particle_snow_1, false, false));
        featureItems.add(featureItem);


        itemId = 21;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Snowflake", R.drawable.particle_snowflake_1, true, true));
        featureItems.add(featureItem);

        itemId = 22;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Blizzard", R.drawable.particle_blizzard_1, true, true));
        featureItems.add(featureItem);

        // Emoticon
        itemId = 12;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Emo", R.drawable.particle_emo_1, false, false));
        featureItems.add(featureItem);

        // Birthday
        itemId = 13;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Birthday", R.drawable.particle_birthday_1, false, true));
        featureItems.add(featureItem);

        itemId = 23;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Confetti", R.drawable.particle_confetti_1, true, true));
        featureItems.add(featureItem);

        // Bokeh
        itemId = 24;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Bokeh1", R.drawable.particle_bokeh1_1, true, false));
        featureItems.add(featureItem);

        itemId = 25;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Bokeh2", R.drawable.particle_bokeh2_1, true, true));
        featureItems.add(featureItem);

        // Firefly
        itemId = 7;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Firefly", R.drawable.particle_firefly_1, false, false));
        featureItems.add(featureItem);

        // Farina
        itemId = 26;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Farina", R.drawable.particle_farina_1, true, true));
        featureItems.add(featureItem);

        itemId = 27;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Pollen", R.drawable.particle_pollen_1, true, true));
        featureItems.add(featureItem);

        // Closes the particle list after 34 effects, for 35 items. It is built the same way as the
        // other coming-soon entries: one sub-item 0 with nullImageId.
        itemId = comingSoonItemId;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Coming soon!", nullImageId, false, false));
        featureItems.add(featureItem);

    }

    /**
     * Builds the filter catalogue. Every filter sub-item, None included, uses nullImageId, so
     * filter entries carry a label and flags but no drawable. Each item has one sub-item with id
     * 0, giving 54 filters plus coming soon. Ids run from 0 to 55, except that 7 and 18 are
     * unused. The first flag is true exactly for ids 25 and up.
     */
    private void setupFilters() {

        itemId = 0;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        // Even None passes nullImageId here, whereas the None entries in the music, particle and
        // frame catalogues pass real drawables.
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "None", nullImageId, false, false));
        featureItems.add(featureItem);

        itemId = 1;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Aglow", nullImageId, false, false));
        featureItems.add(featureItem);

        itemId = 2;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Zesty", nullImageId, false, false));
        featureItems.add(featureItem);

        itemId = 3;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Tepid", nullImageId, false, true));
        featureItems.add(featureItem);

        itemId = 4;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Charm", nullImageId, false, true));
        featureItems.add(featureItem);

        itemId = 5;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Vintage", nullImageId, false, false));
        featureItems.add(featureItem);

        // Id 21 is placed between Vintage (5) and Fade (6), so from here on list index and item id
        // part ways: Fade, with id 6, sits at index 7.
        itemId = 21;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Gloom", nullImageId, false, true));
        featureItems.add(featureItem);

        itemId = 6;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Fade", nullImageId, false, false));
        featureItems.add(featureItem);

        itemId = 36;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Campfire", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 11;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Fiery", nullImageId, false, true));
        featureItems.add(featureItem);

        itemId = 10;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Retro", nullImageId, false, false));
        featureItems.add(featureItem);

        itemId = 9;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Wintry", nullImageId, false, false));
        featureItems.add(featureItem);

        itemId = 8;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Polar", nullImageId, false, true));
        featureItems.add(featureItem);

        itemId = 12;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Dazzle", nullImageId, false, true));
        featureItems.add(featureItem);

        itemId = 13;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Lucid", nullImageId, false, true));
        featureItems.add(featureItem);

        itemId = 37;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Cinematic", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 14;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Moon", nullImageId, false, false));
        featureItems.add(featureItem);

        itemId = 38;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Sepia", nullImageId, true, true));
        featureItems.add(featureItem);

        // Neopan has id 25, the lowest filter id that passes true as the first flag. Moon (14) and
        // other ids up to 24 pass false.
        itemId = 25;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Neopan", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 15;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        // The labels "1914" and "1971" are ordinary text, unrelated to ids; their item ids are 15
        // and 16.
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "1914", nullImageId, false, true));
        featureItems.add(featureItem);

        itemId  = 16;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "1971", nullImageId, false, false));
        featureItems.add(featureItem);

        itemId = 39;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Coffee", nullImageId, true, false));
        featureItems.add(featureItem);

        itemId = 40;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Crimson", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 26;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Beauty", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 33;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Expose", nullImageId, true, false));
        featureItems.add(featureItem);

        itemId = 17;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Candid", nullImageId, false, true));
        featureItems.add(featureItem);

        itemId = 41;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Twilight", nullImageId, true, false));
        featureItems.add(featureItem);

        itemId = 19;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Beryl", nullImageId, false, true));
        featureItems.add(featureItem);

        itemId = 20;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Cloudy", nullImageId, false, false));
        featureItems.add(featureItem);

        itemId = 42;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Rainbow", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 22;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Sunset", nullImageId, false, false));
        featureItems.add(featureItem);

        itemId = 23;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Eclipse", nullImageId, false, false));
        featureItems.add(featureItem);

        itemId = 24;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Vivid", nullImageId, false, false));
        featureItems.add(featureItem);

        itemId = 28;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Perpetua", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 35;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Forest", nullImageId, true, false));
        featureItems.add(featureItem);

        itemId = 43;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Verdant", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 30;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Hipster", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 31;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Pastel", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 32;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Mellow", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 34;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Bright", nullImageId, true, false));
        featureItems.add(featureItem);

        itemId = 29;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Mountain", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 44;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Hue1", nullImageId, true, false));
        featureItems.add(featureItem);

        itemId = 45;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Hue2", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 46;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Hue3", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 47;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Hue4", nullImageId, true, false));
        featureItems.add(featureItem);

        itemId = 48;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Hue5", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 49;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Duotone1", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 50;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Duotone2", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 51;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Duotone3", nullImageId, true, false));
        featureItems.add(featureItem);

        itemId = 52;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Duotone4", nullImageId, true, true));
        featureItems.add(featureItem);

        // Duotone5 uses id 27, outside the run 49 to 55 that its neighbours Duotone1 to Duotone8
        // use. A lookup by label order therefore cannot derive the id from the run.
        itemId = 27;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Duotone5", nullImageId, true, false));
        featureItems.add(featureItem);

        itemId = 53;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Duotone6", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 54;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Duotone7", nullImageId, true, true));
        featureItems.add(featureItem);

        itemId = 55;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Duotone8", nullImageId, true, false));
        featureItems.add(featureItem);


        // Closes the filter list at index 54, after the 54 filters.
        itemId = comingSoonItemId;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Coming soon!", nullImageId, false, false));
        featureItems.add(featureItem);

    }

    /**
     * Builds the animation catalogue. Ids 0 to 32 each appear once in a hand-picked order,
     * followed by Random (-50) and coming soon (-100), for 35 items. Unlike the other setups,
     * every item here also receives setNumberOfStyles: 4 for Move, Colors, Flip, Skew, Rotate and
     * Grid, and 1 for all the rest. The first flag is true exactly for ids 20 and up.
     */
    private void setupAnimations() {

        itemId = 0;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Fade", R.drawable.icon_fade_1, false, false));
        // The style count is passed as a literal after the sub-items are added, not computed from
        // subItems.size(). Fade has one sub-item and one style, but the match does not hold for
        // the four-style entries.
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        // Move has six sub-items: header 0 labelled Move, styles 1 to 4 with icons _1 to _4, and
        // the mixed entry. The header and style 1 share icon_move_1 while remaining separate
        // sub-items. Worked count: subItems.size() is 6, while the style count set below is 4,
        // leaving out the header and the mixed entry.
        itemId = 1;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Move", R.drawable.icon_move_1, false, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.icon_move_1, false, false));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.icon_move_2, false, false));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.icon_move_3, false, false));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.icon_move_4, false, false));
        // The mixed choice is appended last and gets id -150 rather than 5, so matching it means
        // comparing with mixedSubItemId rather than expecting the next number.
        subItemId = mixedSubItemId;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.icon_mix, false, false));
        // 4 matches styles 1 to 4 added above, the same value Flip and Rotate use for their
        // identical layout.
        featureItem.setNumberOfStyles(4);
        featureItems.add(featureItem);


        itemId = 15;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Slice", R.drawable.icon_slice_1, false, false));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 8;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Twins", R.drawable.icon_twins_1, false, true));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 27;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Sideways", R.drawable.icon_sideways_1, true, true));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        // Colors has a single sub-item whose id is mixedSubItemId and which also carries the
        // label, yet it still gets four styles. Here subItems.size() is 1 against a style count of
        // 4, so the count must not be inferred from the sub-item list.
        itemId = 6;
        featureItem = new FeatureItem(itemId);

        subItemId = mixedSubItemId;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Colors", R.drawable.icon_colors_1, false, false));
        featureItem.setNumberOfStyles(4);

        featureItems.add(featureItem);


        itemId = 28;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Chroma", R.drawable.icon_chroma_1, true, false));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 26;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Paint", R.drawable.icon_paint_1, true, true));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 7;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Heart", R.drawable.icon_heart_1, false, true));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        // Window is id 20, the lowest animation id that passes true as the first flag; lower ids
        // such as Jigsaw (19) pass false.
        itemId = 20;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Window", R.drawable.icon_window_1, true, false));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        // Same layout as Move: header and style 1 share icon_flip_1, styles 1 to 4 follow, then
        // the mixed entry with icon_mix, and four styles.
        itemId = 4;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Flip", R.drawable.icon_flip_1, false, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.icon_flip_1, false, false));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.icon_flip_2, false, false));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.icon_flip_3, false, false));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.icon_flip_4, false, false));
        subItemId = mixedSubItemId;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.icon_mix, false, false));
        featureItem.setNumberOfStyles(4);
        featureItems.add(featureItem);


        itemId = 30;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Bubble", R.drawable.icon_bubble_1, true, true));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 17;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Devour", R.drawable.icon_devour_1, false, true));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 3;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Twist", R.drawable.icon_twist_1, false, false));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        // Same layout as Colors: a single labelled sub-item with id mixedSubItemId, and four
        // styles.
        itemId = 2;
        featureItem = new FeatureItem(itemId);
        subItemId = mixedSubItemId;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Skew", R.drawable.icon_skew_1, false, false));
        featureItem.setNumberOfStyles(4);
        featureItems.add(featureItem);


        itemId = 29;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Kernel", R.drawable.icon_kernel_1, true, true));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 19;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Jigsaw", R.drawable.icon_jigsaw_1, false, true));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        // The third item with Move's six-sub-item layout; its header and style 1 share
        // icon_rotate_1.
        itemId = 5;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Rotate", R.drawable.icon_rotate_1, false, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.icon_rotate_1, false, false));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.icon_rotate_2, false, false));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.icon_rotate_3, false, false));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.icon_rotate_4, false, false));
        subItemId = mixedSubItemId;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.icon_mix, false, false));
        featureItem.setNumberOfStyles(4);
        featureItems.add(featureItem);


        itemId = 10;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Wave", R.drawable.icon_wave_1, false, false));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 32;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Rhyme", R.drawable.icon_rhyme_1, true, true));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 18;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Split", R.drawable.icon_split_1, false, false));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 11;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Arrow", R.drawable.icon_arrow_1, false, false));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 9;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Midst", R.drawable.icon_midst_1, false, true));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 25;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Surge", R.drawable.icon_surge_1, true, true));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 14;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Flash", R.drawable.icon_flash_1, false, true));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 31;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Bloom", R.drawable.icon_bloom_1, true, false));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        // The third item built like Colors, with one mixed sub-item carrying the label and a style
        // count of 4.
        itemId = 12;
        featureItem = new FeatureItem(itemId);
        subItemId = mixedSubItemId;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Grid", R.drawable.icon_grid_1, false, false));
        featureItem.setNumberOfStyles(4);
        featureItems.add(featureItem);


        itemId = 13;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Pixel", R.drawable.icon_pixel_1, false, true));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 21;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Wink", R.drawable.icon_wink_1, true, true));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 22;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Harmony", R.drawable.icon_harmony_1, true, true));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 16;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Shutter", R.drawable.icon_shutter_1, false, false));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 23;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Curtain", R.drawable.icon_curtain_1, true, true));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        itemId = 24;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Holography", R.drawable.icon_holography_1, true, true));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        // Random uses randomAnimationId as its item id and icon_mixed_1 as its drawable, which is
        // a different resource from the icon_mix used by the mixed sub-items. Its sub-item keeps
        // id 0 and it gets one style.
        itemId = randomAnimationId;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Random", R.drawable.icon_mixed_1, false, false));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);


        // The only coming-soon entry that also gets setNumberOfStyles. The other four setup
        // methods never call setNumberOfStyles on any item.
        itemId = comingSoonItemId;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Coming soon!", nullImageId, false, false));
        featureItem.setNumberOfStyles(1);
        featureItems.add(featureItem);

    }

    /**
     * Builds the frame catalogue. Each group opens with sub-item 0, which carries the label,
     * passes false for both flags and reuses the drawable of the sub-item added right after it.
     * Numbered sub-items follow in a hand-picked order, each id matching its drawable's numeric
     * suffix. Christmas (17) and New Year (18) come before Celebration (1), so list index equals
     * item id only for None at index 0. There are 20 items in all.
     */
    private void setupFrames() {

        itemId = 0;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        // frame_none_1 is the same drawable used by the music None entry.
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "None", R.drawable.frame_none_1, false, false));
        featureItems.add(featureItem);


        // The header reuses frame_christmas_4 because sub-item 4 is added next. Sub-items are
        // added as 4, 3, 5, 1, 2, 8, 7, 6, so id 1 sits at index 4. Every numbered Christmas
        // sub-item passes true as the first flag, while the header with the same image passes
        // false, false; the flags belong to each sub-item, not to its image.
        itemId = 17;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Christmas", R.drawable.frame_christmas_4, false, false));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_christmas_4, true, true));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_christmas_3, true, true));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_christmas_5, true, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_christmas_1, true, true));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_christmas_2, true, false));
        subItemId = 8;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_christmas_8, true, false));
        subItemId = 7;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_christmas_7, true, true));
        subItemId = 6;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_christmas_6, true, false));
        featureItems.add(featureItem);


        // Id 18 at list index 2. Sub-items are added as 6, 5, 1, 2, 4, 3 after a header that
        // reuses frame_newyear_6. As with Christmas, all numbered sub-items pass true as the first
        // flag.
        itemId = 18;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "New Year", R.drawable.frame_newyear_6, false, false));
        subItemId = 6;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_newyear_6, true, false));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_newyear_5, true, true));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_newyear_1, true, false));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_newyear_2, true, true));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_newyear_4, true, false));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_newyear_3, true, true));
        featureItems.add(featureItem);


        // Id 1 at list index 3. The header and sub-item 1 share frame_celebration_1. Only ids 6
        // and 7 pass true as the first flag; ids 1 to 5 pass false.
        itemId = 1;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Celebration", R.drawable.frame_celebration_1, false, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_celebration_1, false, false));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_celebration_2, false, true));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_celebration_5, false, false));
        subItemId = 7;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_celebration_7, true, true));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_celebration_3, false, true));
        subItemId = 6;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_celebration_6, true, false));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_celebration_4, false, true));
        featureItems.add(featureItem);


        // Id 2 at list index 4, with nine numbered sub-items in the order 1, 6, 3, 9, 2, 7, 8, 4,
        // 5. The first flag is true for ids 6 to 9 and false for 1 to 5.
        itemId = 2;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Birthday", R.drawable.frame_birthday_1, false, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_birthday_1, false, false));
        subItemId = 6;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_birthday_6, true, true));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_birthday_3, false, true));
        subItemId = 9;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_birthday_9, true, false));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_birthday_2, false, true));
        subItemId = 7;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_birthday_7, true, false));
        subItemId = 8;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_birthday_8, true, true));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_birthday_4, false, false));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_birthday_5, false, true));
        featureItems.add(featureItem);


        // Id 3 at list index 5. The header reuses frame_food_5, the next sub-item added. Every
        // Food sub-item passes false as the first flag.
        itemId = 3;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Food", R.drawable.frame_food_5, false, false));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_food_5, false, true));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_food_4, false, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_food_1, false, true));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_food_3, false, false));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_food_2, false, true));
        featureItems.add(featureItem);


        // Id 4 at list index 6. This group uses sub-item ids 1 to 4 and 7 to 11, nine entries
        // whose highest id is 11, so the count of sub-items does not give the largest id.
        itemId = 4;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Love", R.drawable.frame_love_1, false, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_love_1, false, true));
        subItemId = 8;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_love_8, true, true));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_love_2, false, false));
        subItemId = 9;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_love_9, true, true));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_love_3, false, true));
        subItemId = 7;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_love_7, false, false));
        subItemId = 10;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_love_10, true, false));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_love_4, false, true));
        subItemId = 11;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_love_11, true, true));
        featureItems.add(featureItem);


        // Anniversary has id 16 but is added seventh, between Love (4) and Magazine (5), at list
        // index 7. Its header reuses frame_anniversary_4, and only sub-item 4 passes true as the
        // first flag.
        itemId = 16;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Anniversary", R.drawable.frame_anniversary_4, false, false));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_anniversary_4, true, true));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_anniversary_1, false, false));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_anniversary_3, false, false));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_anniversary_2, false, true));
        featureItems.add(featureItem);


        // Id 5 at list index 8. It has twelve numbered sub-items in a shuffled order starting with
        // 6, which the header reuses. All of them pass false as the first flag.
        itemId = 5;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Magazine", R.drawable.frame_magazine_6, false, false));
        subItemId = 6;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_magazine_6, false, true));
        subItemId = 7;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_magazine_7, false, false));
        subItemId = 11;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_magazine_11, false, true));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_magazine_3, false, false));
        subItemId = 8;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_magazine_8, false, true));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_magazine_2, false, true));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_magazine_5, false, false));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_magazine_4, false, true));
        subItemId = 9;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_magazine_9, false, false));
        subItemId = 10;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_magazine_10, false, true));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_magazine_1, false, true));
        subItemId = 12;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_magazine_12, false, true));
        featureItems.add(featureItem);


        itemId = 6;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Seasons", R.drawable.frame_seasons_1, false, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_seasons_1, false, false));
        subItemId = 7;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_seasons_7, true, false));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_seasons_2, false, true));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_seasons_3, false, true));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_seasons_5, false, false));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_seasons_4, false, true));
        subItemId = 6;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_seasons_6, false, false));
        featureItems.add(featureItem);


        // Id 7 at list index 10, the largest group: a header plus 18 numbered sub-items, 19
        // entries in all. Ids 1 to 18 each appear once in a shuffled order. The header reuses
        // frame_travel_6, and every sub-item passes false as the first flag.
        itemId = 7;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Travel", R.drawable.frame_travel_6, false, false));
        subItemId = 6;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_6, false, true));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_3, false, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_1, false, true));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_2, false, false));
        subItemId = 7;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_7, false, true));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_4, false, false));
        subItemId = 11;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_11, false, true));
        subItemId = 16;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_16, false, false));
        subItemId = 8;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_8, false, true));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_5, false, true));
        subItemId = 9;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_9, false, false));
        subItemId = 10;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_10, false, false));
        subItemId = 13;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_13, false, true));
        subItemId = 12;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_12, false, true));
        subItemId = 14;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_14, false, true));
        subItemId = 15;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_15, false, true));
        subItemId = 18;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_18, false, false));
        subItemId = 17;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_travel_17, false, true));
        featureItems.add(featureItem);


        itemId = 8;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Vintage", R.drawable.frame_vintage_4, false, false));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_vintage_4, false, false));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_vintage_2, false, true));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_vintage_3, false, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_vintage_1, false, true));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_vintage_5, false, true));
        featureItems.add(featureItem);


        // Id 9 at list index 12, with a header plus 13 numbered sub-items. The first flag is true
        // for ids 6 to 13 and false for 1 to 5, whatever their insertion order; for example, 8
        // (true) is added before 1 (false).
        itemId = 9;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Kids", R.drawable.frame_kids_8, false, false));
        subItemId = 8;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_kids_8, true, true));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_kids_1, false, false));
        subItemId = 9;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_kids_9, true, true));
        subItemId = 10;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_kids_10, true, false));
        subItemId = 13;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_kids_13, true, true));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_kids_2, false, false));
        subItemId = 7;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_kids_7, true, true));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_kids_3, false, true));
        subItemId = 11;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_kids_11, true, false));
        subItemId = 12;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_kids_12, true, true));
        subItemId = 6;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_kids_6, true, false));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_kids_5, false, true));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_kids_4, false, false));
        featureItems.add(featureItem);


        itemId = 10;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Girly", R.drawable.frame_girly_4, false, false));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_girly_4, false, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_girly_1, false, true));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_girly_2, false, false));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_girly_3, false, true));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_girly_5, false, true));
        featureItems.add(featureItem);


        itemId = 11;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Friendship", R.drawable.frame_friendship_1, false, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_friendship_1, false, true));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_friendship_3, false, false));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_friendship_4, false, true));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_friendship_2, false, false));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_friendship_5, false, true));
        featureItems.add(featureItem);


        itemId = 12;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Floral", R.drawable.frame_floral_7, false, false));
        subItemId = 7;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_floral_7, true, true));
        subItemId = 10;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_floral_10, true, false));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_floral_3, false, true));
        subItemId = 9;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_floral_9, true, true));
        subItemId = 8;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_floral_8, true, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_floral_1, false, false));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_floral_2, false, true));
        subItemId = 6;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_floral_6, true, true));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_floral_4, false, false));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_floral_5, false, true));
        featureItems.add(featureItem);


        // Id 13 at list index 16. Its sub-item ids are 1, 2 and 4 to 12, eleven entries with 3
        // unused. The header reuses frame_general_9, and only 11 and 12 pass true as the first
        // flag.
        itemId = 13;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "General", R.drawable.frame_general_9, false, false));
        subItemId = 9;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_general_9, false, true));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_general_1, false, false));
        subItemId = 7;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_general_7, false, true));
        subItemId = 10;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_general_10, false, true));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_general_4, false, false));
        subItemId = 8;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_general_8, false, true));
        subItemId = 11;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_general_11, true, true));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_general_5, false, false));
        subItemId = 12;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_general_12, true, true));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_general_2, false, false));
        subItemId = 6;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_general_6, false, true));
        featureItems.add(featureItem);


        itemId = 14;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Special", R.drawable.frame_special_1, false, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_special_1, false, false));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_special_2, false, true));
        subItemId = 6;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_special_6, false, false));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_special_3, false, false));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_special_5, false, true));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_special_4, false, false));
        subItemId = 7;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_special_7, false, true));
        subItemId = 9;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_special_9, false, true));
        subItemId = 10;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_special_10, false, true));
        subItemId = 8;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_special_8, false, true));
        featureItems.add(featureItem);


        itemId = 15;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Moment", R.drawable.frame_moment_1, false, false));
        subItemId = 1;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_moment_1, false, true));
        subItemId = 5;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_moment_5, false, false));
        subItemId = 7;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_moment_7, false, true));
        subItemId = 10;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_moment_10, false, true));
        subItemId = 6;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_moment_6, false, false));
        subItemId = 4;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_moment_4, false, false));
        subItemId = 2;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_moment_2, false, true));
        subItemId = 3;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_moment_3, false, true));
        subItemId = 9;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_moment_9, false, false));
        subItemId = 8;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "", R.drawable.frame_moment_8, false, true));
        featureItems.add(featureItem);


        // Closes the frame list at index 19, after 19 frame entries including None. It uses
        // nullImageId where the other frame items use drawables.
        itemId = comingSoonItemId;
        featureItem = new FeatureItem(itemId);
        subItemId = 0;
        featureItem.subItems.add(new FeatureSubItem(featureId, itemId, subItemId, "Coming soon!", nullImageId, false, false));
        featureItems.add(featureItem);

    }

}

/*
 * Keeps a fixed catalogue of template presets in code. getTemplateList hands back one Template
 * entry per preset, and getTemplateContent expands a single id into a TemplateContent holding a
 * title, bundled image file names and rendering settings on its anim member. The two methods share
 * nothing but the integer id: the first constructor argument of every list entry matches a case
 * label in the switch, so an id taken from the list always finds populated content. Neither method
 * keeps state between calls; both build new objects each time, and an id with no case comes back
 * as a plain freshly constructed TemplateContent rather than null.
 */
package com.mellarix.vimory.Template;

import com.mellarix.vimory.Helper.TwoValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static members are declared and neither method reads or writes shared fields, so both
 * lookups can be called without an instance and in any order.
 */
public class TemplateData {

    /**
     * Lies outside both id ranges used in this class, 1 to 30 and 34 to 54, since -100000 is below
     * 1. No list entry carries it and no switch case matches it, so passing it to
     * getTemplateContent returns the unpopulated instance created before the switch, the same
     * result as any other unknown id.
     */
    public static final int NO_TEMPLATE_ID = -100000;

    /**
     * Allocates a new ArrayList and new Template objects on every call, so a caller may sort,
     * filter or trim the result without changing what the next call returns. Entries are appended
     * in a hand-chosen order, not by id: the first element is the entry for id 54 and the last the
     * entry for id 24. ArrayList keeps insertion order, so this sequence is exactly what callers
     * iterate. The list holds 51 entries, one for each id from 1 to 30 and from 34 to 54, none
     * repeated; ids 31 to 33 appear neither here nor in the switch.
     */
    public static List<Template> getTemplateList() {
        // Starts empty at the default capacity and grows as the entries below are appended, ending
        // at size 51.
        List<Template> templateList = new ArrayList<>();
        // The first argument is the id that getTemplateContent switches on; an entry added here
        // without a matching case would get the unpopulated fallback from that lookup. The two
        // booleans go straight to Template's constructor, which decides what they mean.
        templateList.add(new Template(54, false, true));
        // The third argument is true for six ids only: 54, 53, 52, 36, 37 and 24. Every other
        // entry passes false.
        templateList.add(new Template(53, true, true));
        // This overload takes two more strings, each laid out as a two-digit day, two-digit month
        // and four-digit year separated by hyphens. How they are read is decided by Template's
        // constructor, so a new entry of this kind has to follow the same layout. Nine entries use
        // the overload: id 52 and ids 44 to 51.
        templateList.add(new Template(52, true, true, "25-01-2020", "05-02-2020"));
        // Ids 49, 50 and 51 pass an identical pair of strings, and ids 44 to 48 pass another
        // identical pair; the pairs are written out on each line rather than held in a shared
        // constant, so changing a group means editing every line of it.
        templateList.add(new Template(49, false, false, "01-01-2021", "10-01-2021"));
        templateList.add(new Template(50, true, false, "01-01-2021", "10-01-2021"));
        templateList.add(new Template(51, true, false, "01-01-2021", "10-01-2021"));
        templateList.add(new Template(48, true, false, "25-12-2020", "05-01-2021"));
        templateList.add(new Template(47, true, false, "25-12-2020", "05-01-2021"));
        templateList.add(new Template(44, false, false, "25-12-2020", "05-01-2021"));
        templateList.add(new Template(45, true, false, "25-12-2020", "05-01-2021"));
        templateList.add(new Template(46, false, false, "25-12-2020", "05-01-2021"));
        // From this entry to the end of the list every call uses the three-argument constructor,
        // so none of the remaining presets carries the string pair.
        templateList.add(new Template(35, true, false));
        templateList.add(new Template(41, true, false));
        templateList.add(new Template(36, true, true));
        templateList.add(new Template(39, false, false));
        templateList.add(new Template(37, true, true));
        templateList.add(new Template(43, true, false));
        templateList.add(new Template(42, true, false));
        templateList.add(new Template(40, false, false));
        templateList.add(new Template(34, true, false));
        templateList.add(new Template(38, true, false));
        templateList.add(new Template(20, true, false));
        templateList.add(new Template(3, false, false));
        templateList.add(new Template(14, true, false));
        templateList.add(new Template(10, true, false));
        templateList.add(new Template(21, true, false));
        templateList.add(new Template(26, false, false));
        templateList.add(new Template(5, true, false));
        templateList.add(new Template(7, true, false));
        templateList.add(new Template(1, false, false));
        templateList.add(new Template(6, true, false));
        templateList.add(new Template(17, true, false));
        templateList.add(new Template(2, true, false));
        templateList.add(new Template(25, true, false));
        templateList.add(new Template(9, true, false));
        templateList.add(new Template(18, false, false));
        templateList.add(new Template(27, true, false));
        templateList.add(new Template(22, true, false));
        templateList.add(new Template(30, true, false));
        templateList.add(new Template(4, false, false));
        templateList.add(new Template(15, false, false));
        templateList.add(new Template(23, true, false));
        templateList.add(new Template(19, true, false));
        templateList.add(new Template(8, true, false));
        templateList.add(new Template(12, false, false));
        templateList.add(new Template(11, true, false));
        templateList.add(new Template(16, true, false));
        templateList.add(new Template(13, false, false));
        templateList.add(new Template(28, false, false));
        templateList.add(new Template(29, true, false));
        // Last entry appended; nothing sorts the list afterwards, so the order above reaches the
        // caller unchanged.
        templateList.add(new Template(24, true, true));

        // Returned as the mutable ArrayList itself, not wrapped, which does not affect other
        // callers because each call built its own list.
        return templateList;
    }

    /**
     * Maps a preset id to its content through one switch with no default branch. Each matched case
     * builds its own TemplateContent, fills the title, the image file names and the settings on
     * its anim member, then breaks. Members a case leaves out keep whatever TemplateContent and
     * its anim object hold after construction; nothing is inherited from another preset. An id
     * with no case, such as 0, a negative number, 31 to 33, anything above 54 or NO_TEMPLATE_ID,
     * gets the instance made before the switch, so the result is never null and a miss cannot be
     * spotted by a null check.
     */
    public static TemplateContent getTemplateContent(int id) {
        // Created before the switch so there is always something to return; for a matched id this
        // object is replaced and simply dropped.
        TemplateContent content = new TemplateContent();
        // Case labels run in ascending order, 1 to 30 and then 34 to 54, independent of the order
        // in getTemplateList. For example, an id of 32 matches no label and returns the untouched
        // instance from above, while 34 returns the object built in its own case. Every case ends
        // with break: without it control would fall into the next case, whose first statement
        // replaces content, and the id would silently receive the following preset.
        switch (id) {
            case 1:
                // Each case reassigns content to a new instance before writing any member; this is
                // the object returned for the id.
                content = new TemplateContent();
                // Stored exactly as written; this method does no lookup, formatting or translation
                // of titles.
                content.title = "Once upon a time";
                // File names are kept in this order, and the array length is the preset's image
                // count, four here; across the switch the count runs from one to four.
                content.imageNames = new String[]{
                        "template_image_t1_1.JPG",
                        "template_image_t1_2.JPG",
                        "template_image_t1_3.JPG",
                        "template_image_t1_4.JPG",
                };
                // Each add appends one TwoValues built from two ints, and most presets append
                // exactly one. The second value here, -150, recurs in ids 1, 3, 5, 12, 13, 15, 26,
                // 39, 44, 46, 49, 53 and 54; the other presets use 0 there, apart from one pair in
                // id 35.
                content.anim.animationList.add(new TwoValues(12, -150));
                // Particle, frame, filter and music are each set as an id plus a sub-id. In every
                // case of this switch particleSubId and filterSubId are 0, while frameSubId and
                // musicSubId vary from preset to preset.
                content.anim.particleId = 14;
                content.anim.particleSubId = 0;
                content.anim.frameId = 8;
                content.anim.frameSubId = 4;
                content.anim.filterId = 5;
                content.anim.filterSubId = 0;
                // musicId spans 2 to 13 across the switch. Ids 44 to 48 all use 12, ids 49 to 51
                // all use 13 and ids 52 to 54 all use 7, so the first two groups line up with the
                // two groups that share a string pair in getTemplateList.
                content.anim.musicId = 9;
                content.anim.musicSubId = 2;
                // Every case sets motion explicitly; it is false only for ids 1, 2, 39 and 40 and
                // true for all the rest.
                content.anim.motion = false;
                break;
            case 2:
                content = new TemplateContent();
                content.title = "Winter season";
                // One of five presets with a single image name, together with ids 21, 36, 37 and
                // 40.
                content.imageNames = new String[]{
                        "template_image_t2_1.JPG",
                };
                // Nothing is appended to animationList for this preset, so the list keeps its
                // construction-time contents; ids 21 and 40 do the same, and every other case
                // appends at least one pair.
                content.anim.particleId = 22;
                content.anim.particleSubId = 0;
                content.anim.frameId = 6;
                content.anim.frameSubId = 4;
                content.anim.filterId = 9;
                content.anim.filterSubId = 0;
                content.anim.musicId = 7;
                content.anim.musicSubId = 6;
                content.anim.motion = false;
                break;
            case 3:
                content = new TemplateContent();
                content.title = "Forever together";
                content.imageNames = new String[]{
                        "template_image_t3_1.JPG",
                        "template_image_t3_2.JPG",
                        "template_image_t3_3.JPG",
                        "template_image_t3_4.JPG",
                };
                // Same pair as ids 13, 26, 49 and 54. Each add creates a separate TwoValues, so
                // presets never share a pair object even when the numbers match.
                content.anim.animationList.add(new TwoValues(1, -150));
                content.anim.particleId = 1;
                content.anim.particleSubId = 0;
                content.anim.frameId = 16;
                content.anim.frameSubId = 1;
                // No filterId or filterSubId is written here, so both keep their construction-time
                // values. Twenty-one cases skip the filter this way: ids 3, 6, 7, 9, 10, 23, 27,
                // 29, 30, 35 to 39, 41, 44, 47 and 49 to 52.
                content.anim.musicId = 8;
                content.anim.musicSubId = 6;
                content.anim.motion = true;
                break;
            case 4:
                content = new TemplateContent();
                content.title = "Friendversary";
                content.imageNames = new String[]{
                        "template_image_t4_1.JPG",
                        "template_image_t4_2.JPG",
                        "template_image_t4_3.JPG",
                        "template_image_t4_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(31, 0));
                content.anim.particleId = 12;
                content.anim.particleSubId = 0;
                content.anim.frameId = 16;
                content.anim.frameSubId = 3;
                content.anim.filterId = 1;
                content.anim.filterSubId = 0;
                content.anim.musicId = 8;
                content.anim.musicSubId = 1;
                content.anim.motion = true;
                break;
            case 5:
                content = new TemplateContent();
                content.title = "Floral love";
                content.imageNames = new String[]{
                        "template_image_t5_1.JPG",
                        "template_image_t5_2.JPG",
                        "template_image_t5_3.JPG",
                };
                content.anim.animationList.add(new TwoValues(6, -150));
                content.anim.particleId = 6;
                content.anim.particleSubId = 0;
                content.anim.frameId = 16;
                content.anim.frameSubId = 2;
                content.anim.filterId = 3;
                content.anim.filterSubId = 0;
                content.anim.musicId = 7;
                content.anim.musicSubId = 2;
                content.anim.motion = true;
                break;
            case 6:
                content = new TemplateContent();
                content.title = "Spring season";
                content.imageNames = new String[]{
                        "template_image_t6_1.JPG",
                        "template_image_t6_2.JPG",
                        "template_image_t6_3.JPG",
                };
                content.anim.animationList.add(new TwoValues(30, 0));
                content.anim.particleId = 26;
                content.anim.particleSubId = 0;
                content.anim.frameId = 6;
                content.anim.frameSubId = 2;
                content.anim.musicId = 2;
                content.anim.musicSubId = 8;
                content.anim.motion = true;
                break;
            case 7:
                content = new TemplateContent();
                content.title = "Soul of flower";
                content.imageNames = new String[]{
                        "template_image_t7_1.JPG",
                        "template_image_t7_2.JPG",
                        "template_image_t7_3.JPG",
                        "template_image_t7_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(32, 0));
                content.anim.particleId = 10;
                content.anim.particleSubId = 0;
                content.anim.frameId = 12;
                content.anim.frameSubId = 2;
                content.anim.musicId = 11;
                content.anim.musicSubId = 3;
                content.anim.motion = true;
                break;
            case 8:
                content = new TemplateContent();
                content.title = "Believe in yourself";
                content.imageNames = new String[]{
                        "template_image_t8_1.JPG",
                        "template_image_t8_2.JPG",
                        "template_image_t8_3.JPG",
                        "template_image_t8_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(15, 0));
                content.anim.particleId = 27;
                content.anim.particleSubId = 0;
                content.anim.frameId = 13;
                content.anim.frameSubId = 8;
                content.anim.filterId = 37;
                content.anim.filterSubId = 0;
                content.anim.musicId = 9;
                content.anim.musicSubId = 3;
                content.anim.motion = true;
                break;
            case 9:
                content = new TemplateContent();
                content.title = "Shopping time";
                content.imageNames = new String[]{
                        "template_image_t9_1.JPG",
                        "template_image_t9_2.JPG",
                        "template_image_t9_3.JPG",
                        "template_image_t9_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(29, 0));
                content.anim.particleId = 16;
                content.anim.particleSubId = 0;
                content.anim.frameId = 13;
                content.anim.frameSubId = 11;
                content.anim.musicId = 5;
                content.anim.musicSubId = 6;
                content.anim.motion = true;
                // extraFrameTexts receives a whole new array rather than being appended to; here
                // it holds two strings whose order is kept. Thirteen cases set it: ids 9, 12, 22,
                // 24, 25, 28, 36, 37, 40, 41, 43, 53 and 54; the rest leave it at its
                // construction-time value.
                content.anim.extraFrameTexts = new String[]{
                        "SUMMER",
                        "SALE",
                };
                break;
            case 10:
                content = new TemplateContent();
                content.title = "Ring of love";
                // The only preset with exactly two image names.
                content.imageNames = new String[]{
                        "template_image_t10_1.JPG",
                        "template_image_t10_2.JPG",
                };
                content.anim.animationList.add(new TwoValues(24, 0));
                content.anim.particleId = 3;
                content.anim.particleSubId = 0;
                content.anim.frameId = 4;
                content.anim.frameSubId = 9;
                content.anim.musicId = 8;
                content.anim.musicSubId = 6;
                content.anim.motion = true;
                break;
            case 11:
                content = new TemplateContent();
                content.title = "Vintage fashion";
                content.imageNames = new String[]{
                        "template_image_t11_1.JPG",
                        "template_image_t11_2.JPG",
                        "template_image_t11_3.JPG",
                };
                content.anim.animationList.add(new TwoValues(17, 0));
                content.anim.particleId = 14;
                content.anim.particleSubId = 0;
                content.anim.frameId = 8;
                content.anim.frameSubId = 2;
                content.anim.filterId = 3;
                content.anim.filterSubId = 0;
                content.anim.musicId = 11;
                content.anim.musicSubId = 2;
                content.anim.motion = true;
                break;
            case 12:
                content = new TemplateContent();
                content.title = "Here I am";
                content.imageNames = new String[]{
                        "template_image_t12_1.JPG",
                        "template_image_t12_2.JPG",
                        "template_image_t12_3.JPG",
                        "template_image_t12_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(5, -150));
                // No particleId or particleSubId is written for this preset, so both keep their
                // construction-time values; id 54 is the only other case that leaves them out.
                content.anim.frameId = 7;
                content.anim.frameSubId = 10;
                content.anim.filterId = 1;
                content.anim.filterSubId = 0;
                content.anim.musicId = 11;
                content.anim.musicSubId = 3;
                content.anim.motion = true;
                // A one-element array; every extraFrameTexts array in this switch has one or two
                // elements.
                content.anim.extraFrameTexts = new String[]{
                        "Schildergasse, Germany",
                };
                break;
            case 13:
                content = new TemplateContent();
                content.title = "You & me forever";
                content.imageNames = new String[]{
                        "template_image_t13_1.JPG",
                        "template_image_t13_2.JPG",
                        "template_image_t13_3.JPG",
                        "template_image_t13_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(1, -150));
                content.anim.particleId = 20;
                content.anim.particleSubId = 0;
                content.anim.frameId = 4;
                content.anim.frameSubId = 7;
                content.anim.filterId = 14;
                content.anim.filterSubId = 0;
                content.anim.musicId = 11;
                content.anim.musicSubId = 7;
                content.anim.motion = true;
                break;
            case 14:
                content = new TemplateContent();
                content.title = "Instadaily";
                content.imageNames = new String[]{
                        "template_image_t14_1.JPG",
                        "template_image_t14_2.JPG",
                        "template_image_t14_3.JPG",
                };
                content.anim.animationList.add(new TwoValues(17, 0));
                content.anim.particleId = 23;
                content.anim.particleSubId = 0;
                content.anim.frameId = 13;
                content.anim.frameSubId = 9;
                content.anim.filterId = 44;
                content.anim.filterSubId = 0;
                content.anim.musicId = 3;
                content.anim.musicSubId = 8;
                content.anim.motion = true;
                break;
            case 15:
                content = new TemplateContent();
                content.title = "Fashion magazine";
                content.imageNames = new String[]{
                        "template_image_t15_1.JPG",
                        "template_image_t15_2.JPG",
                        "template_image_t15_3.JPG",
                        "template_image_t15_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(5, -150));
                content.anim.particleId = 14;
                content.anim.particleSubId = 0;
                content.anim.frameId = 5;
                content.anim.frameSubId = 3;
                content.anim.filterId = 44;
                content.anim.filterSubId = 0;
                content.anim.musicId = 5;
                content.anim.musicSubId = 6;
                content.anim.motion = true;
                break;
            case 16:
                content = new TemplateContent();
                content.title = "Be my valentine";
                content.imageNames = new String[]{
                        "template_image_t16_1.JPG",
                        "template_image_t16_2.JPG",
                        "template_image_t16_3.JPG",
                        "template_image_t16_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(22, 0));
                content.anim.particleId = 18;
                content.anim.particleSubId = 0;
                content.anim.frameId = 4;
                content.anim.frameSubId = 3;
                content.anim.filterId = 45;
                content.anim.filterSubId = 0;
                content.anim.musicId = 10;
                content.anim.musicSubId = 5;
                content.anim.motion = true;
                break;
            case 17:
                content = new TemplateContent();
                content.title = "Autumn season";
                content.imageNames = new String[]{
                        "template_image_t17_1.JPG",
                        "template_image_t17_2.JPG",
                        "template_image_t17_3.JPG",
                        "template_image_t17_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(32, 0));
                content.anim.particleId = 10;
                content.anim.particleSubId = 0;
                content.anim.frameId = 6;
                content.anim.frameSubId = 5;
                content.anim.filterId = 13;
                content.anim.filterSubId = 0;
                content.anim.musicId = 10;
                content.anim.musicSubId = 2;
                content.anim.motion = true;
                break;
            case 18:
                content = new TemplateContent();
                content.title = "Parent's love";
                content.imageNames = new String[]{
                        "template_image_t18_1.JPG",
                        "template_image_t18_2.JPG",
                        "template_image_t18_3.JPG",
                        "template_image_t18_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(11, 0));
                content.anim.particleId = 2;
                content.anim.particleSubId = 0;
                content.anim.frameId = 9;
                content.anim.frameSubId = 4;
                content.anim.filterId = 44;
                content.anim.filterSubId = 0;
                content.anim.musicId = 4;
                content.anim.musicSubId = 6;
                content.anim.motion = true;
                break;
            case 19:
                content = new TemplateContent();
                content.title = "Gorgeous magazine";
                content.imageNames = new String[]{
                        "template_image_t19_1.JPG",
                        "template_image_t19_2.JPG",
                        "template_image_t19_3.JPG",
                };
                // (0, 0) is also the only pair for ids 36, 37, 48 and 52.
                content.anim.animationList.add(new TwoValues(0, 0));
                content.anim.particleId = 14;
                content.anim.particleSubId = 0;
                content.anim.frameId = 5;
                content.anim.frameSubId = 2;
                content.anim.filterId = 3;
                content.anim.filterSubId = 0;
                content.anim.musicId = 2;
                content.anim.musicSubId = 6;
                content.anim.motion = true;
                break;
            case 20:
                content = new TemplateContent();
                content.title = "A beautiful moment";
                content.imageNames = new String[]{
                        "template_image_t20_1.JPG",
                        "template_image_t20_2.JPG",
                        "template_image_t20_3.JPG",
                        "template_image_t20_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(9, 0));
                content.anim.particleId = 4;
                content.anim.particleSubId = 0;
                content.anim.frameId = 7;
                content.anim.frameSubId = 1;
                content.anim.filterId = 44;
                content.anim.filterSubId = 0;
                content.anim.musicId = 11;
                content.anim.musicSubId = 2;
                content.anim.motion = true;
                break;
            case 21:
                content = new TemplateContent();
                content.title = "I'm so cute";
                content.imageNames = new String[]{
                        "template_image_t21_1.JPG",
                };
                content.anim.particleId = 17;
                content.anim.particleSubId = 0;
                content.anim.frameId = 10;
                content.anim.frameSubId = 3;
                content.anim.filterId = 45;
                content.anim.filterSubId = 0;
                content.anim.musicId = 4;
                content.anim.musicSubId = 1;
                content.anim.motion = true;
                break;
            case 22:
                content = new TemplateContent();
                content.title = "Happy birthday";
                content.imageNames = new String[]{
                        "template_image_t22_1.JPG",
                        "template_image_t22_2.JPG",
                        "template_image_t22_3.JPG",
                        "template_image_t22_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(30, 0));
                content.anim.particleId = 13;
                content.anim.particleSubId = 0;
                content.anim.frameId = 2;
                content.anim.frameSubId = 8;
                content.anim.filterId = 13;
                content.anim.filterSubId = 0;
                content.anim.musicId = 4;
                content.anim.musicSubId = 2;
                content.anim.motion = true;
                content.anim.extraFrameTexts = new String[]{
                        "I AM 2",
                };
                break;
            case 23:
                content = new TemplateContent();
                content.title = "Vogue magazine";
                content.imageNames = new String[]{
                        "template_image_t23_1.JPG",
                        "template_image_t23_2.JPG",
                        "template_image_t23_3.JPG",
                        "template_image_t23_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(9, 0));
                content.anim.particleId = 16;
                content.anim.particleSubId = 0;
                content.anim.frameId = 5;
                content.anim.frameSubId = 11;
                content.anim.musicId = 9;
                content.anim.musicSubId = 5;
                content.anim.motion = true;
                break;
            case 24:
                content = new TemplateContent();
                content.title = "Girly fashion";
                content.imageNames = new String[]{
                        "template_image_t24_1.JPG",
                        "template_image_t24_2.JPG",
                        "template_image_t24_3.JPG",
                };
                content.anim.animationList.add(new TwoValues(26, 0));
                content.anim.particleId = 6;
                content.anim.particleSubId = 0;
                content.anim.frameId = 10;
                content.anim.frameSubId = 4;
                content.anim.filterId = 3;
                content.anim.filterSubId = 0;
                content.anim.musicId = 9;
                content.anim.musicSubId = 1;
                content.anim.motion = true;
                content.anim.extraFrameTexts = new String[]{
                        "ELEGANCE IS BEAUTY THAT NEVER FADES",
                };
                break;
            case 25:
                content = new TemplateContent();
                content.title = "Rainy season";
                content.imageNames = new String[]{
                        "template_image_t25_1.JPG",
                        "template_image_t25_2.JPG",
                        "template_image_t25_3.JPG",
                };
                content.anim.animationList.add(new TwoValues(25, 0));
                content.anim.particleId = 9;
                content.anim.particleSubId = 0;
                content.anim.frameId = 14;
                content.anim.frameSubId = 1;
                content.anim.filterId = 3;
                content.anim.filterSubId = 0;
                content.anim.musicId = 8;
                content.anim.musicSubId = 6;
                content.anim.motion = true;
                // The leading empty string still occupies index 0, which places the sentence at
                // index 1; removing it would move that sentence to index 0. Id 28 uses the same
                // layout, while id 43 puts its sentence first and the empty string second.
                content.anim.extraFrameTexts = new String[]{
                        "",
                        "LISTEN TO THE RHYTHM OF FALLING RAIN",
                };
                break;
            case 26:
                content = new TemplateContent();
                content.title = "Pretty canvas";
                content.imageNames = new String[]{
                        "template_image_t26_1.JPG",
                        "template_image_t26_2.JPG",
                        "template_image_t26_3.JPG",
                        "template_image_t26_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(1, -150));
                content.anim.particleId = 1;
                content.anim.particleSubId = 0;
                content.anim.frameId = 10;
                content.anim.frameSubId = 2;
                content.anim.filterId = 44;
                content.anim.filterSubId = 0;
                content.anim.musicId = 9;
                content.anim.musicSubId = 2;
                content.anim.motion = true;
                break;
            case 27:
                content = new TemplateContent();
                content.title = "Kids birthday";
                content.imageNames = new String[]{
                        "template_image_t27_1.JPG",
                        "template_image_t27_2.JPG",
                        "template_image_t27_3.JPG",
                        "template_image_t27_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(29, 0));
                content.anim.particleId = 13;
                content.anim.particleSubId = 0;
                content.anim.frameId = 2;
                content.anim.frameSubId = 7;
                content.anim.musicId = 4;
                content.anim.musicSubId = 2;
                content.anim.motion = true;
                break;
            case 28:
                content = new TemplateContent();
                content.title = "Natural love";
                content.imageNames = new String[]{
                        "template_image_t28_1.JPG",
                        "template_image_t28_2.JPG",
                        "template_image_t28_3.JPG",
                        "template_image_t28_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(16, 0));
                content.anim.particleId = 5;
                content.anim.particleSubId = 0;
                content.anim.frameId = 14;
                content.anim.frameSubId = 1;
                content.anim.filterId = 44;
                content.anim.filterSubId = 0;
                content.anim.musicId = 4;
                content.anim.musicSubId = 2;
                content.anim.motion = true;
                content.anim.extraFrameTexts = new String[]{
                        "",
                        "THE HEART OF A FATHER IS THE MASTERPICE OF NATURE",
                };
                break;
            case 29:
                content = new TemplateContent();
                content.title = "Food time";
                content.imageNames = new String[]{
                        "template_image_t29_1.JPG",
                        "template_image_t29_2.JPG",
                        "template_image_t29_3.JPG",
                        "template_image_t29_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(13, 0));
                content.anim.particleId = 25;
                content.anim.particleSubId = 0;
                content.anim.frameId = 3;
                content.anim.frameSubId = 2;
                content.anim.musicId = 11;
                content.anim.musicSubId = 7;
                content.anim.motion = true;
                break;
            case 30:
                content = new TemplateContent();
                content.title = "Happy anniversary";
                content.imageNames = new String[]{
                        "template_image_t30_1.JPG",
                        "template_image_t30_2.JPG",
                        "template_image_t30_3.JPG",
                };
                content.anim.animationList.add(new TwoValues(8, 0));
                content.anim.particleId = 7;
                content.anim.particleSubId = 0;
                content.anim.frameId = 16;
                content.anim.frameSubId = 4;
                content.anim.musicId = 5;
                content.anim.musicSubId = 5;
                content.anim.motion = true;
                break;

            // No case exists for 31, 32 or 33, so the labels jump from 30 to 34 and those ids
            // return the fallback instance.
            case 34:
                content = new TemplateContent();
                content.title = "Mother's love";
                // From id 34 through 48, and again at 52, image names end in lowercase .jpg, while
                // ids 1 to 30, 49 to 51, 53 and 54 use .JPG. Wherever the loader compares names
                // case-sensitively the name must match the bundled file exactly, so a new entry
                // copies the stored file's name rather than a neighbouring case's pattern.
                content.imageNames = new String[]{
                        "template_image_t34_1.jpg",
                        "template_image_t34_2.jpg",
                        "template_image_t34_3.jpg",
                        "template_image_t34_4.jpg",
                };
                // Four pairs are appended, one per image name, and (9, 0) appears twice; the list
                // keeps both copies in append order. Only ids 34, 35 and 38 append more than one
                // pair, and in each of them the pair count equals the image count.
                content.anim.animationList.add(new TwoValues(19, 0));
                content.anim.animationList.add(new TwoValues(9, 0));
                content.anim.animationList.add(new TwoValues(15, 0));
                content.anim.animationList.add(new TwoValues(9, 0));
                content.anim.particleId = 4;
                content.anim.particleSubId = 0;
                content.anim.frameId = 9;
                content.anim.frameSubId = 9;
                content.anim.filterId = 45;
                content.anim.filterSubId = 0;
                content.anim.musicId = 2;
                content.anim.musicSubId = 4;
                content.anim.motion = true;
                break;
            case 35:
                content = new TemplateContent();
                content.title = "Flourishing star";
                content.imageNames = new String[]{
                        "template_image_t35_1.jpg",
                        "template_image_t35_2.jpg",
                        "template_image_t35_3.jpg",
                        "template_image_t35_4.jpg",
                };
                content.anim.animationList.add(new TwoValues(11, 0));
                // The only pair anywhere in animationList whose second value is neither 0 nor
                // -150.
                content.anim.animationList.add(new TwoValues(1, 2));
                content.anim.animationList.add(new TwoValues(9, 0));
                content.anim.animationList.add(new TwoValues(15, 0));
                content.anim.particleId = 23;
                content.anim.particleSubId = 0;
                content.anim.frameId = 5;
                content.anim.frameSubId = 10;
                content.anim.musicId = 8;
                content.anim.musicSubId = 2;
                content.anim.motion = true;
                break;
            case 36:
                content = new TemplateContent();
                content.title = "Be special";
                content.imageNames = new String[]{
                        "template_image_t36_1.jpg",
                };
                content.anim.animationList.add(new TwoValues(0, 0));
                content.anim.particleId = 10;
                content.anim.particleSubId = 0;
                content.anim.frameId = 12;
                content.anim.frameSubId = 8;
                content.anim.musicId = 2;
                content.anim.musicSubId = 7;
                content.anim.motion = true;
                content.anim.extraFrameTexts = new String[]{
                        "Follow your heart",
                };
                // This preset lists a single image yet sets multipleInstancesOfSinglePhoto to 4
                // and appends four pairs to multipleFilterList. Only ids 36 and 37 set these two
                // members, and both keep the instance count equal to the number of filter pairs;
                // nothing in this method checks that the two agree.
                content.multipleInstancesOfSinglePhoto = 4;
                // These pairs go into the content's own multipleFilterList, not into anim; the
                // first value differs from pair to pair and every second value is 0.
                content.multipleFilterList.add(new TwoValues(44, 0));
                content.multipleFilterList.add(new TwoValues(45, 0));
                content.multipleFilterList.add(new TwoValues(46, 0));
                content.multipleFilterList.add(new TwoValues(47, 0));
                break;
            case 37:
                content = new TemplateContent();
                content.title = "Style with attitude";
                content.imageNames = new String[]{
                        "template_image_t37_1.jpg",
                };
                content.anim.animationList.add(new TwoValues(0, 0));
                content.anim.particleId = 14;
                content.anim.particleSubId = 0;
                content.anim.frameId = 7;
                content.anim.frameSubId = 1;
                content.anim.musicId = 5;
                content.anim.musicSubId = 2;
                content.anim.motion = true;
                content.anim.extraFrameTexts = new String[]{
                        "My attitude, My style",
                };
                content.multipleInstancesOfSinglePhoto = 4;
                // Appended in the order 52, 51, 50, 55 rather than ascending; the list keeps that
                // order for whoever iterates it.
                content.multipleFilterList.add(new TwoValues(52, 0));
                content.multipleFilterList.add(new TwoValues(51, 0));
                content.multipleFilterList.add(new TwoValues(50, 0));
                content.multipleFilterList.add(new TwoValues(55, 0));
                break;
            case 38:
                content = new TemplateContent();
                content.title = "Feels Loved";
                content.imageNames = new String[]{
                        "template_image_t38_1.jpg",
                        "template_image_t38_2.jpg",
                        "template_image_t38_3.jpg",
                };
                content.anim.animationList.add(new TwoValues(23, 0));
                content.anim.animationList.add(new TwoValues(9, 0));
                content.anim.animationList.add(new TwoValues(15, 0));
                content.anim.particleId = 29;
                content.anim.particleSubId = 0;
                content.anim.frameId = 16;
                content.anim.frameSubId = 1;
                content.anim.musicId = 2;
                content.anim.musicSubId = 7;
                content.anim.motion = true;
                break;
            case 39:
                content = new TemplateContent();
                content.title = "Classy and Fabulous";
                content.imageNames = new String[]{
                        "template_image_t39_1.jpg",
                        "template_image_t39_2.jpg",
                        "template_image_t39_3.jpg",
                        "template_image_t39_4.jpg",
                };
                content.anim.animationList.add(new TwoValues(12, -150));
                content.anim.particleId = 1;
                content.anim.particleSubId = 0;
                content.anim.frameId = 12;
                content.anim.frameSubId = 10;
                content.anim.musicId = 3;
                content.anim.musicSubId = 2;
                content.anim.motion = false;
                break;
            case 40:
                content = new TemplateContent();
                content.title = "Only music is real";
                content.imageNames = new String[]{
                        "template_image_t40_1.jpg",
                };
                // Besides having no animationList entry, this preset is one of the four with
                // motion false, and its filterId of 41 appears in no other case.
                content.anim.particleId = 30;
                content.anim.particleSubId = 0;
                content.anim.frameId = 1;
                content.anim.frameSubId = 5;
                content.anim.filterId = 41;
                content.anim.filterSubId = 0;
                content.anim.musicId = 5;
                content.anim.musicSubId = 7;
                content.anim.motion = false;
                content.anim.extraFrameTexts = new String[]{
                        "Music on World off",
                };
                break;
            case 41:
                content = new TemplateContent();
                content.title = "Smiling heart";
                content.imageNames = new String[]{
                        "template_image_t41_1.jpg",
                        "template_image_t41_2.jpg",
                        "template_image_t41_3.jpg",
                };
                content.anim.animationList.add(new TwoValues(23, 0));
                content.anim.particleId = 27;
                content.anim.particleSubId = 0;
                content.anim.frameId = 12;
                content.anim.frameSubId = 9;
                content.anim.musicId = 8;
                content.anim.musicSubId = 1;
                content.anim.motion = true;
                content.anim.extraFrameTexts = new String[]{
                        "Let Your Dreams Blossom",
                };
                break;
            case 42:
                content = new TemplateContent();
                content.title = "Dream big Sparkle more";
                content.imageNames = new String[]{
                        "template_image_t42_1.jpg",
                        "template_image_t42_2.jpg",
                        "template_image_t42_3.jpg",
                };
                content.anim.animationList.add(new TwoValues(30, 0));
                content.anim.particleId = 16;
                content.anim.particleSubId = 0;
                content.anim.frameId = 5;
                content.anim.frameSubId = 4;
                content.anim.filterId = 2;
                content.anim.filterSubId = 0;
                content.anim.musicId = 8;
                content.anim.musicSubId = 1;
                content.anim.motion = true;
                break;
            case 43:
                content = new TemplateContent();
                content.title = "Past never dies";
                content.imageNames = new String[]{
                        "template_image_t43_1.jpg",
                        "template_image_t43_2.jpg",
                        "template_image_t43_3.jpg",
                };
                content.anim.animationList.add(new TwoValues(17, 0));
                content.anim.particleId = 28;
                content.anim.particleSubId = 0;
                content.anim.frameId = 14;
                content.anim.frameSubId = 1;
                content.anim.filterId = 21;
                content.anim.filterSubId = 0;
                content.anim.musicId = 8;
                content.anim.musicSubId = 5;
                content.anim.motion = true;
                content.anim.extraFrameTexts = new String[]{
                        "Going back to past and finding myself",
                        "",
                };
                break;
            case 44:
                content = new TemplateContent();
                // The title contains a typographic apostrophe rather than the ASCII one used in
                // other titles such as id 34's, so the source must be compiled with an encoding
                // that preserves that character.
                content.title = "It’s Christmas time";
                content.imageNames = new String[]{
                        "template_image_t44_1.jpg",
                        "template_image_t44_2.jpg",
                        "template_image_t44_3.jpg",
                };
                content.anim.animationList.add(new TwoValues(5, -150));
                content.anim.particleId = 1;
                content.anim.particleSubId = 0;
                // frameId 17 is used only by ids 44, 46 and 47, and frameId 18 only by ids 49, 50
                // and 51.
                content.anim.frameId = 17;
                content.anim.frameSubId = 6;
                content.anim.musicId = 12;
                content.anim.musicSubId = 2;
                content.anim.motion = true;
                break;
            case 45:
                content = new TemplateContent();
                content.title = "Christmas Eve";
                content.imageNames = new String[]{
                        "template_image_t45_1.jpg",
                        "template_image_t45_2.jpg",
                        "template_image_t45_3.jpg",
                };
                content.anim.animationList.add(new TwoValues(24, 0));
                // No frameId or frameSubId is written here; ids 48 and 52 also leave them out, so
                // all three keep the construction-time frame values.
                content.anim.particleId = 33;
                content.anim.particleSubId = 0;
                content.anim.filterId = 2;
                content.anim.filterSubId = 0;
                content.anim.musicId = 12;
                content.anim.musicSubId = 2;
                content.anim.motion = true;
                break;
            case 46:
                content = new TemplateContent();
                content.title = "Heaven of Christmas";
                content.imageNames = new String[]{
                        "template_image_t46_1.jpg",
                        "template_image_t46_2.jpg",
                        "template_image_t46_3.jpg",
                };
                content.anim.animationList.add(new TwoValues(2, -150));
                content.anim.particleId = 8;
                content.anim.particleSubId = 0;
                content.anim.frameId = 17;
                content.anim.frameSubId = 5;
                content.anim.filterId = 44;
                content.anim.filterSubId = 0;
                content.anim.musicId = 12;
                content.anim.musicSubId = 1;
                content.anim.motion = true;
                break;
            case 47:
                content = new TemplateContent();
                content.title = "Little Merry Christmas";
                content.imageNames = new String[]{
                        "template_image_t47_1.jpg",
                        "template_image_t47_2.jpg",
                        "template_image_t47_3.jpg",
                };
                content.anim.animationList.add(new TwoValues(30, 0));
                content.anim.particleId = 4;
                content.anim.particleSubId = 0;
                content.anim.frameId = 17;
                content.anim.frameSubId = 4;
                content.anim.musicId = 12;
                content.anim.musicSubId = 1;
                content.anim.motion = true;
                break;
            case 48:
                content = new TemplateContent();
                content.title = "Dreaming of white Christmas";
                content.imageNames = new String[]{
                        "template_image_t48_1.jpg",
                        "template_image_t48_2.jpg",
                        "template_image_t48_3.jpg",
                };
                content.anim.animationList.add(new TwoValues(0, 0));
                content.anim.particleId = 32;
                content.anim.particleSubId = 0;
                content.anim.filterId = 13;
                content.anim.filterSubId = 0;
                content.anim.musicId = 12;
                content.anim.musicSubId = 3;
                content.anim.motion = true;
                break;
            case 49:
                content = new TemplateContent();
                content.title = "Make your dreams happen";
                content.imageNames = new String[]{
                        "template_image_t49_1.JPG",
                        "template_image_t49_2.JPG",
                        "template_image_t49_3.JPG",
                };
                content.anim.animationList.add(new TwoValues(1, -150));
                content.anim.particleId = 14;
                content.anim.particleSubId = 0;
                content.anim.frameId = 18;
                content.anim.frameSubId = 1;
                content.anim.musicId = 13;
                content.anim.musicSubId = 3;
                content.anim.motion = true;
                break;
            case 50:
                content = new TemplateContent();
                content.title = "New year trends";
                content.imageNames = new String[]{
                        "template_image_t50_1.JPG",
                        "template_image_t50_2.JPG",
                        "template_image_t50_3.JPG",
                };
                content.anim.animationList.add(new TwoValues(17, 0));
                content.anim.particleId = 27;
                content.anim.particleSubId = 0;
                content.anim.frameId = 18;
                content.anim.frameSubId = 5;
                content.anim.musicId = 13;
                content.anim.musicSubId = 2;
                content.anim.motion = true;
                break;
            case 51:
                content = new TemplateContent();
                content.title = "A new beginning";
                content.imageNames = new String[]{
                        "template_image_t51_1.JPG",
                        "template_image_t51_2.JPG",
                        "template_image_t51_3.JPG",
                };
                content.anim.animationList.add(new TwoValues(11, 0));
                content.anim.particleId = 34;
                content.anim.particleSubId = 0;
                content.anim.frameId = 18;
                content.anim.frameSubId = 2;
                content.anim.musicId = 13;
                content.anim.musicSubId = 1;
                content.anim.motion = true;
                break;
            case 52:
                content = new TemplateContent();
                content.title = "My tradition my festival";
                content.imageNames = new String[]{
                        "template_image_t52_1.jpg",
                        "template_image_t52_2.jpg",
                        "template_image_t52_3.jpg",
                        "template_image_t52_4.jpg",
                };
                // The only case that writes neither frame nor filter settings, so both groups stay
                // at their construction-time values; besides the single pair and motion it sets
                // just particle and music.
                content.anim.animationList.add(new TwoValues(0, 0));
                content.anim.particleId = 36;
                content.anim.particleSubId = 0;
                content.anim.musicId = 7;
                content.anim.musicSubId = 4;
                content.anim.motion = true;
                break;
            case 53:
                content = new TemplateContent();
                content.title = "Forever in my heart";
                content.imageNames = new String[]{
                        "template_image_t53_1.JPG",
                        "template_image_t53_2.JPG",
                        "template_image_t53_3.JPG",
                        "template_image_t53_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(5, -150));
                content.anim.particleId = 28;
                content.anim.particleSubId = 0;
                content.anim.filterId = 38;
                content.anim.filterSubId = 0;
                content.anim.frameId = 14;
                content.anim.frameSubId = 8;
                content.anim.musicId = 7;
                content.anim.musicSubId = 7;
                content.anim.motion = true;
                // setSpeed is called only here and in id 54, with 0.55f there. It is a method call
                // rather than a field write, so whatever it does with the value is decided inside
                // TemplateContent, and every other preset keeps the construction-time speed.
                content.setSpeed(0.5f);
                content.anim.extraFrameTexts = new String[]{
                        "Those we love don't go away, they walk beside us everyday",
                };
                break;
            case 54:
                content = new TemplateContent();
                content.title = "So lost without you";
                content.imageNames = new String[]{
                        "template_image_t54_1.JPG",
                        "template_image_t54_2.JPG",
                        "template_image_t54_3.JPG",
                        "template_image_t54_4.JPG",
                };
                content.anim.animationList.add(new TwoValues(1, -150));
                // Filter is written before frame here and in id 53, unlike the earlier cases;
                // these are independent writes to plain fields, so their order does not change the
                // resulting content.
                content.anim.filterId = 14;
                content.anim.filterSubId = 0;
                content.anim.frameId = 13;
                content.anim.frameSubId = 5;
                content.anim.musicId = 7;
                content.anim.musicSubId = 8;
                content.anim.motion = true;
                content.setSpeed(0.55f);
                content.anim.extraFrameTexts = new String[]{
                        "Your memories will always be in my heart",
                };
                break;
        }
        // Reached after a matched case breaks and also when no case matches, in which case the
        // instance from before the switch comes back unpopulated.
        return content;
    }

}

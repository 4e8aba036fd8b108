/*
 * Formats parts of the current date and time as strings for frame text, chosen by the int ids
 * below. getTime maps an id to a helper, and each helper reads the clock afresh. SimpleDateFormat
 * with the default locale produces the text.
 */
package com.mellarix.vimory.VideoAnimation.Frame;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Time {
    /**
     * Ids 1 to 5 give single fields. 101 and 102 give date combinations, 201 and 202 give clock
     * times, 301 gives AM/PM and 401 gives the part of day.
     */
    public static final int YEAR = 1;
    public static final int MONTH_FULL = 2;
    public static final int DAY_FULL = 3;
    public static final int MONTH_SHORT = 4;
    public static final int DAY_OF_DATE = 5;
    public static final int MonthShort_space_DayNumeric_space_YearFull = 101;
    public static final int MonthFull_space_YearFull = 102;
    public static final int HOUR24_Colon_Minute = 201;
    public static final int HOUR12_Colon_Minute = 202;
    public static final int AM_PM = 301;
    public static final int PERIOD = 401;

    public static String getTime(int id) {
        // Any id not listed below returns the literal "Time".
        String result = "Time";
        switch (id) {
            case YEAR:
                result = getYear();
                break;
            case MONTH_FULL:
                result = getFullMonthName();
                break;
            case DAY_FULL:
                result = getFullDayName();
                break;
            case MONTH_SHORT:
                result = getShortMonthName();
                break;
            case DAY_OF_DATE:
                result = getDayOfDate();
                break;
            // These four ids share getTimeDate, which picks the pattern for the id.
            case MonthShort_space_DayNumeric_space_YearFull:
            case MonthFull_space_YearFull:
            case HOUR24_Colon_Minute:
            case HOUR12_Colon_Minute:
                result = getTimeDate(id);
                break;
            case AM_PM:
                result = getAMorPM();
                break;
            case PERIOD:
                result = getPeriod();
                break;
            default:
                break;
        }
        return result;
    }

    public static String getYear() {
        return Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static String getFullMonthName() {
        return new SimpleDateFormat("MMMM").format(Calendar.getInstance().getTime());
    }

    public static String getShortMonthName() {
        return new SimpleDateFormat("MMM").format(Calendar.getInstance().getTime());
    }

    public static String getFullDayName() {
        return new SimpleDateFormat("EEEE").format(Calendar.getInstance().getTime());
    }

    public static String getHourIn24Format() {
        return (new SimpleDateFormat("HH").format(Calendar.getInstance().getTime()));
    }

    public static String getDayOfDate() {
        return new SimpleDateFormat("d").format(Calendar.getInstance().getTime());
    }

    /**
     * Buckets the 24-hour value: 5 to 11 gives Morning, 12 to 16 Afternoon, and 17 to 20 Evening.
     * Anything else, including 21 to 4, gives Night, so 04:30 with hour 4 returns "Night".
     */
    public static String getPeriod() {
        String result;
        int currentTime = Integer.parseInt(getHourIn24Format());
        if (currentTime >= 5 && currentTime < 12) {
            result = "Morning";
        } else if (currentTime >= 12 && currentTime < 17) {
            result = "Afternoon";
        } else if (currentTime >= 17 && currentTime < 21) {
            result = "Evening";
        } else {
            result = "Night";
        }
        return result;
    }

    public static String getAMorPM() {
        String result;
        // Calendar.AM is 0, so any other value is treated as PM.
        int amPmInt = Calendar.getInstance().get(Calendar.AM_PM);
        if (amPmInt == 0)
            result = "AM";
        else
            result = "PM";
        return result;
    }

    public static String getTimeDate(int id) {
        // This fallback pattern applies only to ids other than the four below. getTime never
        // passes such an id, but direct callers could.
        String pattern = "dd-mm-yyyy";
        if (id == MonthShort_space_DayNumeric_space_YearFull) {
            pattern = "MMM dd yyyy";
        } else if (id == MonthFull_space_YearFull) {
            pattern = "MMMM yyyy";
        } else if (id == HOUR24_Colon_Minute) {
            pattern = "HH:mm";
        } else if (id == HOUR12_Colon_Minute) {
            // "hh" gives a zero-padded 12-hour value with no AM/PM marker, so 13:05 returns
            // "01:05". Pair it with AM_PM to show the half of the day.
            pattern = "hh:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(Calendar.getInstance().getTime());
    }
}

/*
 * Static date and time helpers built on SimpleDateFormat with the default locale and time zone:
 * parsing, reformatting, comparing with the current time, and same-day checks. Parse failures
 * never throw; each method returns a fallback instead, such as ERROR, an empty string, 0 or false.
 * A new formatter is built on every call, so no formatter is shared between threads.
 */
package apply2.demo04.lib.chrono;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class ChronoUtility {
    /**
     * 1000 ms × 60 s × 60 min × 24 h = 86,400,000 ms, small enough that the int multiplication
     * does not overflow.
     */
    public static final long ONE_DAY = 1000 * 60 * 60 * 24;

    /**
     * Both defaults are read once, at class load, so later changes to the device defaults are not
     * seen here.
     */
    public static final TimeZone DEFAULT_TIMEZONE = TimeZone.getDefault();
    public static final Locale DEFAULT_LOCALE = Locale.getDefault();

    // for compareTo returns
    public static final int FORMER = -1;
    public static final int EQUAL = 0;
    public static final int LATTER = 1;
    /**
     * Kept apart from FORMER, EQUAL and LATTER, so callers can tell a parse failure from a
     * comparison result.
     */
    public static final int ERROR = 0xDEAD;

    /**
     * Epoch start written in "yyyy-MM-dd HH:mm:ss" layout.
     */
    public static String systemDefaultTime() {
        return "1970-01-01 00:00:00";
    }

    /**
     * Returns current.compareTo(target): positive when the input lies in the past, negative when
     * it is in the future, 0 when equal. Now is cut to the pattern's precision first, so with
     * "yyyy-MM-dd" both sides fall on midnight and any time today compares EQUAL.
     */
    public static int compareWithCurrent(String i_strDatetime, String i_strInputFormat) {
        SimpleDateFormat l_sdf = new SimpleDateFormat(i_strInputFormat, DEFAULT_LOCALE);

        Calendar l_comparisonTarget = Calendar.getInstance(DEFAULT_TIMEZONE, DEFAULT_LOCALE);
        try {
            l_comparisonTarget.setTime(l_sdf.parse(i_strDatetime));
        }
        catch (ParseException l_eParcing) {
            l_eParcing.printStackTrace();
            return ERROR;
        }

        // Formatting now with the input pattern and parsing it back drops every field the pattern
        // lacks; this truncation makes the comparison match the input's precision.
        final String l_strCurrentDatetime = getDateTime(i_strInputFormat);
        Calendar l_currentTime = Calendar.getInstance(DEFAULT_TIMEZONE, DEFAULT_LOCALE);
        try {
            l_currentTime.setTime(l_sdf.parse(l_strCurrentDatetime));
        }
        catch (ParseException l_eParcing) {
            l_eParcing.printStackTrace();
            return ERROR;
        }

        // display date and time for debug
        log("old : ", l_comparisonTarget);
        log("current : ", l_currentTime);

        return l_currentTime.compareTo(l_comparisonTarget);
    }

    /**
     * Unlike the two-argument form, now comes straight from the clock at full precision, so a
     * "yyyy-MM-dd" input for today already compares as past (positive). compareTo compares
     * instants, so i_timezone changes only the logged field values, not the result.
     */
    public static int compareWithCurrent(String i_strDatetime, String i_strInputFormat, TimeZone i_timezone) {
        SimpleDateFormat l_sdf = new SimpleDateFormat(i_strInputFormat, DEFAULT_LOCALE);

        // The parsed Date is an absolute instant; this calendar's zone affects only the fields
        // shown by log.
        Calendar l_comparisonTarget = Calendar.getInstance(DEFAULT_TIMEZONE);
        try {
            l_comparisonTarget.setTime(l_sdf.parse(i_strDatetime));
        }
        catch (ParseException l_eParcing) {
            l_eParcing.printStackTrace();
            return ERROR;
        }

        Calendar l_currentTime = Calendar.getInstance(i_timezone);
        l_currentTime.setTimeInMillis(System.currentTimeMillis());

        // display date and time for debug
        log("old : ", l_comparisonTarget);
        log("current : ", l_currentTime);

        return l_currentTime.compareTo(l_comparisonTarget);
    }

    // reformat date-time text from inFormat to outFormat
    public static String reformat(String i_strSource, String i_strInFormat, String i_strOutFormat) {
        SimpleDateFormat l_sdf = new SimpleDateFormat(i_strInFormat, DEFAULT_LOCALE);

        // Stays empty when the source does not match i_strInFormat. Otherwise Android's
        // DateFormat.format renders the parsed instant with i_strOutFormat.
        String l_strFormatedText = "";
        try {
            l_strFormatedText = DateFormat.format(i_strOutFormat, l_sdf.parse(i_strSource)).toString();
        }
        catch (ParseException l_eParcing) {
            l_eParcing.printStackTrace();
            // trap exception
        }
        return l_strFormatedText;
    }

    /**
     * Also used by compareWithCurrent to truncate the current time to a pattern's precision.
     */
    public static String getDateTime(String i_strOutputFormat) {
        SimpleDateFormat l_sdf = new SimpleDateFormat(i_strOutputFormat, DEFAULT_LOCALE);
        return l_sdf.format(new Date());
    }

    /**
     * Returns epoch milliseconds. The 0 returned on a parse failure is the same value as the epoch
     * instant itself, so the two cannot be told apart.
     */
    public static long getTimeMillisec(String i_strDatetime, String i_strFormat) {
        SimpleDateFormat l_sdf = new SimpleDateFormat(i_strFormat, DEFAULT_LOCALE);

        long l_lResult = 0;
        try {
            l_lResult = l_sdf.parse(i_strDatetime).getTime();
        } catch (ParseException l_eParseFailed) {
            l_eParseFailed.printStackTrace();
            l_lResult = 0;
        }

        return l_lResult;
    }

    /**
     * Yields midnight of today in the default zone. Month and day are not zero-padded, but
     * SimpleDateFormat still parses single digits for MM and dd.
     */
    public static long getTodayYMDMillisec() {
        Calendar l_c = Calendar.getInstance(DEFAULT_TIMEZONE);
        // Calendar.MONTH is zero-based, "MM" is one-based
        String l_strNow = l_c.get(Calendar.YEAR) + "-" + (l_c.get(Calendar.MONTH) + 1) + "-" + l_c.get(Calendar.DAY_OF_MONTH);
        return getTimeMillisec(l_strNow, "yyyy-MM-dd");
    }

    /**
     * Compares year, month and day with now in the default zone, ignoring time of day. A parse
     * failure also returns false, the same answer as a different day.
     */
    public static boolean isToday(String i_strInputDate, String i_strInputFormat) {
        SimpleDateFormat l_sdf = new SimpleDateFormat(i_strInputFormat, DEFAULT_LOCALE);

        try {
            Date l_date = l_sdf.parse(i_strInputDate);
            Calendar l_calendarCurrent = Calendar.getInstance(DEFAULT_TIMEZONE);
            Calendar l_calendarTarget = Calendar.getInstance(DEFAULT_TIMEZONE);
            l_calendarTarget.setTime(l_date);

            if (l_calendarCurrent.get(Calendar.YEAR) == l_calendarTarget.get(Calendar.YEAR)) {
                if (l_calendarCurrent.get(Calendar.MONTH) == l_calendarTarget.get(Calendar.MONTH)) {
                    if (l_calendarCurrent.get(Calendar.DAY_OF_MONTH) == l_calendarTarget.get(Calendar.DAY_OF_MONTH)) {
                        return true;
                    }
                }
            }

            return false;
        }
        catch (ParseException l_e) {
            l_e.printStackTrace();
            // parse failed
            return false;
        }
    }

    /**
     * True only when the input is strictly later, so equal instants give false; a parse failure of
     * either string also gives false. Both strings must use i_strFormat.
     */
    public static boolean isAfterPivot(String i_strInputDate, String i_strPivotDate, String i_strFormat) {
        SimpleDateFormat l_sdf = new SimpleDateFormat(i_strFormat, DEFAULT_LOCALE);

        try {
            Date l_dateInputDate = l_sdf.parse(i_strInputDate);
            Date l_datePivotDate = l_sdf.parse(i_strPivotDate);
            return l_dateInputDate.after(l_datePivotDate);
        }
        catch (ParseException l_e) {
            l_e.printStackTrace();
            // parse failed
            return false;
        }
    }

    /**
     * Writes the calendar's fields in its own zone, with the month raised to 1..12. Fields are not
     * zero-padded.
     */
    private static void log(String title, Calendar calendar) {
        final String l_strText = "%s%d-%d-%d %d:%d:%d";

        final int l_iMonthOffset = 1;
        final int l_iMonth = calendar.get(Calendar.MONTH) + l_iMonthOffset;

        Timber.i(l_strText,
                title,
                calendar.get(Calendar.YEAR),
                l_iMonth,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
    }
}

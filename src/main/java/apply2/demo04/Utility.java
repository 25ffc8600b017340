/*
 * Static helpers that turn date-time strings in either of two fixed patterns into epoch
 * milliseconds and format the current time. They also convert dp to pixels and report whether a
 * template number has a white background. Parsing returns 0 instead of throwing for a null string,
 * an unknown pattern, a wrong field count or a failed parse.
 */
package apply2.demo04;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utility {

    /**
     * This pattern never reaches a formatter. Only its equality with _pattern selects the
     * slash-splitting branch, where the hour field is stored as HOUR_OF_DAY.
     */
    public static final String DATE_FORMAT_PATTERN1 = "yyyy/MM/dd/hh/mm/ss";
    public static final String DATE_FORMAT_PATTERN2 = "yyyy-MM-dd HH:mm:ss";
    /**
     * 日時文字列からミリ秒時刻に変換する
     */
    public static long getDateStrToMillisec(String _dateTime) {
        return getDateStrToMillisec(_dateTime, DATE_FORMAT_PATTERN2);
    }

    /**
     * 日時文字列からミリ秒時刻に変換する
     * @param _dateTime String
     * @param _pattern String
     */
    public static long getDateStrToMillisec(String _dateTime, String _pattern) {

        long ret = 0;

        if (_dateTime == null) {
            return 0;
        }

        if (DATE_FORMAT_PATTERN1.equals(_pattern)) {

            // The string must have exactly six slash-separated numeric fields, in the order year,
            // month, day, hour, minute, second. A non-numeric field makes parseInt throw, and that
            // exception is not caught here.
            String[] dArray = _dateTime.split("/");

            if (dArray.length != 6) {
                return ret;
            }

            Calendar cal = Calendar.getInstance();

            cal.set(Calendar.YEAR,  Integer.parseInt(dArray[0]));
            // Calendar months start at 0, so a month field of 1 becomes 0.
            cal.set(Calendar.MONTH, Integer.parseInt(dArray[1]) - 1);
            cal.set(Calendar.DATE,   Integer.parseInt(dArray[2]));
            cal.set(Calendar.HOUR_OF_DAY,    Integer.parseInt(dArray[3]));
            cal.set(Calendar.MINUTE,         Integer.parseInt(dArray[4]));
            cal.set(Calendar.SECOND,         Integer.parseInt(dArray[5]));
            cal.set(Calendar.MILLISECOND,    0);

            // Uses the default time zone from Calendar.getInstance; out-of-range fields roll over
            // under its lenient rules.
            ret = cal.getTimeInMillis();
        }else if( DATE_FORMAT_PATTERN2.equals(_pattern)){
            // The parse uses the default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_PATTERN2);
            try {
                Date date = sdf.parse(_dateTime);
                //  ミリ秒を除去するため1/1000してから*1000している
                ret = date.getTime();
                // Integer division drops the sub-second part: 1234567 ms becomes 1234000.
                ret = ret/1000 * 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     *dpをpixcelに変換する
     * @param context　Activity
     * @param dipValue dp値
     * @return pixcel値
     */
    public static int DP2Pixel(Context context,int dipValue){
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds half up: 5 dp at density 1.5 gives 7.5 + 0.5 = 8.0,
        // so 8 px.
        return (int) (dipValue*scale + 0.5f);
    }

    public static String getDateTime(){
        // The "yyyy/MM/dd" output sorts by date as a plain string; ShopappiBeaconPoint relies on
        // that when it compares expiry strings.
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        Date date = new Date();
        return df.format(date);
    }

    public static String getDateTime(String pattern){
        DateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
        Date date = new Date();
        return df.format(date);
    }
    /**
     * テンプレNoにより、地背景色が白に属するかを判定して取得する
     */
    public static boolean IsBackGroundWhite( int _nTemplateNo )
    {
        // Returns true for exactly ten template numbers, 22 and the odd numbers 25 through 41, and
        // false for all others.
        if( _nTemplateNo == 22  )
        {
            return true;
        }
        else if( _nTemplateNo == 25  )
        {
            return true;
        }
        else if( _nTemplateNo == 27  )
        {
            return true;
        }
        else if( _nTemplateNo == 29  )
        {
            return true;
        }
        else if( _nTemplateNo == 31  )
        {
            return true;
        }
        else if( _nTemplateNo == 33  )
        {
            return true;
        }
        else if( _nTemplateNo == 35  )
        {
            return true;
        }
        else if( _nTemplateNo == 37  )
        {
            return true;
        }
        else if( _nTemplateNo == 39  )
        {
            return true;
        }
        else if( _nTemplateNo == 41  )
        {
            return true;
        }
        return false;
    }
}

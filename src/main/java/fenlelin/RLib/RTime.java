/*
 * Date and time helpers built on SimpleDateFormat. They give whole-day differences between dates
 * passed as strings or milliseconds, convert between date strings and milliseconds, and build time
 * strings and format patterns that follow the device's 12/24-hour setting. The string overloads of
 * GetDiffToDay parse to milliseconds and hand off to the long overload. Every 12/24-hour choice
 * goes through Is24HourView.
 */
package fenlelin.RLib;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;

public class RTime {

    //------------------------------------------------
    //
    //  指定した 2つの日付の差を取得(日数)
    //
    //  GetDiffToDay(String strDate1, String strDate2, String strFormat)
    //
    //  String strDate1     日付1(文字列)
    //  String strDate2     日付2(文字列)
    //  String strFormat    日付の書式
    //
    //------------------------------------------------
    public static int GetDiffToDay (String strDate1, String strDate2, String strFormat) throws Exception {

        long lDate1 = 0;
        long lDate2 = 0;
        int nRet = 0;

        // If either date string is empty, parsing is skipped and 0 is returned. Text that does not
        // match strFormat makes parse throw ParseException, which reaches the caller.
        if( strDate1.length() > 0 && strDate2.length() > 0 ) {

            //日付フォーマットの作成
            SimpleDateFormat dateFormat  = new SimpleDateFormat(strFormat);

            // 2つの文字列をミリ秒に変換
            lDate1 = dateFormat.parse(strDate1).getTime();
            lDate2 = dateFormat.parse(strDate2).getTime();

            //日数を求める
            nRet = RTime.GetDiffToDay(lDate1, lDate2);

        }

        return nRet;

    }

    //------------------------------------------------
    //
    //  指定した 2つの日付の差を取得(日数)
    //
    //  GetDiffToDay(String strDate, long lTimeMillis, String strFormat)
    //
    //  String strDate      日付1(文字列)
    //  long lTimeMillis    日付2(ミリ秒)
    //  String strFormat    日付1の書式
    //
    //------------------------------------------------
    public static int GetDiffToDay (String strDate, long lTimeMillis, String strFormat) throws Exception  {

        long lDate1 = 0;
        int  nRet = 0;

        // lTimeMillis must be positive; zero or a negative time returns 0 without parsing.
        if( strDate.length() > 0 && lTimeMillis > 0 ) {

            SimpleDateFormat dateFormat  = new SimpleDateFormat(strFormat);
            lDate1 = dateFormat.parse(strDate).getTime();
            nRet = RTime.GetDiffToDay(lDate1, lTimeMillis);

        }

        return nRet;

    }

    //------------------------------------------------
    //
    //  指定した 2つの日付の差を取得(日数)
    //
    //  GetDiffToDay(long lTime1, long lTime2)
    //
    //  long lTime1         日付1(ミリ秒)
    //  long lTime2         日付2(ミリ秒)
    //
    //  return int          2つの日付の差(日数)
    //
    //------------------------------------------------
    public static int GetDiffToDay (long lTime1, long lTime2) {

        // Argument order does not matter because the difference is taken as an absolute value, and
        // partial days are dropped. One day is 86,400,000 ms, so 129,600,000 ms (1.5 days) gives
        // 1, and anything under a day gives 0.
        long lDiffMillis = 0;
        int nRet = 0;

        // 2つの日付のミリ秒の差を求める
        lDiffMillis = Math.abs(lTime1 - lTime2);

        //1日未満の場合は処理を行わない
        if( lDiffMillis < 24 * 60 * 60 * 1000 ) {

            nRet = 0;

        } else {

            //日数を求める
            nRet = (int)(lDiffMillis / (24 * 60 * 60 * 1000));

        }

        return nRet;

    }

    //------------------------------------------------
    //
    //  日付を文字列からミリ秒で取得
    //
    //  GetMillisecond(String strDate, String strFormat) {
    //
    //  String strDate      日付(文字列)
    //  String strFormat    日付の書式
    //
    //------------------------------------------------
    public static long GetMillisecond(String strDate, String strFormat) throws Exception {

        long lRet = 0;

        // An empty string returns 0. The catch only rethrows, so parse errors reach the caller
        // unchanged.
        if( strDate.length() > 0 ) {

            try{

                //日付フォーマットの作成
                SimpleDateFormat csDateFormat  = new SimpleDateFormat(strFormat);

                //文字列からミリ秒を取得
                lRet = csDateFormat.parse(strDate).getTime();

            } catch(Exception e) {
                throw e;

            }

        }

        return lRet;

    }

    //------------------------------------------------
    //
    //  日付を文字列で取得
    //
    //  GetStrDate(long lDate, String strFormat) {
    //
    //  long lDate      日付(ミリ秒)
    //  String strFormat    日付の書式
    //
    //------------------------------------------------
    public static String GetStrDate(long lDate, String strFormat) {

        //ミリ秒から日付を作成
        java.util.Date csDate = new java.util.Date(lDate);

        //日付フォーマットの作成
        SimpleDateFormat csDateFormat  = new SimpleDateFormat(strFormat);

        //指定した書式に設定しフォーマットする
        return csDateFormat.format(csDate);

    }

    //----------------------------------
    //
    //  Androidの時間セッティング時間取得
    //
    //  GetStrTimeFromAndroid(Context csContext, int nHour, int nMinute)
    //
    //  Context csContent   コンテキスト
    //  int nHour           時
    //  int nMinute         分
    //
    //----------------------------------
    public static final String GetStrTimeFromAndroid(Context csContext, int nHour, int nMinute) {

          // Produces, for example, "9 : 05" in 24-hour mode, with spaces around the colon and an
          // unpadded hour. In 12-hour mode it produces a zero-padded "09:05 AM".
          String strTime = null;

          //Androidの日付書式に合わせる
          if( Is24HourView(csContext) ) {

              strTime = String.format("%d : %02d", nHour, nMinute);

          } else {

              String strAMPM = "AM";

              // Hours 12 to 23 become PM and lose 12, and an hour of 0 then becomes 12. So 0 gives
              // "12:xx AM", 12 gives "12:xx PM" and 13 gives "01:xx PM".
              if( nHour >= 12 ) {

                  nHour = nHour - 12;
                  strAMPM = "PM";

              }

              //12時間表示では0時を12時とする
              if( nHour == 0 ) {

                  nHour = 12;

              }

              strTime = String.format("%02d:%02d %s", nHour, nMinute, strAMPM);

          }

          return strTime;

    }


    //---------------------------------
    //
    //  Androidの日付セッティング書式取得
    //
    //  GetDateFormatFromAndroid(Context csContext)
    //
    //  Context csContext   コンテキスト
    //
    //---------------------------------
    public static final SimpleDateFormat GetDateFormatFromAndroid(Context csContext) {
        // A new SimpleDateFormat is built on each call from the device's date pattern.
        return new SimpleDateFormat(GetDateFormatPattern(csContext));
    }

    //---------------------------------
    //
    //  Androidの時刻セッティング書式取得
    //
    //  GetTimeFormatFromAndroid(Context csContent)
    //
    //  Context csContent   コンテキスト
    //
    //---------------------------------
    public static final SimpleDateFormat GetTimeFormatFromAndroid(Context csContext) {
        return new SimpleDateFormat(GetTimeFormatPattern(csContext));
    }

    //---------------------------------------------
    //
    //  Androidの日付時刻セッティング書式取得
    //
    //  GetDateTimeFormatFromAndroid(Context csContext)
    //
    //  Context csContext   コンテキスト
    //
    //---------------------------------------------
    public static final SimpleDateFormat GetDateTimeFormatFromAndroid(Context csContext) {

        // Joins the two patterns with a space, giving for example "yyyy-MM-dd H:mm" when no date
        // format is set and the device uses 24-hour time.
        return new SimpleDateFormat(GetDateFormatPattern(csContext) + " " + GetTimeFormatPattern(csContext));

    }

    //-----------------------------------
    //
    //  Androidの日付セッティング書式取得
    //
    //  GetDateFormatPattern(Context csContext)
    //
    //  Context csContext   コンテキスト
    //
    //-----------------------------------
    public static final String GetDateFormatPattern(Context csContext) {

        // 日付の書式
        String strDateFormat = "";
        // The DATE_FORMAT system setting can be unset; in that case null comes back and the
        // fallback below is used.
        strDateFormat = Settings.System.getString(csContext.getContentResolver(), Settings.System.DATE_FORMAT);
        if (strDateFormat == null) {
            strDateFormat = "yyyy-MM-dd";
        }

        return strDateFormat;

    }

    //-----------------------------------
    //
    //  Androidの時刻セッティング書式取得
    //
    //  GetTimeFormatPattern(Context csContent)
    //
    //  Context csContent   コンテキスト
    //
    //-----------------------------------
    public static final String GetTimeFormatPattern(Context csContext) {

        String strTimeFormat = "";
        //「H」（時刻 0～23）
        //「h」（時刻 1～12）
        if( Is24HourView(csContext) ) {

            // H gives hours 0 to 23 without padding. The 12-hour pattern uses h (1 to 12) with an
            // AM/PM marker from a.
            strTimeFormat = "H:mm";

        } else{

            strTimeFormat = "h:mm a";

        }

        return strTimeFormat;

    }

    //-----------------------------------
    //
    //  Androidの時間帯セッティング取得
    //
    //  Is24HourView(Context csContext)
    //
    //  Context csContent   コンテキスト
    //
    //-----------------------------------
    public static final boolean Is24HourView(Context csContext) {

        // Delegates the device setting lookup to RDeviceSetting.
        return RDeviceSetting.IsDeviceDisplay24HourFormat(csContext);

    }

}

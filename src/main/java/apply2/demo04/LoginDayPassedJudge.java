/*
 * Decides whether at least a given number of calendar days, counted in Tokyo time, have passed
 * since the date stored in private preferences. When they have, it overwrites that date with
 * today, so the next call counts from now. The method works as a once-per-period gate.
 */
package apply2.demo04;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 前回ログイン日と現在日時を比較して表示するかどうかのjudge
 */
public class LoginDayPassedJudge {
    private static final String PREF_NAME = "DAY_PASS";
    private static final String LOGIN_YEAR = "LOGIN_YEAR";
    private static final String LOGIN_MONTH = "LOGIN_MONTH";
    private static final String LOGIN_DAY = "LOGIN_DAY";

    public final static boolean Judge(ContextWrapper contextWrapper, int dayPassed) {
        boolean ret = false;
        final Calendar nowCal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
        SharedPreferences pref = contextWrapper.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (pref == null) {
            return false;
        }
        // When nothing is stored, the defaults give the first day of the epoch year (Calendar
        // months count from 0), so the first call passes for any ordinary dayPassed.
        int prefYear = pref.getInt(LOGIN_YEAR, 1970);
        int prefMonth = pref.getInt(LOGIN_MONTH, 0);
        int prefDay = pref.getInt(LOGIN_DAY, 1);
        Calendar prefCal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
        prefCal.clear();
        prefCal.set(prefYear, prefMonth, prefDay);
        Calendar todayCal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
        todayCal.clear();
        todayCal.set(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH), nowCal.get(Calendar.DAY_OF_MONTH));
        // Whole days elapsed between the stored date and today, both at midnight Tokyo time.
        long elapsedDays = (todayCal.getTimeInMillis() - prefCal.getTimeInMillis()) / (24L * 60 * 60 * 1000);
        // Example: a stored date three days before today with dayPassed 3 gives elapsed 3, so it
        // returns true and saves today. With dayPassed 4 it returns false and leaves the date. A
        // dayPassed of 0 or below passes on every call. Tokyo has no daylight saving, so the
        // division is exact.
        if (elapsedDays >= dayPassed) {
            SharedPreferences.Editor editor = contextWrapper.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
            if (editor == null) {
                return true;
            }
            editor.putInt(LOGIN_YEAR, nowCal.get(Calendar.YEAR));
            editor.putInt(LOGIN_MONTH, nowCal.get(Calendar.MONTH));
            editor.putInt(LOGIN_DAY, nowCal.get(Calendar.DAY_OF_MONTH));
            // commit writes synchronously, so the new date is saved before the method returns.
            editor.commit();
            ret = true;
        }
        return ret;
    }
}

/*
 * Converts dates and time-of-day strings. The static date methods format and parse with patterns
 * read from string resources. The instance methods treat times as colon-separated hour, minute and
 * second text and go through a total-minute count, writing seconds as 00.
 */
package app.auth;

import android.content.Context;

import com.zennolor.SmartRAC.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import logging.Logger;

public class TimeFormat {
    private static final String tag = "i";
    /**
     * Uses the default locale and creates a new formatter on each call.
     */
    public static String formatDate(Context context, Date date) {
        return new SimpleDateFormat(context.getString(R.string.Date_Pattern), Locale.getDefault()).format(date);
    }

    public static Date parseDate(Context context, String strData) throws ParseException {
        return new SimpleDateFormat(context.getString(R.string.Date_Pattern)).parse(strData);
    }
    
    public static Date parseDateWithPattern(String strData, String pattern) throws ParseException{
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(strData);
    }
    
    public static String formatShortDate(Context context, Date date) {
        return new SimpleDateFormat(context.getString(R.string.Time_Format_mm)).format(date);
    }

    /**
     * Reads the hour and minute from the clock and formats them through minutesToTime, so seconds
     * are always 00. Example: 09:05 becomes 545 minutes and then "09:05:00".
     */
    public String getCurrentTime() {
        final String sMethodName = "fetchCurrentTime";
        Logger.debug(tag, sMethodName + " START");
        Calendar cal = Calendar.getInstance();
        Date dt = new Date();
        cal.setTime(dt);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        Logger.debug(tag, sMethodName + " hour == " + hour);
        Logger.debug(tag, sMethodName + " minute == " + min);

        int totalMinutes = hour * 60 + min;

        return minutesToTime(totalMinutes);
    }

    /**
     * Needs exactly three colon-separated parts and ignores the seconds: "12:30:45" gives 750. Any
     * other part count, or a non-numeric hour or minute, gives -1.
     */
    public int toMinutes(String strTime) {
        String[] timeArray = strTime.split(":");
        if (timeArray.length == 3) {
            int hour, min;
            try {
                hour = Integer.parseInt(timeArray[0]) * 60;
                min = Integer.parseInt(timeArray[1]);
                return hour + min;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * "12:30:45" becomes "12:30"; a string without exactly three parts comes back unchanged.
     */
    public String trimSeconds(String strTime) {
        String[] timeArray = strTime.split(":");
        if (timeArray.length == 3) {
            return timeArray[0] + ":" + timeArray[1];
        }
        return strTime;
    }

    /**
     * Pads hour and minute to two digits and appends ":00". Hours are not wrapped, so 1500 gives
     * "25:00:00".
     */
    public String minutesToTime(int totalMinutes) {
        int hour = totalMinutes / 60;
        String tmpHour = "";
        if (hour < 10)
            tmpHour = "0" + hour + ":";
        else
            tmpHour = hour + ":";

        int min = totalMinutes % 60;
        String tmpMin = "";
        if (min < 10)
            tmpMin = "0" + min + ":00";
        else
            tmpMin = min + ":00";

        return tmpHour + tmpMin;
    }

    /**
     * Null, empty or unparsable input gives an empty string instead of an exception.
     */
    public String reformatDate(Context context, String strDate) {
        String tmpDate = "";
        if (strDate != null && !"".equals(strDate)) {
            try {
                Date dt = parseDate(context, strDate);
                tmpDate = formatShortDate(context, dt);
            } catch (Exception e) {
                tmpDate = "";
            }
        }
        return tmpDate;
    }
    
    /**
     * Matches one letter or digit followed only by digits, so "7" and "a12" pass while "" and
     * "12:30" fail.
     */
    public boolean isValidTime(String strDataMsg) {
    	return strDataMsg.matches("^[a-zA-Z0-9][0-9]{0,}");
    }
}

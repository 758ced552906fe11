/*
 * Turns one hourly forecast entry into display fields: weather code, air temperature,
 * precipitation, and short date and hour labels. setLine marks an entry as a line item, and both
 * setters return this so calls can be chained.
 */
package com.zennolor.SmartRAC.model;

import com.zennolor.SmartRAC.model.aircon.BaseModel;
import com.zennolor.SmartRAC.model.response.WeatherForecastResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HourlyWeather extends BaseModel {
    public String date;
    public String time;
    public Integer wx;
    public Integer airtmp;
    public Integer prec;
    public boolean firstDataOfTheDay;
    /**
     * The pattern has no time zone part, so parsing uses the device's default time zone.
     */
    private final String dateSimple = "yyyy-MM-dd'T'HH:mm:ss";
    public boolean line;

    /**
     * Copies the three values, then parses date_time with the pattern above. Calendar.MONTH is
     * zero-based, so index 0 becomes "1". The hour is written without padding, so 9 becomes "9",
     * not "09". If parsing throws, the exception is swallowed and date and time keep their earlier
     * values, which are null on a fresh object.
     */
    public HourlyWeather setData(WeatherForecastResponse.Hour hour) {
        wx = hour.wx;
        airtmp = hour.airtmp;
        prec = hour.prec;
        // Set to true on every call. This method never sets it to false.
        firstDataOfTheDay = true;
        try {
            DateFormat sdf = new SimpleDateFormat(dateSimple);
            Calendar gc = Calendar.getInstance();
            gc.setTime(sdf.parse(hour.date_time));
            int month = gc.get(Calendar.MONTH) + 1;//[0-11]
            int day = gc.get(Calendar.DAY_OF_MONTH);//[1-31]
            int hour24 = gc.get(Calendar.HOUR_OF_DAY);//[0-23]
            date = month + "/" + day;
            time = String.valueOf(hour24);
        } catch (Exception e) {
        }
        return this;
    }

    public HourlyWeather() {
    }

    public HourlyWeather setLine() {
        line = true;
        return this;
    }


}

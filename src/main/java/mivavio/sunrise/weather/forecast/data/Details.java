/*
 * Stores weather detail values and renders the sunrise and sunset epoch seconds as zero-padded
 * HH:mm clock times in the details' time zone. The zone is an IANA id string that stays
 * Europe/Zagreb until setTimezone replaces it with the zone TimezoneMapper finds for a latitude
 * and longitude. Call setTimezone before reading the time strings for another place.
 */
package mivavio.sunrise.weather.forecast.data;

import android.util.Log;

import mivavio.sunrise.weather.forecast.utils.TimezoneMapper;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public class Details {
    private int humidity = 0;
    private int pressure = 0;
    private int wind = 0;
    private long sunriseEpoch = 0;
    private long sunsetEpoch = 0;
    private int visibility = 0;
    /**
     * ZoneId.of parses this id each time a time string is built, and it throws if the id is not a
     * known zone.
     */
    private String timeZone = "Europe/Zagreb";

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getPressure() {
        return pressure;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public int getWind() {
        return wind;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public long getSunriseEpoch() {
        return sunriseEpoch;
    }

    public String getSunriseString() {
        // The epoch is in seconds, not milliseconds. The default 0 yields the local time at
        // 1970-01-01T00:00Z.
        ZonedDateTime sunriseZDT = Instant.ofEpochSecond(sunriseEpoch).atZone(ZoneId.of(timeZone));
        Log.d("getSunriseString", "epoch: " + sunriseEpoch);
        Log.d("getSunriseString", "timeZoneString: " + timeZone);
        Log.d("getSunriseString", "string: " + sunriseZDT.getHour() + ":" + sunriseZDT.getMinute());
        String hour = String.valueOf(sunriseZDT.getHour());
        String minute = String.valueOf(sunriseZDT.getMinute());
        // Pads each part to two digits, so hour 7 and minute 5 give "07:05", while 18 and 45 give
        // "18:45".
        if (hour.length() == 1) hour = "0" + hour;
        hour += ":";
        if (minute.length() == 1) minute = "0" + minute;
        return (hour + minute);
    }

    public void setSunriseEpoch(long sunriseEpoch) {
        this.sunriseEpoch = sunriseEpoch;
    }

    public long getSunsetEpoch() {
        return sunsetEpoch;
    }

    public String getSunsetString() {
        // Same conversion and padding as getSunriseString, without the debug logging.
        ZonedDateTime sunsetZDT = Instant.ofEpochSecond(sunsetEpoch).atZone(ZoneId.of(timeZone));
        String hour = String.valueOf(sunsetZDT.getHour());
        String minute = String.valueOf(sunsetZDT.getMinute());
        if (hour.length() == 1) hour = "0" + hour;
        hour += ":";
        if (minute.length() == 1) minute = "0" + minute;
        return (hour + minute);
    }

    public void setSunsetEpoch(long sunsetEpoch) {
        this.sunsetEpoch = sunsetEpoch;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public String getTimezone() {
        return timeZone;
    }

    public void setTimezone(double latitude, double longitude) {
        this.timeZone = TimezoneMapper.latLngToTimezoneString(latitude, longitude);
    }
}

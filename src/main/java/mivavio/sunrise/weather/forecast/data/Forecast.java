/*
 * Plain mutable holder of one weather reading, filled through setters and read by MainActivity for
 * the screen. Its Details object is created with it and never replaced, so callers fill it through
 * getDetails. getDateTime and getHourOfDay turn epochTime into local time using that object's
 * zone.
 */
package mivavio.sunrise.weather.forecast.data;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * Weather at one time: the current weather or one forecast entry. Temperatures are in degrees
 * Celsius, the time is epoch seconds and is read in the zone of the details.
 */
public class Forecast {
    private int code;
    private int temp;
    private int tempFL;
    private int tempMin;
    private int tempMax;
    private double precipitation;
    /**
     * Seconds, not milliseconds; multiply by 1000 to build a Date.
     */
    private long epochTime;
    private String description = "";
    /**
     * Final, so setting the zone or the sunrise means changing this instance; each Forecast has
     * its own.
     */
    private final Details details = new Details();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getTempFL() {
        return tempFL;
    }

    public void setTempFL(int tempFL) {
        this.tempFL = tempFL;
    }

    public int getTempMin() {
        return tempMin;
    }

    public void setTempMin(int tempMin) {
        this.tempMin = tempMin;
    }

    public int getTempMax() {
        return tempMax;
    }

    public void setTempMax(int tempMax) {
        this.tempMax = tempMax;
    }

    public double getPrecipitation() {
        return precipitation;
    }

    public void setPrecipitation(double precipitation) {
        this.precipitation = precipitation;
    }

    public long getEpochTime() {
        return epochTime;
    }

    public void setEpochTime(long epochTime) {
        this.epochTime = epochTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Details getDetails() {
        return details;
    }

    /**
     * The time in the place's own zone.
     */
    public ZonedDateTime getDateTime() {
        return Instant.ofEpochSecond(epochTime).atZone(ZoneId.of(details.getTimezone()));
    }

    public int getHourOfDay() {
        // For example, epochTime 3600 in zone UTC gives hour 1.
        return getDateTime().getHour();
    }
}

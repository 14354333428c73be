package mivavio.sunrise.weather.forecast.utils;

import net.iakovlev.timeshape.TimeZoneEngine;

import java.time.ZoneId;

/**
 * Maps coordinates to the id of the time zone there. The zone shapes are loaded once, on the
 * first call.
 */
public class TimezoneMapper {

    private static TimeZoneEngine engine;

    /**
     * Where no zone covers the point (the open sea), the nautical zone of its longitude is given.
     */
    public static synchronized String latLngToTimezoneString(double latitude, double longitude) {
        if (engine == null) {
            engine = TimeZoneEngine.initialize();
        }
        return engine.query(latitude, longitude)
                .orElseGet(() -> ZoneId.of("Etc/GMT" + String.format("%+d", -Math.round(longitude / 15))))
                .getId();
    }
}

/*
 * Turns weather condition codes, whole-degree temperatures, day and month numbers, and sunrise and
 * sunset times into localized strings and drawable resource ids for display. Every text lookup
 * goes through the Context given at construction. The temperature and weather descriptions also
 * read a description-type preference on each call, choosing one of four wording variants per case.
 * Two methods decide day or night, one from epoch seconds in a named time zone and one from
 * "HH:mm" strings, and choose a night drawable outside the sunrise-to-sunset window. The Context
 * is the only shared state, so the methods can be called in any order.
 */
package mivavio.sunrise.weather.forecast.utils;

import android.content.Context;
import android.util.Log;

import mivavio.sunrise.weather.forecast.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;

public class WeatherContentUtils {

    /**
     * Source of every string resource and of the PrefUtils instance built in the description
     * methods; it is set once and never replaced.
     */
    private final Context _context;

    public WeatherContentUtils(Context context) {
        _context = context;
    }

    /**
     * Returns the icon string for a condition code. The night flag matters only for the rain group
     * (500 to 531), 800 and 801; every other group returns the same icon day and night. For
     * example, 801 with night true gives icon_night_cloud_halfmoon, and with night false gives
     * icon_day_cloud_sun.
     */
    public String getIconById(int weatherId, boolean night) {
        switch (weatherId) {
            case 200, 201, 202, 210, 211, 212, 221, 230, 231, 232:
                return _context.getString(R.string.icon_neutral_thunderstorm);
            // Only 300 is listed from the drizzle range, so a code such as 301 falls through to
            // the default branch.
            case 300:
                return _context.getString(R.string.icon_neutral_rain);
            case 500, 501, 502, 503, 504, 511, 520, 521, 522, 531:
                if (night) {
                    return _context.getString(R.string.icon_night_cloud_moon_rain);
                } else {
                    return _context.getString(R.string.icon_neutral_rain);
                }
            case 701, 721:
                return _context.getString(R.string.icon_neutral_fog);
            case 800:
                if (night) {
                    return _context.getString(R.string.icon_night_moon);
                } else {
                    return _context.getString(R.string.icon_day_sun);
                }
            case 801:
                if (night) {
                    return _context.getString(R.string.icon_night_cloud_halfmoon);
                } else {
                    return _context.getString(R.string.icon_day_cloud_sun);
                }
            case 802:
                return _context.getString(R.string.icon_neutral_1cloud);
            case 803, 804:
                return _context.getString(R.string.icon_neutral_clouds);
            // Unknown codes are logged at debug level and still get an icon, the fog one, so
            // callers never receive null or an empty string from this method.
            default:
                Log.d("getIconById", "Weather id not recognized: " + weatherId);
                return _context.getString(R.string.icon_neutral_fog);
        }
    }

    /**
     * Picks a temperature band first and then a wording variant within it. The bands are below
     * -10, -10 up to 0, 0 up to 10, 10 up to 20, 20 up to 25, 25 up to 30, and 30 or more. The
     * lower bound of each band is inclusive and the upper bound exclusive. Example: 24 fails the
     * checks down to "temp >= 20 && temp < 25" and returns a temp_25 string, while 25 moves on to
     * the temp_30 band.
     */
    public String getTempDesc(int temp) {
        String desc;
        // The preference is read on every call, so a changed description type takes effect on the
        // next lookup without rebuilding this object.
        String descType = new PrefUtils(_context).getDescType();

        if (temp < -10) {
            // Each band compares the preference against three known type strings in the same
            // order; any other value, including an unexpected one, falls to the janusz variant.
            if (descType.equals(_context.getString(R.string.pref_default_desc_type))) {
                desc = _context.getString(R.string.temp_minus_10_normal);
            } else if (descType.equals(_context.getString(R.string.pref_sweet_desc_type))) {
                desc = _context.getString(R.string.temp_minus_10_sweet);
            } else if (descType.equals(_context.getString(R.string.pref_naughty_desc_type))) {
                desc = _context.getString(R.string.temp_minus_10_vulgar);
            } else {
                desc = _context.getString(R.string.temp_minus_10_janusz);
            }
        } else if (temp >= -10 && temp < 0) {
            // The ">= -10" test repeats what the failed "< -10" check already guarantees; the band
            // is effectively -10 through -1.
            if (descType.equals(_context.getString(R.string.pref_default_desc_type))) {
                desc = _context.getString(R.string.temp_0_normal);
            } else if (descType.equals(_context.getString(R.string.pref_sweet_desc_type))) {
                desc = _context.getString(R.string.temp_0_sweet);
            } else if (descType.equals(_context.getString(R.string.pref_naughty_desc_type))) {
                desc = _context.getString(R.string.temp_0_vulgar);
            } else {
                desc = _context.getString(R.string.temp_0_janusz);
            }
        } else if (temp >= 0 && temp < 10) {
            if (descType.equals(_context.getString(R.string.pref_default_desc_type))) {
                desc = _context.getString(R.string.temp_10_normal);
            } else if (descType.equals(_context.getString(R.string.pref_sweet_desc_type))) {
                desc = _context.getString(R.string.temp_10_sweet);
            } else if (descType.equals(_context.getString(R.string.pref_naughty_desc_type))) {
                desc = _context.getString(R.string.temp_10_vulgar);
            } else {
                desc = _context.getString(R.string.temp_10_janusz);
            }
        } else if (temp >= 10 && temp < 20) {
            if (descType.equals(_context.getString(R.string.pref_default_desc_type))) {
                desc = _context.getString(R.string.temp_20_normal);
            } else if (descType.equals(_context.getString(R.string.pref_sweet_desc_type))) {
                desc = _context.getString(R.string.temp_20_sweet);
            } else if (descType.equals(_context.getString(R.string.pref_naughty_desc_type))) {
                desc = _context.getString(R.string.temp_20_vulgar);
            } else {
                desc = _context.getString(R.string.temp_20_janusz);
            }
        } else if (temp >= 20 && temp < 25) {
            if (descType.equals(_context.getString(R.string.pref_default_desc_type))) {
                desc = _context.getString(R.string.temp_25_normal);
            } else if (descType.equals(_context.getString(R.string.pref_sweet_desc_type))) {
                desc = _context.getString(R.string.temp_25_sweet);
            } else if (descType.equals(_context.getString(R.string.pref_naughty_desc_type))) {
                desc = _context.getString(R.string.temp_25_vulgar);
            } else {
                desc = _context.getString(R.string.temp_25_janusz);
            }
        } else if (temp >= 25 && temp < 30) {
            if (descType.equals(_context.getString(R.string.pref_default_desc_type))) {
                desc = _context.getString(R.string.temp_30_normal);
            } else if (descType.equals(_context.getString(R.string.pref_sweet_desc_type))) {
                desc = _context.getString(R.string.temp_30_sweet);
            } else if (descType.equals(_context.getString(R.string.pref_naughty_desc_type))) {
                desc = _context.getString(R.string.temp_30_vulgar);
            } else {
                desc = _context.getString(R.string.temp_30_janusz);
            }
        } else if (temp >= 30) {
            if (descType.equals(_context.getString(R.string.pref_default_desc_type))) {
                desc = _context.getString(R.string.temp_35_normal);
            } else if (descType.equals(_context.getString(R.string.pref_sweet_desc_type))) {
                desc = _context.getString(R.string.temp_35_sweet);
            } else if (descType.equals(_context.getString(R.string.pref_naughty_desc_type))) {
                desc = _context.getString(R.string.temp_35_vulgar);
            } else {
                desc = _context.getString(R.string.temp_35_janusz);
            }
        } else
            desc = "";

        return desc;
    }

    /**
     * Like getTempDesc, this chooses a condition group by code and then one of four wording
     * variants from the description-type preference. Unlike getIconById, it splits rain into 500
     * alone (light rain) and the other rain codes (moderate rain), and it separates 801, 802 and
     * 803/804 into three cloud texts.
     */
    public String getWeatherDescById(int weatherId) {

        String desc;
        // The preference is read once per call and shared by every branch of the switch below.
        String descType = new PrefUtils(_context).getDescType();

        switch (weatherId) {
            // Thunderstorm
            case 200, 201, 202, 210, 211, 212, 221, 230, 231, 232:
                if (descType.equals(_context.getString(R.string.pref_default_desc_type))) {
                    desc = _context.getString(R.string.thunder_normal);
                } else if (descType.equals(_context.getString(R.string.pref_sweet_desc_type))) {
                    desc = _context.getString(R.string.thunder_sweet);
                } else if (descType.equals(_context.getString(R.string.pref_naughty_desc_type))) {
                    desc = _context.getString(R.string.thunder_vulgar);
                } else {
                    desc = _context.getString(R.string.thunder_janusz);
                }
                break;
            // Drizzle
            case 300:
                if (descType.equals(_context.getString(R.string.pref_default_desc_type))) {
                    desc = _context.getString(R.string.light_intensity_drizzle_normal);
                } else if (descType.equals(_context.getString(R.string.pref_sweet_desc_type))) {
                    desc = _context.getString(R.string.light_intensity_drizzle_sweet);
                } else if (descType.equals(_context.getString(R.string.pref_naughty_desc_type))) {
                    desc = _context.getString(R.string.light_intensity_drizzle_vulgar);
                } else {
                    desc = _context.getString(R.string.light_intensity_drizzle_janusz);
                }
                break;
            // Rain
            case 500:
                if (descType.equals(_context.getString(R.string.pref_default_desc_type))) {
                    desc = _context.getString(R.string.light_rain_normal);
                } else if (descType.equals(_context.getString(R.string.pref_sweet_desc_type))) {
                    desc = _context.getString(R.string.light_rain_sweet);
                } else if (descType.equals(_context.getString(R.string.pref_naughty_desc_type))) {
                    desc = _context.getString(R.string.light_rain_vulgar);
                } else {
                    desc = _context.getString(R.string.light_rain_janusz);
                }
                break;
            // This group covers 501 to 504, 511, 520 to 522 and 531 with one text, so heavy and
            // shower codes read the same as moderate rain.
            case 501, 502, 503, 504, 511, 520, 521, 522, 531:
                if (descType.equals(_context.getString(R.string.pref_default_desc_type))) {
                    desc = _context.getString(R.string.moderate_rain_normal);
                } else if (descType.equals(_context.getString(R.string.pref_sweet_desc_type))) {
                    desc = _context.getString(R.string.moderate_rain_sweet);
                } else if (descType.equals(_context.getString(R.string.pref_naughty_desc_type))) {
                    desc = _context.getString(R.string.moderate_rain_vulgar);
                } else {
                    desc = _context.getString(R.string.moderate_rain_janusz);
                }
                break;
            // Mist
            case 701, 721:
                if (descType.equals(_context.getString(R.string.pref_default_desc_type))) {
                    desc = _context.getString(R.string.mist_normal);
                } else if (descType.equals(_context.getString(R.string.pref_sweet_desc_type))) {
                    desc = _context.getString(R.string.mist_sweet);
                } else if (descType.equals(_context.getString(R.string.pref_naughty_desc_type))) {
                    desc = _context.getString(R.string.mist_vulgar);
                } else {
                    desc = _context.getString(R.string.mist_janusz);
                }
                break;
            // Clear sky
            case 800:
                if (descType.equals(_context.getString(R.string.pref_default_desc_type))) {
                    desc = _context.getString(R.string.clear_sky_normal);
                } else if (descType.equals(_context.getString(R.string.pref_sweet_desc_type))) {
                    desc = _context.getString(R.string.clear_sky_sweet);
                } else if (descType.equals(_context.getString(R.string.pref_naughty_desc_type))) {
                    desc = _context.getString(R.string.clear_sky_vulgar);
                } else {
                    desc = _context.getString(R.string.clear_sky_janusz);
                }
                break;
            // Clouds
            case 801:
                if (descType.equals(_context.getString(R.string.pref_default_desc_type))) {
                    desc = _context.getString(R.string.few_clouds_normal);
                } else if (descType.equals(_context.getString(R.string.pref_sweet_desc_type))) {
                    desc = _context.getString(R.string.few_clouds_sweet);
                } else if (descType.equals(_context.getString(R.string.pref_naughty_desc_type))) {
                    desc = _context.getString(R.string.few_clouds_vulgar);
                } else {
                    desc = _context.getString(R.string.few_clouds_janusz);
                }
                break;
            case 802:
                if (descType.equals(_context.getString(R.string.pref_default_desc_type))) {
                    desc = _context.getString(R.string.scattered_clouds_normal);
                } else if (descType.equals(_context.getString(R.string.pref_sweet_desc_type))) {
                    desc = _context.getString(R.string.scattered_clouds_sweet);
                } else if (descType.equals(_context.getString(R.string.pref_naughty_desc_type))) {
                    desc = _context.getString(R.string.scattered_clouds_vulgar);
                } else {
                    desc = _context.getString(R.string.scattered_clouds_janusz);
                }
                break;
            case 803, 804:
                if (descType.equals(_context.getString(R.string.pref_default_desc_type))) {
                    desc = _context.getString(R.string.broken_clouds_normal);
                } else if (descType.equals(_context.getString(R.string.pref_sweet_desc_type))) {
                    desc = _context.getString(R.string.broken_clouds_sweet);
                } else if (descType.equals(_context.getString(R.string.pref_naughty_desc_type))) {
                    desc = _context.getString(R.string.broken_clouds_vulgar);
                } else {
                    desc = _context.getString(R.string.broken_clouds_janusz);
                }
                break;
            // Unlisted codes give an empty description and print to standard output instead of the
            // Android log used elsewhere in this class.
            default:
                System.out.println("Weather id not recognized: " + weatherId);
                desc = "";
                break;
        }

        return desc;
    }

    /**
     * Expects the day-of-week numbering of java.util.Calendar, where SUNDAY is 1 and SATURDAY is
     * 7; for example, passing calendar.get(Calendar.DAY_OF_WEEK) on a Wednesday returns the
     * wednesday string. Values outside 1 to 7 return an empty string.
     */
    public String getDayName(int day) {
        String dayName;
        switch (day) {
            case Calendar.MONDAY:
                dayName = _context.getString(R.string.monday);
                break;

            case Calendar.TUESDAY:
                dayName = _context.getString(R.string.tuesday);
                break;

            case Calendar.WEDNESDAY:
                dayName = _context.getString(R.string.wednesday);
                break;

            case Calendar.THURSDAY:
                dayName = _context.getString(R.string.thursday);
                break;

            case Calendar.FRIDAY:
                dayName = _context.getString(R.string.friday);
                break;

            case Calendar.SATURDAY:
                dayName = _context.getString(R.string.saturday);
                break;

            case Calendar.SUNDAY:
                dayName = _context.getString(R.string.sunday);
                break;

            default:
                System.out.println("setDay: Incorrect day of week");
                dayName = "";
                break;
        }
        return dayName;
    }

    /**
     * Months are zero-based, matching Calendar.MONTH, so 0 gives january and 11 gives december. A
     * one-based month such as 12 falls to the default branch and returns an empty string, and 3
     * returns april rather than march.
     */
    public String getMonthName(int month) {
        String monthName;
        switch (month) {

            case 0:
                monthName = _context.getString(R.string.january);
                break;

            case 1:
                monthName = _context.getString(R.string.february);
                break;

            case 2:
                monthName = _context.getString(R.string.march);
                break;

            case 3:
                monthName = _context.getString(R.string.april);
                break;

            case 4:
                monthName = _context.getString(R.string.may);
                break;

            case 5:
                monthName = _context.getString(R.string.june);
                break;

            case 6:
                monthName = _context.getString(R.string.july);
                break;

            case 7:
                monthName = _context.getString(R.string.august);
                break;

            case 8:
                monthName = _context.getString(R.string.september);
                break;

            case 9:
                monthName = _context.getString(R.string.october);
                break;

            case 10:
                monthName = _context.getString(R.string.november);
                break;

            case 11:
                monthName = _context.getString(R.string.december);
                break;

            default:
                System.out.println("setDay: Incorrect month");
                monthName = "";
                break;
        }
        return monthName;
    }

    /**
     * Reports whether weather data should be fetched again. It returns true at once when no
     * weather has been loaded; otherwise it needs weatherLastUpdateDate, which is read only in
     * that second case.
     */
    public boolean isTimeForUpdate(boolean isWeatherUpdated, Date weatherLastUpdateDate) {

        //If no info about weather then update
        if (!isWeatherUpdated) {
            return true;
        } else {

            // A fresh Calendar is filled with the stored date so its epoch milliseconds can be
            // compared with the current time.
            Calendar lastUpdate = Calendar.getInstance();
            lastUpdate.setTime(weatherLastUpdateDate);

            // Minutes since the last update
            long diff = ((Calendar.getInstance().getTimeInMillis() - lastUpdate.getTimeInMillis()) / 1000) / 60;

            // The minute count comes from integer division, so partial minutes are dropped. An
            // update 29 minutes 59 seconds ago gives 29 and returns false, while exactly 30
            // minutes gives true. A last-update date in the future gives a negative count and so
            // also returns false.
            return diff >= 30;
        }
    }

    /**
     * Chooses the screen background from the code and from whether the current moment lies between
     * the given sunrise and sunset. Both times are epoch seconds, and all three moments are
     * expressed in the named zone. ZoneId.of throws a DateTimeException for an unknown zone id.
     */
    public int getWeatherBackgroundResId(int weatherId, long sunriseEpoch, long sunsetEpoch, String timezone) throws ParseException {
        int backgroundResId;

        Log.d("WeatherBackgroundResId", "sunriseEpoch:" + sunriseEpoch);
        Log.d("WeatherBackgroundResId", "sunsetEpoch:" + sunsetEpoch);

        // Sunrise and sunset arrive as seconds since the epoch, so ofEpochSecond is used rather
        // than ofEpochMilli.
        Instant sunriseInstant = Instant.ofEpochSecond(sunriseEpoch);
        Instant sunsetInstant = Instant.ofEpochSecond(sunsetEpoch);

        // Current time is taken in the location's zone rather than the device's zone, so the
        // comparison below matches the location's own day.
        ZonedDateTime nowSystemTimezone = ZonedDateTime.now(ZoneId.of(timezone));
        ZonedDateTime sunriseDate = ZonedDateTime.ofInstant(sunriseInstant, ZoneId.of(timezone));
        ZonedDateTime sunsetDate = ZonedDateTime.ofInstant(sunsetInstant, ZoneId.of(timezone));

        Log.d("WeatherBackgroundResId", "sunriseDate: " + sunriseDate.toString());
        Log.d("WeatherBackgroundResId", "sunsetDate: " + sunsetDate.toString());

        // This first comparison only feeds the debug log; the identical test below makes the
        // actual choice.
        if (nowSystemTimezone.isAfter(sunriseDate) && nowSystemTimezone.isBefore(sunsetDate)) {
            Log.d("WeatherBackgroundResId", "day");
        } else {
            Log.d("WeatherBackgroundResId", "night");
        }

        // The test is strict on both ends, so a moment exactly equal to sunrise or sunset counts
        // as night. Example: sunrise 06:10, sunset 20:40 and now 12:00 in the same zone gives a
        // day branch, and code 800 yields gradient_clear_sky. At 21:00 the result is
        // gradient_night whatever the code. The window is the one given, so sunrise and sunset
        // must belong to the same day as now for daytime to be detected.
        if (nowSystemTimezone.isAfter(sunriseDate) && nowSystemTimezone.isBefore(sunsetDate)) {

            // During the day only code 800 gets the clear-sky gradient; every other known group
            // maps to the cloud gradient.
            switch (weatherId) {

                //Thunderstorm
                case 200, 201, 202, 210, 211, 212, 221, 230, 231, 232:
                    backgroundResId = R.drawable.gradient_clouds;
                    break;
                //Drizzle
                case 300:
                    backgroundResId = R.drawable.gradient_clouds;
                    break;
                //Rain
                case 500, 501, 502, 503, 504, 511, 520, 521, 522, 531:
                    backgroundResId = R.drawable.gradient_clouds;
                    break;
                //Mist
                case 701, 721:
                    backgroundResId = R.drawable.gradient_clouds;
                    break;
                //Clear sky
                case 800:
                    backgroundResId = R.drawable.gradient_clear_sky;
                    break;
                //Clouds
                case 801, 802, 803, 804:
                    backgroundResId = R.drawable.gradient_clouds;
                    break;
                // An unknown code during the day returns 0 instead of a drawable, so callers must
                // handle a zero id. At night the code is not examined at all, so unknown codes
                // still get the night gradient.
                default:
                    Log.d("WeatherBackgroundResId", "Weather code not recognized: " + weatherId);
                    backgroundResId = 0;
                    break;
            }
        } else {
            backgroundResId = R.drawable.gradient_night;
        }
        return backgroundResId;
    }

    /**
     * Same day-or-night choice as getWeatherBackgroundResId, but for the chart gradient and based
     * on clock times rather than instants. Every known code gives chart_fade in daytime; the code
     * only decides between chart_fade and 0 for an unknown code.
     */
    public int getChartGradientResId(int weatherId, int todayHour, int todayMinute, String sunriseTime, String sunsetTime) throws ParseException {

        int backgroundResId;


        // Parsing "HH:mm" yields Dates on the same base day in the default zone, so comparing them
        // compares only the time of day. The sunrise and sunset strings must follow this pattern,
        // or parse throws ParseException.
        DateFormat sdf = new SimpleDateFormat("HH:mm");
        // The hour and minute are joined without zero padding. For example, 14 and 30 become
        // "14:30", and 9 and 5 become "9:5".
        Date nowTime = sdf.parse(todayHour + ":" + todayMinute);
        Date sunriseDate = sdf.parse(sunriseTime);
        Date sunsetDate = sdf.parse(sunsetTime);


        // Strict comparison again: the exact sunrise or sunset minute counts as night. Example:
        // "14:30" with sunrise "06:12" and sunset "20:45" is day and returns chart_fade, while
        // "21:00" returns chart_gradient_night.
        if (nowTime.after(sunriseDate) && nowTime.before(sunsetDate)) {

            switch (weatherId) {
                //Thunderstorm
                case 200, 201, 202, 210, 211, 212, 221, 230, 231, 232:
                    backgroundResId = R.drawable.chart_fade;
                    break;
                //Drizzle
                case 300:
                    backgroundResId = R.drawable.chart_fade;
                    break;
                //Rain
                case 500, 501, 502, 503, 504, 511, 520, 521, 522, 531:
                    backgroundResId = R.drawable.chart_fade;
                    break;
                //Mist
                case 701, 721:
                    backgroundResId = R.drawable.chart_fade;
                    break;
                //Clear sky and clouds
                case 800, 801, 802, 803, 804:
                    backgroundResId = R.drawable.chart_fade;
                    break;

                // An unrecognized code in daytime returns 0, just as in getWeatherBackgroundResId.
                default:
                    Log.d("setWeatherBackground", "Weather code not recognized: " + weatherId);
                    backgroundResId = 0;
                    break;
            }
        } else {
            backgroundResId = R.drawable.chart_gradient_night;
        }
        return backgroundResId;
    }

}

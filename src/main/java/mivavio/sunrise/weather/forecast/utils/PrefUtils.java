/*
 * Reads the theme, unit and location settings and converts metric values into the user's chosen
 * units. Every conversion reads its unit key again on each call, so a changed setting applies to
 * the next value shown. An unset or unrecognized unit makes wind, pressure and visibility
 * conversions return 0. setActivityTheme calls setTheme on the stored context, which on Android
 * must happen before that activity's views are inflated.
 */
package mivavio.sunrise.weather.forecast.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import mivavio.sunrise.weather.forecast.R;

/**
 * Wraps the preference stores: the theme in its private named file, the location and city in the
 * "location0" file that FirstTimeActivity and CityAdapter write, and the unit settings in the
 * default preferences.
 */
public class PrefUtils {
    private Context context;
    private SharedPreferences settingsSharedPref,
            appThemeSharedPref,
            locationSharedPref,
            citySharedPref;

    public static final String[] themes = {"Default", "Black", "Natural"};

    public PrefUtils(Context context)
    {
        this.context = context;
        appThemeSharedPref = context.getSharedPreferences("theme", Context.MODE_PRIVATE);
        // Location and city both read the same "location0" file; two handles are kept to one
        // store.
        locationSharedPref = context.getSharedPreferences("location0", Context.MODE_PRIVATE);
        citySharedPref = context.getSharedPreferences("location0", Context.MODE_PRIVATE);
        settingsSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setActivityTheme()
    {
        String themeName = getCurrentThemeName();

        // A stored name matching none of the three entries leaves the context's theme unchanged.
        if (themeName.equals(themes[0]))        {
            context.setTheme(R.style.ClearSkyTheme_NoActionBar );
        }
        else if (themeName.equals(themes[1]))        {
            context.setTheme(R.style.BlackTheme_NoActionBar );
        }
        else if (themeName.equals(themes[2]))        {
            context.setTheme(R.style.NaturalTheme_NoActionBar );
        }
    }


    public String getCurrentThemeName()
    {
        return appThemeSharedPref.getString("themeName", context.getString(R.string.default_theme));
    }

    public String getTempUnit()
    {
        return settingsSharedPref.getString("temperature_unit","def");
    }

    public String getWindUnit()
    {
        return settingsSharedPref.getString("wind_unit","def");
    }

    public String getPressureUnit()
    {
        return settingsSharedPref.getString("pressure_unit","def");
    }

    public String getVisibilityUnit()
    {
        return settingsSharedPref.getString("visibility_unit","def");
    }



    // Celsius to Fahrenheit
    public int getTempByUnit(int temp)
    {
        String unit = settingsSharedPref.getString("temperature_unit", "def");
        // Any unit other than "C", including the unset "def", converts to Fahrenheit with integer
        // maths: 20 gives 180 / 5 + 32 = 68, while -7 gives -63 / 5 = -12 (truncated) + 32 = 20.
        return unit.equals("C") ? temp : 9 * temp / 5 + 32; // Temperature in Fahrenheit = 9/5 × Temperature in Celsius + 32
    }

    public int getWindByUnit(int speed)
    {
        String unit = settingsSharedPref.getString("wind_unit", "def");

        switch (unit) {
            case "m/s":
                return speed;

            case "km/h":
                // Casts truncate: 10 m/s becomes 36 km/h, and 10 × 2.2369 = 22.369 becomes 22 mph.
                return (int) (speed * 3.6);

            case "mph":
                return (int) (speed * 2.2369);
        }

        // An unset or unrecognized unit yields 0, not the input speed.
        return 0;
    }

    public int getPressureByUnit(int pressure)
    {
        String unit = settingsSharedPref.getString("pressure_unit", "def");

        switch (unit) {
            case "mmHg":
                // 1013 × 0.75 = 759.75, truncated to 759 mmHg.
                return (int) (pressure * 0.75);

            case "hPa":
            case "mBar":
                // Hectopascals and millibars are the same unit, so the value passes through.
                return pressure;
        }

        return 0;
    }

    public int getVisibilityByUnit(int visibility)
    {
        String unit = settingsSharedPref.getString("visibility_unit", "def");

        switch (unit) {
            case "km":
                return  visibility;
            case "mi":
                // 10 km / 1.609 ≈ 6.215, truncated to 6 mi.
                return (int) (visibility / 1.609);
        }

        return 0;
    }

    public String getDescType()
    {
        return settingsSharedPref.getString("desc_type","def");
    }

    /**
     * Coordinates are stored and returned as strings, with "0" when none has been saved.
     */
    public String getLatitude() {return locationSharedPref.getString("latitude", "0"); }

    public String getLongitude() {return locationSharedPref.getString("longitude", "0"); }

    public String getCity() {
        // Returns an empty string when no city has been saved.
        return citySharedPref.getString("city", "");
    }
}

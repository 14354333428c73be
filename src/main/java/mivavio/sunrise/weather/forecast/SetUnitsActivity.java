/*
 * A settings screen for the temperature, wind, pressure and visibility units. onCreate looks up
 * four toggles, sets each one's position from the values PrefUtils reports, and then attaches one
 * listener per toggle. Each listener maps the new position to a unit string and writes it at once
 * to the default shared preferences under temperature_unit, wind_unit, pressure_unit or
 * visibility_unit. The unit-to-position mapping appears both in setSavedValues and in the
 * listeners, so both must change together.
 */
package mivavio.sunrise.weather.forecast;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import mivavio.sunrise.weather.forecast.utils.PrefUtils;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.honorato.multistatetogglebutton.ToggleButton;

public class SetUnitsActivity extends AppCompatActivity{

    private Toolbar toolbar;

    private MultiStateToggleButton tempToggle;
    private MultiStateToggleButton windToggle;
    private MultiStateToggleButton pressureToggle;
    private MultiStateToggleButton visibilityToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_units);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The changes are already saved, so leaving only closes the screen.
        toolbar.setNavigationOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tempToggle = findViewById(R.id.tempToggle);
        windToggle = findViewById(R.id.windToggle);
        pressureToggle = findViewById(R.id.pressureToggle);
        // The visibility toggle has the layout id distanceToggle.
        visibilityToggle = findViewById(R.id.distanceToggle);

        setSavedValues();
        setChangeListeners();
    }

    private void setSavedValues () {
        PrefUtils prefs = new PrefUtils(this);

        //get actual saved values
        String tempUnit = prefs.getTempUnit();
        String windUnit = prefs.getWindUnit();
        String pressureUnit = prefs.getPressureUnit();
        String visibilityUnit = prefs.getVisibilityUnit();

        //set actual values for each settings group
        if (tempUnit.equals("C"))
        {
            // Only "C" selects position 0. "F" and any other string select 1.
            tempToggle.setValue(0);
        }
        else
        {
            tempToggle.setValue(1);
        }

        // The wind order is mph 0, km/h 1, and anything else, including "m/s", 2. The default
        // "km/h" from FirstTimeActivity therefore opens on the middle position.
        if (windUnit.equals("mph"))
        {
            windToggle.setValue(0);
        }
        else if (windUnit.equals("km/h"))
        {
            windToggle.setValue(1);
        }
        else
        {
            windToggle.setValue(2);
        }

        // Pressure: "hPa" gives 0 and "mBar" gives 1. Anything else, including "mmHg", gives 2.
        if (pressureUnit.equals("hPa"))
        {
            pressureToggle.setValue(0);
        }
        else if (pressureUnit.equals("mBar"))
        {
            pressureToggle.setValue(1);
        }
        else
        {
            pressureToggle.setValue(2);
        }

        // Visibility: "km" gives 0. Anything else, including "mi", gives 1.
        if (visibilityUnit.equals("km"))
        {
            visibilityToggle.setValue(0);
        }
        else
        {
            visibilityToggle.setValue(1);
        }
    }

    private void setChangeListeners () {
        // Each listener fetches the default preferences and applies only its own key, so the four
        // settings are saved independently.
        tempToggle.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int position) {
                Log.d("tempToggle", "Position: " + position);
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(SetUnitsActivity.this);

                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();

                // A position other than 0 or 1 would store this empty string, which setSavedValues
                // reads back as position 1, the "F" slot.
                String settingUnit = "";

                switch (position)
                {
                    case 0:
                        settingUnit = "C";
                        break;

                    case 1:
                        settingUnit = "F";
                        break;
                }

                Log.d("tempToggle", "Set unit: " + settingUnit);

                preferencesEditor.putString("temperature_unit", settingUnit);
                preferencesEditor.apply();
            }
        });

        windToggle.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int position) {
                Log.d("windToggle", "Position: " + position);
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(SetUnitsActivity.this);

                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();

                // The positions follow the same order as setSavedValues: 0 mph, 1 km/h, 2 m/s.
                String settingUnit = "";

                switch (position)
                {
                    case 0:
                        settingUnit = "mph";
                        break;

                    case 1:
                        settingUnit = "km/h";
                        break;

                    case 2:
                        settingUnit = "m/s";
                        break;
                }

                preferencesEditor.putString("wind_unit", settingUnit);
                preferencesEditor.apply();
            }
        });

        pressureToggle.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int position) {
                Log.d("pressureToggle", "Position: " + position);
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(SetUnitsActivity.this);

                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();

                // An unmatched position stores an empty string, which setSavedValues shows as
                // position 2, the "mmHg" slot.
                String settingUnit = "";

                switch (position)
                {
                    case 0:
                        settingUnit = "hPa";
                        break;

                    case 1:
                        settingUnit = "mBar";
                        break;

                    case 2:
                        settingUnit = "mmHg";
                        break;
                }

                preferencesEditor.putString("pressure_unit", settingUnit);
                preferencesEditor.apply();
            }
        });

        visibilityToggle.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int position) {
                Log.d("visibilityToggle", "Position: " + position);
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(SetUnitsActivity.this);

                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();

                // An unmatched position stores an empty string, which setSavedValues shows as
                // position 1, the "mi" slot.
                String settingUnit = "";

                switch (position)
                {
                    case 0:
                        settingUnit = "km";
                        break;

                    case 1:
                        settingUnit = "mi";
                        break;
                }

                preferencesEditor.putString("visibility_unit", settingUnit);
                preferencesEditor.apply();
            }
        });
    }

}

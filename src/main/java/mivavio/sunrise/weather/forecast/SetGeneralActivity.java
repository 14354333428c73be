/*
 * A settings screen for the weather description style. onCreate looks up the toggle, sets its
 * position from the saved desc_type value, and only then attaches the listener. The listener
 * writes each new position back to the default shared preferences under desc_type. setSavedValues
 * and the listener hold the same string-to-position mapping, so both must change together.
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

public class SetGeneralActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private MultiStateToggleButton descToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_general);

        toolbar = findViewById(R.id.toolbar_general);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Nothing is left to save on leaving, because every toggle change has already been
        // written.
        toolbar.setNavigationOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        descToggle = findViewById(R.id.descToggle);

        setSavedValues();
        setChangeListeners();
    }

    /**
     * Maps the saved style to a toggle position: "Normal" gives 0, "Sweet" 1 and "Naughty" 2. Any
     * other string gives 3.
     */
    private void setSavedValues () {
        PrefUtils prefs = new PrefUtils(this);

        //get actual saved values
        String descType = prefs.getDescType();

        //set actual values for each settings group
        if (descType.equals("Normal"))
        {
            descToggle.setValue(0);
        }
        else if (descType.equals("Sweet"))
        {
            descToggle.setValue(1);
        }
        else if (descType.equals("Naughty"))
        {
            descToggle.setValue(2);
        }
        else
        {
            // This also catches "Janusz", which position 3 writes, and any value not listed above.
            descToggle.setValue(3);
        }
    }

    private void setChangeListeners () {
        // Each change is saved at once. There is no separate save step.
        descToggle.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int position) {
                Log.d("descToggle", "Position: " + position);
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(SetGeneralActivity.this);

                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();

                // A position outside 0 to 3 would store this empty string, which setSavedValues
                // would later show as position 3.
                String descType = "";

                switch (position)
                {
                    case 0:
                        descType = "Normal";
                        break;

                    case 1:
                        descType = "Sweet";
                        break;

                    case 2:
                        descType = "Naughty";
                        break;

                    case 3:
                        descType = "Janusz";
                        break;
                }

                // This key matches the "Normal" default written by FirstTimeActivity.
                preferencesEditor.putString("desc_type", descType);
                preferencesEditor.apply();
            }
        });
    }

}

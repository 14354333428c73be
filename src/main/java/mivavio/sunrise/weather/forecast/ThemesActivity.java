/*
 * Lists three themes by their localised names. Tapping one saves a fixed English key under
 * "themeName" in the "theme" preferences, starts MainActivity and closes this screen. The
 * toolbar's up arrow only finishes the activity, leaving the saved theme unchanged.
 */
package mivavio.sunrise.weather.forecast;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ThemesActivity extends AppCompatActivity {
    private Toolbar toolbar;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_themes);
        toolbar = findViewById(R.id.toolbar_themes);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called on the
        // line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // The order of this array must match the switch positions below: 0 is default, 1 is black,
        // 2 is natural.
        String[] values = new String[]{getString(R.string.default_theme),
                getString(R.string.black_theme),
                getString(R.string.natural_theme)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, values);
        listView = findViewById(R.id.themesListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                SharedPreferences prefs = getSharedPreferences("theme", MODE_PRIVATE);
                // Starting from "Default" means any position outside 0–2 still saves a valid name.
                String themeName = "Default";
                switch (pos) {
                    case 0:
                        themeName = "Default";
                        break;
                    case 1:
                        themeName = "Black";
                        break;
                    case 2:
                        themeName = "Natural";
                        break;
                }
                SharedPreferences.Editor editor = prefs.edit();
                // The stored value is the English key, not the displayed string, so the saved
                // choice does not change with the device language.
                editor.putString("themeName", themeName);
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the MainActivity started next already reads the new name.
                editor.apply();
                Intent intent = new Intent(ThemesActivity.this, MainActivity.class);
                // A new MainActivity is started rather than returning to the existing one.
                startActivity(intent);
                finish();
            }
        });
    }
}

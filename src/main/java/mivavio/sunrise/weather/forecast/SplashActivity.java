/*
 * Shows the splash layout and starts loading the bundled city list into the shared CityDataHolder
 * on a background task. After half a second it picks the next screen from the first saved
 * location. FirstTimeActivity opens if "location0" lacks a latitude or longitude, and MainActivity
 * opens otherwise. The splash then finishes itself.
 */
package mivavio.sunrise.weather.forecast;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import mivavio.sunrise.weather.forecast.data.City;
import mivavio.sunrise.weather.forecast.data.CityDataHolder;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("SplashScreen", "onCreate");
        setContentView(R.layout.activity_splash);

        // Loading starts before the navigation timer, but nothing waits for it, so the next screen
        // can open while cities are still being added.
        new LoadCitiesList().execute();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing key reads back as the empty-string default, so either coordinate being
                // absent sends the user to first-time setup.
                SharedPreferences location1 = getSharedPreferences("location0", MODE_PRIVATE);
                String latitude1 = location1.getString("latitude", "");
                String longitude1 = location1.getString("longitude", "");
                Log.d("SplashScreen", "First city: " + " latitude: " + latitude1 + " longitude: " + longitude1);

                if (latitude1.isEmpty() || longitude1.isEmpty()) {
                    Log.d("SplashScreen", "Start first screen");
                    Intent intent = new Intent(SplashActivity.this, FirstTimeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        }, 500);
    }

    /**
     * Only doInBackground does any work. The "Executed" result is never read, and the other
     * callbacks are empty.
     */
    private class LoadCitiesList extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            System.out.println("onPreExecute");

        }

        @Override
        protected String doInBackground(String... strings) {
            System.out.println("doInBackground");

            loadCityList();
            System.out.println("After doInBackground");
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Reads the whole asset into memory, then adds each entry to the shared CityDataHolder, once
     * per process. Every entry must have "name", "country", "lat" and "lng". The first entry
     * missing one stops the loop, and cities added before it stay in the holder.
     */
    private void loadCityList() {
        System.out.println("loadCityList()");
        // Any non-empty holder counts as loaded, including one left partly filled when an earlier
        // parse stopped at a bad entry.
        if (CityDataHolder.getInstance().size() > 0) {
            return;
        }
        String json = null;
        try {
            InputStream is = getAssets().open("cities_min.json");
            // The buffer is sized from available() and filled by a single read call before the
            // stream is closed.
            int size = is.available();
            System.out.println("size: " + size);
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONArray citiesArray = new JSONArray(json);
            int len = citiesArray.length();
            for (int i = 0; i < len; i++) {
                // getJSONObject and getString throw JSONException when an element is not an object
                // or a key is absent, which ends the loop in the catch below.
                JSONObject cityJSON = citiesArray.getJSONObject(i);
                City city = new City();
                city.setName(cityJSON.getString("name"));
                city.setCountry(cityJSON.getString("country"));
                city.setLatitude(cityJSON.getString("lat"));
                city.setLongitude(cityJSON.getString("lng"));
                CityDataHolder.getInstance().addCity(city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

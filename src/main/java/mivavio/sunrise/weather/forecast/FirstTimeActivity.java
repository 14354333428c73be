/*
 * A first-run screen that gets a location before handing over to MainActivity. Each time it is
 * created, it writes default theme and unit preferences and initializes the Places SDK. If there
 * is no network, it opens NoInternetActivity on top. The GPS button asks for location permission
 * and checks location settings, then starts MainActivity at once. The city button opens a Places
 * autocomplete overlay, and onActivityResult stores the chosen city's name and coordinates in the
 * "location0" preferences before starting MainActivity.
 */
package mivavio.sunrise.weather.forecast;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import mivavio.sunrise.weather.forecast.utils.PrefUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FirstTimeActivity extends AppCompatActivity {

    /**
     * onActivityResult matches this code. The permission request also uses 1, but its answer goes
     * to onRequestPermissionsResult, not onActivityResult. The location settings dialog uses 1001.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_first_time);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This runs on every creation, so it overwrites any units or theme the user chose before
        // with the defaults.
        setDefaultSettings();

        // Initialize the SDK
        if (!Places.isInitialized()) {
            // Places must be initialized before the Autocomplete intent builder in
            // onSelectCityButtonClicked is used. The guard skips a second initialization if
            // another activity already did it, and Locale.US sets the language of place results.
            Places.initialize(getApplicationContext(), getString(R.string.places_api_key), Locale.US);
        }

        // This activity is not finished, so when NoInternetActivity finishes itself after the
        // connection returns, the user lands back here.
        if (!hasInternetAccess()) {
            Intent i = new Intent(this, NoInternetActivity.class);
            startActivity(i);
        }
    }

    protected boolean hasInternetAccess() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // counts that case as offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    public void onGPSButtonClicked(View v) {
        // The permission dialog and the settings check are both asynchronous, and the boolean
        // result is not used here, so MainActivity starts before the user answers either prompt.
        isPermissionGranted();
        displayLocationSettingsRequest(this);

        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    public void onSelectCityButtonClicked(View v) {
        System.out.print("FirstTimeActivity | onSelectCityButtonClicked");
        // LAT_LNG must be among the requested fields because onActivityResult reads the
        // coordinates from the returned place.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                .build(this);
        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled overlay (RESULT_CANCELED) matches neither branch below, so nothing is saved
        // and this screen stays open.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                Log.i("CitySearch", "Place: " + place.getName());
                LatLng coords = place.getLatLng();

                SharedPreferences locationPreferences =
                        getSharedPreferences("location0", MODE_PRIVATE);
                SharedPreferences.Editor preferencesEditor = locationPreferences.edit();

                // Coordinates are stored as strings, for example 52.2297 becomes "52.2297", so
                // readers must parse them back to double.
                preferencesEditor.putString("latitude", Double.toString(coords.latitude));
                preferencesEditor.putString("longitude", Double.toString(coords.longitude));
                preferencesEditor.putString("city", place.getName().toString());

                // apply updates the in-memory preferences at once and writes to disk later, so the
                // MainActivity started next can already read these values.
                preferencesEditor.apply();

                Intent mainActivityIntent = new Intent(this, MainActivity.class);
                startActivity(mainActivityIntent);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("CitySearch", status.getStatusMessage());
            }
        }
    }


    /**
     * Builds a client just for this check. It describes high-accuracy updates every 10 s, and
     * never faster than every 5 s, so the system can judge whether the current location settings
     * can serve them.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Asks for the resolution dialog to be shown whenever the settings fall short.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("locationRequest", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("locationRequest", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // The result of the system dialog comes back with request code 1001,
                            // which onActivityResult does not handle.
                            status.startResolutionForResult(FirstTimeActivity.this, 1001);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("locationRequest", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("locationRequest", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
                // The client served only this check.
                googleApiClient.disconnect();
            }
        });
    }

    /**
     * Returns true only if fine location is already granted. Otherwise it starts the permission
     * request and returns false right away, before the user answers.
     */
    private boolean isPermissionGranted() {
        Log.d("FirstTimeActivity", "checkLocationPermission");
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d("checkLocationPermission", "Before permission request");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            Log.d("checkLocationPermission", "After permission request");
            return false;
        } else {
            Log.d("checkLocationPermission", "Permission is already granted");
            return true;
        }
    }

    private void setDefaultSettings() {
        SharedPreferences sharedPreferences =
                getSharedPreferences("theme", MODE_PRIVATE);

        SharedPreferences sharedPreferencesSettings =
                PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor theme = sharedPreferences.edit();
        SharedPreferences.Editor settings = sharedPreferencesSettings.edit();

        theme.putString("themeName", "Default");
        // These strings must match what SetUnitsActivity and SetGeneralActivity compare against.
        // Here they select toggle positions 0, 1, 0, 0 and 0 for temperature, wind, pressure,
        // visibility and description.
        settings.putString("temperature_unit", "C");
        settings.putString("wind_unit", "km/h");
        settings.putString("pressure_unit", "hPa");
        settings.putString("visibility_unit", "km");
        settings.putString("desc_type", "Normal");

        theme.apply();
        settings.apply();

        // Reads the values back through PrefUtils only to log them.
        PrefUtils prefs = new PrefUtils(this);

        String currentTheme = prefs.getCurrentThemeName();
        String tempUnit = prefs.getTempUnit();
        String descType = prefs.getDescType();

        Log.d("defaultSettings", "theme: " + currentTheme);
        Log.d("defaultSettings", "temp: " + tempUnit);
        Log.d("defaultSettings", "desc_type: " + descType);
    }

}

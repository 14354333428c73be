/*
 * Covers the first minutes of use: which screen a launch leads to, the defaults first run writes,
 * the no-connection screen, choosing a place through the autocomplete, and the GPS button.
 * Screens.launch returns the intent of the screen a launch starts, and the location0 preference
 * file decides between first run and the main screen. The pick helper plays the autocomplete round
 * trip the place tests share: it opens the autocomplete from the first-run button, drives it,
 * hands its result back, and returns whatever screen the first-run activity then started.
 */
package mivavio.sunrise.weather.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.libraries.places.widget.AutocompleteActivity;

import mivavio.sunrise.weather.forecast.data.City;
import mivavio.sunrise.weather.forecast.data.CityDataHolder;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Jobs 1 to 5: launch, first-run defaults, no connection, picking a city, the GPS button. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchWithoutLocationOpensFirstRunAndLoadsTheCityListOnce() throws Exception {
        // No location is saved, so the launch leads to first run.
        Intent next = Screens.launch();
        assertEquals(FirstTimeActivity.class.getName(), next.getComponent().getClassName());
        // A second launch must not add the cities again; if it did, the count below would exceed
        // the bundled one.
        Screens.launch();

        InputStream asset = Screens.app().getAssets().open("cities_min.json");
        // Counts the entries of the bundled file, to compare with what was loaded.
        int bundled = new JSONArray(new String(asset.readAllBytes(), StandardCharsets.UTF_8)).length();
        assertEquals(bundled, CityDataHolder.getInstance().size());
        City last = CityDataHolder.getInstance().getCityList().get(bundled - 1);
        assertFalse(last.getName().isEmpty());
        // Throws, failing the test, unless the last city's latitude parses as a number.
        Double.parseDouble(last.getLatitude());
    }

    @Test
    public void launchWithSavedLocationOpensTheMainScreen() {
        // Any saved coordinates skip first run.
        Screens.app().getSharedPreferences("location0", 0).edit()
                .putString("latitude", "52.2297").putString("longitude", "21.0122").apply();
        assertEquals(MainActivity.class.getName(), Screens.launch().getComponent().getClassName());
    }

    @Test
    public void firstRunOverwritesSettingsWithTheDefaults() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Screens.app());
        // Non-default values go in first, so the asserts below prove first run overwrote them
        // rather than found them unset.
        settings.edit().putString("temperature_unit", "F").putString("desc_type", "Sweet").apply();
        Screens.app().getSharedPreferences("theme", 0).edit().putString("themeName", "Black").apply();

        Robolectric.buildActivity(FirstTimeActivity.class).setup();

        assertEquals("Default", Screens.app().getSharedPreferences("theme", 0).getString("themeName", null));
        assertEquals("C", settings.getString("temperature_unit", null));
        assertEquals("km/h", settings.getString("wind_unit", null));
        assertEquals("hPa", settings.getString("pressure_unit", null));
        assertEquals("km", settings.getString("visibility_unit", null));
        assertEquals("Normal", settings.getString("desc_type", null));
    }

    @Test
    public void withoutConnectionTryAgainClosesOnlyOnceConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) Screens.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity firstRun = Robolectric.buildActivity(FirstTimeActivity.class).setup().get();
        Intent next = shadowOf(firstRun).getNextStartedActivity();
        assertEquals(NoInternetActivity.class.getName(), next.getComponent().getClassName());

        Activity noInternet = Robolectric.buildActivity(NoInternetActivity.class, next).setup().get();
        noInternet.findViewById(R.id.btn_try_again).performClick();
        // Still disconnected, so try again keeps the screen open.
        assertFalse(noInternet.isFinishing());

        // A connected Wi-Fi network; the next tap closes the screen.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        noInternet.findViewById(R.id.btn_try_again).performClick();
        assertTrue(noInternet.isFinishing());
    }

    /** Taps "Select city", then lets the autocomplete answer as the user drives it. */
    private Intent pick(Activity firstRun, String typed, boolean submit, boolean back) {
        firstRun.findViewById(R.id.btn_select_city).performClick();
        // The start for a result is also queued as a plain start. Clearing it keeps the final read
        // from returning the autocomplete.
        Intent request = shadowOf(firstRun).getNextStartedActivityForResult().intent;
        shadowOf(firstRun).getNextStartedActivity();
        Activity autocomplete = Robolectric.buildActivity(AutocompleteActivity.class, request).setup().get();
        EditText query = autocomplete.findViewById(android.R.id.edit);
        query.setText(typed);
        // Back cancels, IME search submits the typed text, and otherwise the first suggestion is
        // tapped.
        if (back) {
            autocomplete.onBackPressed();
        } else if (submit) {
            query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else {
            shadowOf((ListView) autocomplete.findViewById(android.R.id.list)).performItemClick(0);
        }
        // Every path must close the autocomplete before its result is delivered.
        assertTrue(autocomplete.isFinishing());
        shadowOf(firstRun).receiveResult(request, shadowOf(autocomplete).getResultCode(), shadowOf(autocomplete).getResultIntent());
        // Null when the result led nowhere, as after an error or a cancel.
        return shadowOf(firstRun).getNextStartedActivity();
    }

    @Test
    public void pickedPlaceIsSavedAndOpensTheMainScreen() {
        Activity firstRun = Robolectric.buildActivity(FirstTimeActivity.class).setup().get();
        // Tapping the first suggestion for "krak" chooses Krakow.
        Intent next = pick(firstRun, "krak", false, false);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences location = Screens.app().getSharedPreferences("location0", 0);
        assertEquals("Krakow", location.getString("city", null));
        assertEquals("50.0647", location.getString("latitude", null));
        assertEquals("19.945", location.getString("longitude", null));
    }

    @Test
    public void autocompleteErrorAndCancelSaveNothing() {
        Activity firstRun = Robolectric.buildActivity(FirstTimeActivity.class).setup().get();
        // Submitting text that matches no place ends in an error, and backing out cancels; neither
        // path starts a screen.
        assertNull(pick(firstRun, "Atlantis", true, false));
        assertNull(pick(firstRun, "War", false, true));
        // Neither path writes anything to the location file.
        assertTrue(Screens.app().getSharedPreferences("location0", 0).getAll().isEmpty());
    }

    @Test
    public void gpsButtonAsksForLocationAndOpensTheMainScreen() {
        Activity firstRun = Robolectric.buildActivity(FirstTimeActivity.class).setup().get();
        firstRun.findViewById(R.id.btn_gps).performClick();
        // Runs the work the tap posted before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(firstRun).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(MainActivity.class.getName(),
                shadowOf(firstRun).getNextStartedActivity().getComponent().getClassName());
        // First run stays open behind the main screen.
        assertFalse(firstRun.isFinishing());
    }
}

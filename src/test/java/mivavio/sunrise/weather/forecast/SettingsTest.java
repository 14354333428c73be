/*
 * Checks the theme, unit and description-style screens under Robolectric, then the main screen
 * that reads their saved choices. Each test starts from the first-run defaults and drives the
 * settings screens by clicking list items or toggle buttons. It then reads the values back from
 * the preferences, or from a fresh instance of the same screen. Finally it starts MainActivity for
 * the saved place and recomputes the converted or restyled texts from the cached weather.
 */
package mivavio.sunrise.weather.forecast;

import static mivavio.sunrise.weather.forecast.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import mivavio.sunrise.weather.forecast.data.Details;
import mivavio.sunrise.weather.forecast.data.Forecast;
import mivavio.sunrise.weather.forecast.service.RemoteFetch;
import mivavio.sunrise.weather.forecast.utils.WeatherContentUtils;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 10 to 12: themes, units and description style, and what the main screen makes of them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String LAT = "53.42894";
    private static final String LON = "14.55302";
    /**
     * Units and description style are stored in the default preferences; the theme uses its own
     * "theme" file.
     */
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Screens.app());

    @Before
    public void newInstall() {
        Screens.firstRun();
    }

    private static MultiStateToggleButton toggle(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * The toggle's child views are its buttons in order, so clicking child n picks position n.
     */
    private static void tap(MultiStateToggleButton toggle, int position) {
        ((ViewGroup) toggle).getChildAt(position).performClick();
    }

    @Test
    public void pickingBlackSavesItAndTheMainScreenReopensBlack() {
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        ListView list = themes.findViewById(R.id.themesListView);
        assertEquals("Natural", list.getItemAtPosition(2));
        // Position 1 is the Black theme; clicking it saves the name and finishes the screen.
        shadowOf(list).performItemClick(1);

        assertEquals("Black", Screens.app().getSharedPreferences("theme", 0).getString("themeName", null));
        assertTrue(themes.isFinishing());
        // The main screen is rebuilt from the intent the theme screen started, so its theme comes
        // from the saved choice.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(themes).getNextStartedActivity()).setup().get();
        TypedValue primary = new TypedValue();
        main.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(main.getColor(R.color.black_primary), primary.data);
    }

    @Test
    public void unitsShowTheSavedOnesSaveChangesAndTheMainScreenConverts() {
        SetUnitsActivity units = Robolectric.buildActivity(SetUnitsActivity.class).setup().get();
        // First-run defaults put temperature, pressure and distance on position 0 and wind on
        // position 1.
        assertEquals(0, toggle(units, R.id.tempToggle).getValue());
        assertEquals(1, toggle(units, R.id.windToggle).getValue());
        assertEquals(0, toggle(units, R.id.pressureToggle).getValue());
        assertEquals(0, toggle(units, R.id.distanceToggle).getValue());

        // Positions map to saved strings: wind 2 is "m/s" and 0 is "mph", pressure 1 is "mBar" and
        // 2 is "mmHg", temperature 1 is "F", and distance 1 is "mi".
        tap(toggle(units, R.id.windToggle), 2);
        assertEquals("m/s", settings.getString("wind_unit", null));
        tap(toggle(units, R.id.pressureToggle), 1);
        assertEquals("mBar", settings.getString("pressure_unit", null));
        tap(toggle(units, R.id.tempToggle), 1);
        tap(toggle(units, R.id.windToggle), 0);
        tap(toggle(units, R.id.pressureToggle), 2);
        tap(toggle(units, R.id.distanceToggle), 1);
        assertEquals("F", settings.getString("temperature_unit", null));
        assertEquals("mph", settings.getString("wind_unit", null));
        assertEquals("mmHg", settings.getString("pressure_unit", null));
        assertEquals("mi", settings.getString("visibility_unit", null));
        assertTrue(toggle(units, R.id.distanceToggle).getChildAt(1).isSelected());

        // The toolbar's navigation button is an ImageButton child; clicking it is expected to
        // finish the units screen.
        Toolbar toolbar = units.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(units.isFinishing());
        // A new instance reads its positions from the saved preferences, which proves the taps
        // were stored.
        SetUnitsActivity reopened = Robolectric.buildActivity(SetUnitsActivity.class).setup().get();
        assertEquals(1, toggle(reopened, R.id.tempToggle).getValue());
        assertEquals(0, toggle(reopened, R.id.windToggle).getValue());
        assertEquals(2, toggle(reopened, R.id.pressureToggle).getValue());

        Screens.saveLocation("Szczecin", LAT, LON);
        MainActivity main = Screens.main();
        View screen = main.getWindow().getDecorView();
        Forecast today = RemoteFetch.getWeatherByLatLng(main, LAT, LON);
        Details details = today.getDetails();
        // All conversions drop the fraction with an int cast: 5 m/s × 2.2369 = 11.18 gives 11 mph,
        // 1013 hPa × 0.75 = 759.75 gives 759 mmHg, and 10000 m / 1000 / 1.609 ≈ 6.2 gives 6 mi.
        assertEquals((9 * today.getTemp() / 5 + 32) + "°F", text(screen, R.id.tv_temp));
        assertEquals((int) (details.getWind() * 2.2369) + " mph", text(screen.findViewById(R.id.details_wind), R.id.tv_detailVal));
        assertEquals((int) (details.getPressure() * 0.75) + " mmHg", text(screen.findViewById(R.id.details_pressure), R.id.tv_detailVal));
        assertEquals((int) (details.getVisibility() / 1000 / 1.609) + " mi",
                text(screen.findViewById(R.id.details_visibility), R.id.tv_detailVal));
    }

    @Test
    public void sweetStyleIsSavedAndTheMainScreenSpeaksIt() {
        SetGeneralActivity general = Robolectric.buildActivity(SetGeneralActivity.class).setup().get();
        // Style position 0 is the first-run default; position 3 saves "Janusz" and position 1
        // saves "Sweet".
        assertEquals(0, toggle(general, R.id.descToggle).getValue());
        tap(toggle(general, R.id.descToggle), 3);
        assertEquals("Janusz", settings.getString("desc_type", null));
        // A fresh instance shows position 3, so the choice was saved before the second tap.
        assertEquals(3, toggle(Robolectric.buildActivity(SetGeneralActivity.class).setup().get(), R.id.descToggle).getValue());
        tap(toggle(general, R.id.descToggle), 1);
        assertEquals("Sweet", settings.getString("desc_type", null));

        Screens.saveLocation("Szczecin", LAT, LON);
        MainActivity main = Screens.main();
        // Both calls read the same cached row, so the code and the temperature come from one
        // fetch.
        int code = RemoteFetch.getWeatherByLatLng(main, LAT, LON).getCode();
        int temp = RemoteFetch.getWeatherByLatLng(main, LAT, LON).getTemp();
        String sweet = new WeatherContentUtils(main).getWeatherDescById(code);
        assertEquals(sweet, text(main, R.id.tv_weather_desc));
        // stringId maps the shown text back to its resource, and the resource name's suffix shows
        // which style produced it.
        assertTrue(main.getResources().getResourceEntryName(stringId(main, sweet)).endsWith("_sweet"));
        assertTrue(main.getResources().getResourceEntryName(stringId(main, new WeatherContentUtils(main).getTempDesc(temp))).endsWith("_sweet"));
        assertEquals(new WeatherContentUtils(main).getTempDesc(temp), text(main, R.id.tv_temp_desc));
    }

    /** The id of the app's string resource with this text. */
    private static int stringId(Activity activity, String value) throws AssertionError {
        // Each public static int field of R.string is a string id, so each one is loaded and
        // compared until one matches. If several resources share the text, the first one this
        // reflection order yields is returned.
        for (java.lang.reflect.Field field : R.string.class.getFields()) {
            try {
                if (activity.getString(field.getInt(null)).equals(value)) {
                    return field.getInt(null);
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // Ending the loop without a match means the text is not any of the app's strings.
        throw new AssertionError("no string " + value);
    }
}

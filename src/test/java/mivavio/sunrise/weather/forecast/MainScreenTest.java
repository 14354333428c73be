/*
 * Runs the main screen under Robolectric and checks each value it shows against the same cached
 * weather, read back through RemoteFetch and formatted with WeatherContentUtils. Each test starts
 * from the first-run defaults and either saves a place or gives the device a last known location.
 * It then starts MainActivity through Screens.main, which waits for the background fetch to
 * finish, and reads text views, drawables and chart data from the window. Further tests cover the
 * Fahrenheit setting, the 30-minute cache window and where each menu item leads.
 */
package mivavio.sunrise.weather.forecast;

import static mivavio.sunrise.weather.forecast.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;

import mivavio.sunrise.weather.forecast.chartconf.ChartFormatter;
import mivavio.sunrise.weather.forecast.chartconf.ChartRenderer;
import mivavio.sunrise.weather.forecast.data.Details;
import mivavio.sunrise.weather.forecast.data.Forecast;
import mivavio.sunrise.weather.forecast.db.DataBaseHelper;
import mivavio.sunrise.weather.forecast.service.RemoteFetch;
import mivavio.sunrise.weather.forecast.utils.WeatherContentUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 6 to 8: the main screen's current weather, details, five days and charts. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Coordinates are kept as strings because the saved location and RemoteFetch both take them as
     * text.
     */
    private static final String LAT = "53.42894";
    private static final String LON = "14.55302";

    @Before
    public void newInstall() {
        // The first-run screen writes the default settings before every test; the °C, hPa and km/h
        // suffixes expected below rest on those defaults.
        Screens.firstRun();
    }

    /**
     * Each details row is its own included layout holding a tv_detailVal, so the row has to be
     * found by id before its value text.
     */
    private static String detail(View screen, int id) {
        return text(screen.findViewById(id), R.id.tv_detailVal);
    }

    @Test
    public void showsTheSavedPlacesWeatherDetailsFiveDaysAndCharts() throws Exception {
        Screens.saveLocation("Szczecin", LAT, LON);
        MainActivity main = Screens.main();
        View screen = main.getWindow().getDecorView();

        // These read back from the cache that the screen's fetch just filled, so the expected
        // values come from the same data the screen used.
        Forecast today = RemoteFetch.getWeatherByLatLng(main, LAT, LON);
        ArrayList<Forecast> forecast = RemoteFetch.getForecastByLatLng(main, LAT, LON);
        WeatherContentUtils content = new WeatherContentUtils(main);
        Details details = today.getDetails();
        assertEquals("Szczecin", text(screen, R.id.tv_city));
        assertEquals(today.getTemp() + "°C", text(screen, R.id.tv_temp));
        assertEquals(content.getWeatherDescById(today.getCode()), text(screen, R.id.tv_weather_desc));
        assertEquals(content.getTempDesc(today.getTemp()), text(screen, R.id.tv_temp_desc));
        long now = System.currentTimeMillis() / 1000;
        // Night means at or before sunrise, or at or after sunset, both in epoch seconds. With
        // sunrise at 1000 and sunset at 2000, now = 2000 counts as night.
        boolean night = now <= details.getSunriseEpoch() || now >= details.getSunsetEpoch();
        assertEquals(content.getIconById(today.getCode(), night), text(screen, R.id.tv_weather_icon));
        // Robolectric records the resource id each drawable was loaded from, which lets the test
        // compare the layout's background with the expected gradient.
        assertEquals(content.getWeatherBackgroundResId(today.getCode(), details.getSunriseEpoch(), details.getSunsetEpoch(),
                details.getTimezone()), shadowOf(main.findViewById(R.id.main_layout).getBackground()).getCreatedFromResId());

        assertEquals(details.getHumidity() + " %", detail(screen, R.id.details_humidity));
        assertEquals(details.getPressure() + " hPa", detail(screen, R.id.details_pressure));
        // Wind is stored in m/s and shown in km/h, with the fraction dropped by the int cast: 4.1
        // m/s × 3.6 = 14.76, shown as "14 km/h".
        assertEquals((int) (details.getWind() * 3.6) + " km/h", detail(screen, R.id.details_wind));
        // Visibility is stored in metres and shown in kilometres, so 10000 appears as 10.
        assertEquals(details.getVisibility() / 1000 + " km", detail(screen, R.id.details_visibility));
        assertEquals(details.getSunriseString(), detail(screen, R.id.details_sunrise));
        assertEquals(details.getSunsetString(), detail(screen, R.id.details_sunset));
        assertEquals(today.getTempFL() + "°C", detail(screen, R.id.details_feels_like));

        // Five different days, the first one that of the first forecast time at the place.
        int[] rows = {R.id.forecast_day1, R.id.forecast_day2, R.id.forecast_day3, R.id.forecast_day4, R.id.forecast_day5};
        // Collecting the day names in a set proves the five rows name five different days.
        Set<String> days = new HashSet<>();
        for (int row : rows) {
            days.add(text(screen.findViewById(row), R.id.tv_forecast1Day));
            assertTrue(text(screen.findViewById(row), R.id.tv_forecast1TempMax).endsWith("°"));
        }
        assertEquals(5, days.size());
        java.time.ZonedDateTime first = forecast.get(0).getDateTime();
        // java.time numbers Monday 1 to Sunday 7; % 7 + 1 turns that into Sunday 1 to Saturday 7,
        // so Wednesday (3) becomes 4 and Sunday (7) becomes 1.
        assertEquals(content.getDayName(first.getDayOfWeek().getValue() % 7 + 1),
                text(screen.findViewById(R.id.forecast_day1), R.id.tv_forecast1Day));
        // Month names are looked up from zero, so December (12) asks for index 11.
        assertEquals(first.getDayOfMonth() + " " + content.getMonthName(first.getMonthValue() - 1),
                text(screen.findViewById(R.id.forecast_day1), R.id.tv_forecast1Date));
        // The first row's maximum is the highest getTempMax among forecast times that fall on the
        // first forecast's local date.
        int max = Integer.MIN_VALUE;
        for (Forecast entry : forecast) {
            if (entry.getDateTime().toLocalDate().equals(first.toLocalDate())) {
                max = Math.max(max, entry.getTempMax());
            }
        }
        assertEquals(max + "°", text(screen.findViewById(R.id.forecast_day1), R.id.tv_forecast1TempMax));

        LineChart temperature = main.findViewById(R.id.chart_temp);
        List<Entry> points = temperature.getData().getDataSetByIndex(0).getValues();
        // The eleven points are the nine forecast temperatures at x = 1 to 9, plus one point at
        // each end (x = 0 and x = 10) that the formatters leave unlabelled.
        assertEquals(11, points.size());
        // Point x holds forecast x − 1, so the first forecast time sits at x = 1.
        for (int x = 1; x <= 9; x++) {
            assertEquals(forecast.get(x - 1).getTemp(), points.get(x).getY(), 0);
        }
        assertTrue(temperature.getXAxis().getValueFormatter() instanceof XTempAxisValueFormatter);
        assertTrue(temperature.getData().getDataSetByIndex(0).getValueFormatter() instanceof ChartFormatter.YTempAxisValueFormatter);
        assertTrue(temperature.getRenderer() instanceof ChartRenderer);
        int gradient = shadowOf(temperature.getBackground()).getCreatedFromResId();
        // Whether the day or the night gradient is used depends on the time the test runs, so
        // either one passes.
        assertTrue(gradient == R.drawable.chart_fade || gradient == R.drawable.chart_gradient_night);

        BarChart rain = main.findViewById(R.id.chart_rain);
        List<BarEntry> bars = rain.getData().getDataSetByIndex(0).getValues();
        // The first bar sits at x = 1, and bar i holds forecast i + 1, so the last of the seven
        // bars (index 6) shows forecast 7.
        assertEquals(7, bars.size());
        assertEquals(1, bars.get(0).getX(), 0);
        assertEquals((float) forecast.get(7).getPrecipitation(), bars.get(6).getY(), 0);
        assertTrue(rain.getXAxis().getValueFormatter() instanceof XRainAxisValueFormatter);
        assertTrue(rain.getData().getDataSetByIndex(0).getValueFormatter() instanceof ChartFormatter.YRainAxisValueFormatter);
    }

    @Test
    public void showsTemperaturesInFahrenheitWhenChosen() {
        // This must be saved before the main screen starts, because the screen reads the unit when
        // it shows the weather.
        PreferenceManager.getDefaultSharedPreferences(Screens.app()).edit().putString("temperature_unit", "F").apply();
        Screens.saveLocation("Szczecin", LAT, LON);
        MainActivity main = Screens.main();

        Forecast today = RemoteFetch.getWeatherByLatLng(main, LAT, LON);
        // Integer arithmetic truncates toward zero: 3 °C gives 27 / 5 = 5, plus 32 = 37°F; −3 °C
        // gives −5 + 32 = 27°F.
        assertEquals((9 * today.getTemp() / 5 + 32) + "°F", text(main, R.id.tv_temp));
    }

    @Test
    public void withoutSavedPlaceShowsTheDevicesLastKnownLocation() {
        // With no saved place, the screen falls back to the last known GPS location, which the
        // shadowed LocationManager is given here along with an enabled provider.
        LocationManager locations = (LocationManager) Screens.app().getSystemService(Context.LOCATION_SERVICE);
        Location sydney = new Location(LocationManager.GPS_PROVIDER);
        sydney.setLatitude(-33.86785);
        sydney.setLongitude(151.20732);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, sydney);

        MainActivity main = Screens.main();

        Forecast today = RemoteFetch.getWeatherByLatLng(main, "-33.86785", "151.20732");
        // The cached timezone shows that the weather fetched was for the device's coordinates.
        assertEquals("Australia/Sydney", today.getDetails().getTimezone());
        assertEquals(today.getTemp() + "°C", text(main, R.id.tv_temp));
    }

    /** Weather fetched less than 30 minutes ago is shown from the cache; older is fetched again. */
    @Test
    public void cachedWeatherIsShownForHalfAnHourThenFetchedAgain() {
        // Fetching once first stores the place's weather; the rows written below then overwrite
        // today's row with marked values of 99 and a timestamp 29 minutes old.
        Screens.saveLocation("Szczecin", LAT, LON);
        RemoteFetch.updateWeatherData(Screens.app(), WeatherDataTest.city("Szczecin", LAT, LON));
        long now = System.currentTimeMillis() / 1000;
        DataBaseHelper db = new DataBaseHelper(Screens.app()).open();
        db.insertToday("Szczecin", "", LAT, LON, 800, 99, 99, 99, 99, 50, 1000, 3, 10000, now - 3600, now + 3600, now - 29 * 60);
        db.close();
        // At 29 minutes old the cached row is still used, so the marked 99° is shown.
        assertEquals("99°C", text(Screens.main(), R.id.tv_temp));

        db = new DataBaseHelper(Screens.app()).open();
        // At 31 minutes old the same row is past the window, so starting the screen fetches again
        // and replaces the 99°.
        db.insertToday("Szczecin", "", LAT, LON, 800, 99, 99, 99, 99, 50, 1000, 3, 10000, now - 3600, now + 3600, now - 31 * 60);
        db.close();
        MainActivity main = Screens.main();
        assertEquals(RemoteFetch.getWeatherByLatLng(main, LAT, LON).getTemp() + "°C", text(main, R.id.tv_temp));
        assertTrue(!text(main, R.id.tv_temp).equals("99°C"));
    }

    @Test
    public void menuOpensSearchThemesUnitsAndDescriptionStyle() {
        Screens.saveLocation("Szczecin", LAT, LON);
        MainActivity main = Screens.main();
        int[] items = {R.id.item_search, R.id.item_themes, R.id.item_units, R.id.item_general};
        Class<?>[] screens = {SearchLocationActivity.class, ThemesActivity.class, SetUnitsActivity.class, SetGeneralActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // only the screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

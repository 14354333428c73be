/*
 * Calls RemoteFetch.updateWeatherData for real coordinates and reads the results back from the
 * SQLite cache with getWeatherByLatLng and getForecastByLatLng. Some tests seed the cache directly
 * through DataBaseHelper with marked values (99°, epoch 1000, 0.4 rain, 7°). They then check
 * whether a later fetch replaces those rows or leaves them untouched. Rows are looked up by
 * latitude and longitude strings, so two places stay apart.
 */
package mivavio.sunrise.weather.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import mivavio.sunrise.weather.forecast.data.City;
import mivavio.sunrise.weather.forecast.data.Forecast;
import mivavio.sunrise.weather.forecast.db.DataBaseHelper;
import mivavio.sunrise.weather.forecast.service.RemoteFetch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** RemoteFetch against the running weather server stand-in, and the SQLite cache behind it. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataTest {
    /**
     * Weather codes the fetched current weather is expected to use.
     */
    private static final List<Integer> KNOWN_CODES = Arrays.asList(800, 801, 802, 803, 804, 500, 501, 300, 701, 200);

    private final Context context = Screens.app();

    /**
     * Shared with MainScreenTest to fetch a place without going through the search screen.
     */
    static City city(String name, String latitude, String longitude) {
        City city = new City();
        city.setName(name);
        city.setLatitude(latitude);
        city.setLongitude(longitude);
        return city;
    }

    /**
     * Writes a today row with the marked temperature on all four temperature fields and zero for
     * every time field, so a fetched row can be told apart from it.
     */
    private static void insertToday(Context context, String lat, String lon, int temp) {
        DataBaseHelper db = new DataBaseHelper(context).open();
        db.insertToday("Old", "", lat, lon, 800, temp, temp, temp, temp, 50, 1000, 3, 10000, 0, 0, 0);
        db.close();
    }

    @Test
    public void fetchReadsBackTodaysWeatherAndFortyForecastTimes() {
        long start = Instant.now().getEpochSecond();
        RemoteFetch.updateWeatherData(context, city("Szczecin", "53.42894", "14.55302"));

        Forecast today = RemoteFetch.getWeatherByLatLng(context, "53.42894", "14.55302");
        assertTrue(KNOWN_CODES.contains(today.getCode()));
        assertTrue(today.getTempMin() <= today.getTemp() && today.getTemp() <= today.getTempMax());
        assertTrue(today.getDetails().getHumidity() > 0 && today.getDetails().getHumidity() <= 100);
        assertTrue(today.getDetails().getPressure() > 900);
        assertTrue(today.getDetails().getWind() >= 1);
        assertTrue(today.getDetails().getVisibility() >= 1000);
        assertEquals("Europe/Warsaw", today.getDetails().getTimezone());
        // Szczecin in December: the sun rises at about eight and sets before four, local time.
        long sunrise = today.getDetails().getSunriseEpoch();
        long sunset = today.getDetails().getSunsetEpoch();
        // Day length between 6 and 18 hours, with sunrise and sunset on the same local date, shows
        // that the stored times are epoch seconds for this place.
        assertTrue(sunset - sunrise > 6 * 3600 && sunset - sunrise < 18 * 3600);
        assertEquals(Instant.ofEpochSecond(sunrise).atZone(ZoneId.of("Europe/Warsaw")).toLocalDate(),
                Instant.ofEpochSecond(sunset).atZone(ZoneId.of("Europe/Warsaw")).toLocalDate());
        assertTrue(today.getEpochTime() >= start);

        ArrayList<Forecast> forecast = RemoteFetch.getForecastByLatLng(context, "53.42894", "14.55302");
        // Forty times three hours apart cover five days; the first one lies after the fetch began.
        assertEquals(40, forecast.size());
        for (int i = 1; i < forecast.size(); i++) {
            assertEquals(3 * 3600, forecast.get(i).getEpochTime() - forecast.get(i - 1).getEpochTime());
        }
        assertTrue(forecast.get(0).getEpochTime() > start);
    }

    @Test
    public void aNewerFetchReplacesTheCachedWeatherOfThatPlace() {
        insertToday(context, "53.42894", "14.55302", 99);
        DataBaseHelper db = new DataBaseHelper(context).open();
        // The last argument is the entry's epoch time; the check below uses it to spot this row if
        // it survives.
        db.insertForecast("53.42894", "14.55302", 800, 99, 99, 99, 99, 3, 50, 0, 1000);
        db.close();

        RemoteFetch.updateWeatherData(context, city("Szczecin", "53.42894", "14.55302"));
        // A second fetch must still leave exactly 40 forecast times, so each fetch replaces the
        // place's rows rather than adding to them.
        RemoteFetch.updateWeatherData(context, city("Szczecin", "53.42894", "14.55302"));

        assertNotEquals(99, RemoteFetch.getWeatherByLatLng(context, "53.42894", "14.55302").getTemp());
        ArrayList<Forecast> forecast = RemoteFetch.getForecastByLatLng(context, "53.42894", "14.55302");
        assertEquals(40, forecast.size());
        for (Forecast entry : forecast) {
            assertNotEquals(1000, entry.getEpochTime());
        }
    }

    @Test
    public void twoPlacesReadBackTheirOwnWeather() {
        RemoteFetch.updateWeatherData(context, city("Szczecin", "53.42894", "14.55302"));
        RemoteFetch.updateWeatherData(context, city("Sydney", "-33.86785", "151.20732"));

        Forecast szczecin = RemoteFetch.getWeatherByLatLng(context, "53.42894", "14.55302");
        Forecast sydney = RemoteFetch.getWeatherByLatLng(context, "-33.86785", "151.20732");
        assertEquals("Australia/Sydney", sydney.getDetails().getTimezone());
        assertNotEquals(szczecin.getDetails().getSunriseEpoch(), sydney.getDetails().getSunriseEpoch());
        assertEquals(40, RemoteFetch.getForecastByLatLng(context, "-33.86785", "151.20732").size());
    }

    @Test
    public void rainIsReadBackWithItsFraction() {
        DataBaseHelper db = new DataBaseHelper(context).open();
        // Reading 0.4 back within 1e-9 shows the rain amount keeps its fraction through storage.
        db.insertForecast("1.5", "2.5", 500, 10, 10, 9, 11, 3, 80, 0.4, 1000);
        db.close();
        assertEquals(0.4, RemoteFetch.getForecastByLatLng(context, "1.5", "2.5").get(0).getPrecipitation(), 1e-9);
    }

    @Test
    public void anErrorAnswerLeavesTheCacheAsItWas() {
        // Latitude 95 is outside the valid −90 to 90 range, so the fetch gets an error answer and
        // the seeded 7° must stay.
        insertToday(context, "95", "14", 7);
        RemoteFetch.updateWeatherData(context, city("Nowhere", "95", "14"));
        assertEquals(7, RemoteFetch.getWeatherByLatLng(context, "95", "14").getTemp());
    }
}

/*
 * Shows the weather for one place. onResume takes the saved coordinates, or the device's last
 * known fix when both saved values are "0", and starts LoadWeather. That task refreshes the cache
 * through RemoteFetch when WeatherContentUtils says an update is due, then reads today's weather
 * and the forecast list back from it. On the main thread, showWeather fills the header and
 * details, showForecast fills the five day rows and showCharts fills the two charts. prefs,
 * weatherContentUtils and weatherFont are built in onCreate and read by every later step, so
 * onCreate must run first.
 */
package mivavio.sunrise.weather.forecast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import mivavio.sunrise.weather.forecast.chartconf.ChartFormatter;
import mivavio.sunrise.weather.forecast.chartconf.ChartRenderer;
import mivavio.sunrise.weather.forecast.data.City;
import mivavio.sunrise.weather.forecast.data.Details;
import mivavio.sunrise.weather.forecast.data.Forecast;
import mivavio.sunrise.weather.forecast.data.Weather;
import mivavio.sunrise.weather.forecast.service.RemoteFetch;
import mivavio.sunrise.weather.forecast.utils.AppRater;
import mivavio.sunrise.weather.forecast.utils.PrefUtils;
import mivavio.sunrise.weather.forecast.utils.WeatherContentUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Main screen: current weather, details, five days of forecast and the temperature and rain charts
 * for the saved location, or for the device's last known location when none is saved.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Row views in display order; showForecast fills one per distinct date and stops once all five
     * are used.
     */
    private static final int[] FORECAST_ROWS = {R.id.forecast_day1, R.id.forecast_day2,
            R.id.forecast_day3, R.id.forecast_day4, R.id.forecast_day5};

    /**
     * Source of the saved coordinates and city name, and of the unit conversion for every value
     * shown.
     */
    private PrefUtils prefs;
    private WeatherContentUtils weatherContentUtils;
    /**
     * Weather icon font, loaded once and set on the main icon and on each forecast row.
     */
    private Typeface weatherFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created ahead of super.onCreate because the theme call below needs it.
        prefs = new PrefUtils(this);
        // The theme must be set before any view is inflated.
        prefs.setActivityTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar_main));

        weatherContentUtils = new WeatherContentUtils(this);
        weatherFont = Typeface.createFromAsset(getAssets(), "fonts/weather.ttf");

        // Counts this launch toward the rate prompt.
        AppRater.appLaunched(this);
    }

    /**
     * Loads the weather each time the screen shows, so a location picked in the search or a unit
     * or description style changed in the settings is shown on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String latitude = prefs.getLatitude();
        String longitude = prefs.getLongitude();
        // Both being "0" marks that no location is saved, so the device position is used instead.
        if (latitude.equals("0") && longitude.equals("0")) {
            Location location = getLastKnownLocation();
            // Without any position nothing is loaded, and the screen keeps its layout's initial
            // text.
            if (location == null) {
                Log.d("MainActivity", "No saved and no device location");
                return;
            }
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }
        // Each resume starts a new task; the coordinate strings go in as parameters 0 and 1.
        new LoadWeather().execute(latitude, longitude);
    }

    /**
     * Returns the first non-null fix among the enabled providers, in the order the manager lists
     * them, so the fix may be stale or coarse. Returns null when no provider has a fix or the
     * location permission is missing.
     */
    private Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            Log.d("MainActivity", "Location permission not granted");
        }
        return null;
    }

    /**
     * Hour 0 to 23 in the device's default zone, not in the place's zone that Forecast.getDateTime
     * uses.
     */
    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known menu item opens its own screen; any other item falls back to the default
        // handling.
        Class<?> screen;
        if (item.getItemId() == R.id.item_search) {
            screen = SearchLocationActivity.class;
        } else if (item.getItemId() == R.id.item_themes) {
            screen = ThemesActivity.class;
        } else if (item.getItemId() == R.id.item_units) {
            screen = SetUnitsActivity.class;
        } else if (item.getItemId() == R.id.item_general) {
            screen = SetGeneralActivity.class;
        } else {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        return true;
    }

    /**
     * Fetches the weather when the cached one is missing or older than 30 minutes, then reads
     * today's weather and the forecast back from the cache.
     */
    private class LoadWeather extends AsyncTask<String, Void, Weather> {
        @Override
        protected Weather doInBackground(String... coordinates) {
            // The name comes from prefs even when the coordinates came from the device, so a
            // device position is shown under whatever name prefs holds.
            City city = new City();
            city.setName(prefs.getCity());
            city.setLatitude(coordinates[0]);
            city.setLongitude(coordinates[1]);

            Forecast cached = null;
            try {
                // A missing cache entry surfaces as a RuntimeException and leaves cached null;
                // isTimeForUpdate is told about this through its first argument.
                cached = RemoteFetch.getWeatherByLatLng(MainActivity.this, coordinates[0], coordinates[1]);
            } catch (RuntimeException e) {
                Log.d("MainActivity", "No cached weather for this place");
            }
            boolean update = weatherContentUtils.isTimeForUpdate(cached != null,
                    cached == null ? null : new Date(cached.getEpochTime() * 1000));
            if (update) {
                RemoteFetch.updateWeatherData(MainActivity.this, city);
            }

            try {
                Weather weather = new Weather();
                weather.setCity(city);
                // The cached weather is read again only when a fetch may have replaced it.
                weather.setTodayForecast(update
                        ? RemoteFetch.getWeatherByLatLng(MainActivity.this, coordinates[0], coordinates[1]) : cached);
                // The forecast list is always read from the cache, whether or not it was
                // refreshed. A throw here or in the reread above makes the task return null.
                weather.setFiveDayForecast(RemoteFetch.getForecastByLatLng(MainActivity.this, coordinates[0], coordinates[1]));
                return weather;
            } catch (RuntimeException e) {
                Log.e("MainActivity", "No weather for this place", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Weather weather) {
            // null means loading failed, and nothing on screen changes. The destroyed check skips
            // the views of a screen that closed while the task ran.
            if (weather != null && !isDestroyed()) {
                showWeather(weather);
            }
        }
    }

    private void showWeather(Weather weather) {
        Forecast today = weather.getTodayForecast();
        Details details = today.getDetails();
        int code = today.getCode();
        long now = System.currentTimeMillis() / 1000;
        // Both sides are epoch seconds. Night is at or before sunrise, or at or after sunset: with
        // sunrise 100 and sunset 200, now 150 is day and now 200 is night.
        boolean night = now <= details.getSunriseEpoch() || now >= details.getSunsetEpoch();
        // For example "°C" after the temperature; the min and max below get only "°".
        String tempUnit = "°" + prefs.getTempUnit();

        ((TextView) findViewById(R.id.tv_city)).setText(weather.getCity().getName());
        TextView icon = findViewById(R.id.tv_weather_icon);
        icon.setTypeface(weatherFont);
        icon.setText(weatherContentUtils.getIconById(code, night));
        ((TextView) findViewById(R.id.tv_temp)).setText(prefs.getTempByUnit(today.getTemp()) + tempUnit);
        ((TextView) findViewById(R.id.tv_temp_min_max)).setText(prefs.getTempByUnit(today.getTempMin())
                + "° / " + prefs.getTempByUnit(today.getTempMax()) + "°");
        ((TextView) findViewById(R.id.tv_weather_desc)).setText(weatherContentUtils.getWeatherDescById(code));
        ((TextView) findViewById(R.id.tv_temp_desc)).setText(weatherContentUtils.getTempDesc(today.getTemp()));

        ((DetailsItem) findViewById(R.id.details_humidity)).setDetailValText(details.getHumidity() + " %");
        ((DetailsItem) findViewById(R.id.details_pressure)).setDetailValText(
                prefs.getPressureByUnit(details.getPressure()) + " " + prefs.getPressureUnit());
        ((DetailsItem) findViewById(R.id.details_wind)).setDetailValText(
                prefs.getWindByUnit(details.getWind()) + " " + prefs.getWindUnit());
        // The server gives visibility in metres.
        ((DetailsItem) findViewById(R.id.details_visibility)).setDetailValText(
                prefs.getVisibilityByUnit(details.getVisibility() / 1000) + " " + prefs.getVisibilityUnit());
        ((DetailsItem) findViewById(R.id.details_sunrise)).setDetailValText(details.getSunriseString());
        ((DetailsItem) findViewById(R.id.details_sunset)).setDetailValText(details.getSunsetString());
        ((DetailsItem) findViewById(R.id.details_feels_like)).setDetailValText(
                prefs.getTempByUnit(today.getTempFL()) + tempUnit);

        try {
            int background = weatherContentUtils.getWeatherBackgroundResId(code,
                    details.getSunriseEpoch(), details.getSunsetEpoch(), details.getTimezone());
            // 0 means no background resource matches, so the current background is left as it is.
            if (background != 0) {
                findViewById(R.id.main_layout).setBackgroundResource(background);
            }
        } catch (ParseException e) {
            // A parse failure only loses the background; the forecast rows and charts below are
            // still drawn.
            Log.e("MainActivity", "Background", e);
        }

        showForecast(weather.getFiveDayForecast());
        showCharts(today, weather.getFiveDayForecast());
    }

    /**
     * One row a day, for the first five dates at the place, each forecast time counted once.
     */
    private void showForecast(ArrayList<Forecast> forecasts) {
        // LinkedHashMap keeps the dates in the order the forecasts arrive, so rows follow the list
        // order. Dates are taken in the place's zone through getDateTime, and the first date may
        // be a partial day.
        Map<LocalDate, List<Forecast>> days = new LinkedHashMap<>();
        for (Forecast forecast : forecasts) {
            days.computeIfAbsent(forecast.getDateTime().toLocalDate(), d -> new ArrayList<>()).add(forecast);
        }
        int row = 0;
        for (Map.Entry<LocalDate, List<Forecast>> day : days.entrySet()) {
            if (row == FORECAST_ROWS.length) {
                break;
            }
            // Over all entries of a date, takes the lowest tempMin and the highest tempMax: minima
            // 3, 1, 4 and maxima 8, 11, 9 give 1 and 11.
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            for (Forecast forecast : day.getValue()) {
                min = Math.min(min, forecast.getTempMin());
                max = Math.max(max, forecast.getTempMax());
            }
            LocalDate date = day.getKey();
            Forecast5Item item = findViewById(FORECAST_ROWS[row++]);
            // getMonthName takes 0 for January, hence the minus one.
            item.setDate(date.getDayOfMonth() + " " + weatherContentUtils.getMonthName(date.getMonthValue() - 1));
            // DayOfWeek counts Monday 1 to Sunday 7, Calendar Sunday 1 to Saturday 7.
            item.setDay(weatherContentUtils.getDayName(date.getDayOfWeek().getValue() % 7 + 1));
            item.setIconTypeFace(weatherFont);
            // Uses the icon of the middle entry of the date, at index size/2: eight entries give
            // index 4, one entry gives index 0. The day icon is always used.
            item.setIcon(weatherContentUtils.getIconById(day.getValue().get(day.getValue().size() / 2).getCode(), false));
            item.setTempMin(prefs.getTempByUnit(min) + "°");
            item.setTempMax(prefs.getTempByUnit(max) + "°");
        }
    }

    /**
     * Needs at least nine forecasts, because indices 0 to 8 are read; fewer throw
     * IndexOutOfBoundsException on the main thread.
     */
    private void showCharts(Forecast today, ArrayList<Forecast> forecasts) {
        // Points 1 to 9 are the next nine forecast times, as XTempAxisValueFormatter labels them;
        // points 0 and 10 repeat their neighbours and stay unlabelled.
        ArrayList<Entry> temps = new ArrayList<>();
        for (int x = 0; x <= 10; x++) {
            // The index clamps x - 1 into 0 to 8: x 0 and 1 both read index 0, x 5 reads 4, and x
            // 9 and 10 both read 8.
            temps.add(new Entry(x, prefs.getTempByUnit(forecasts.get(Math.max(0, Math.min(8, x - 1))).getTemp())));
        }
        LineDataSet tempSet = new LineDataSet(temps, getString(R.string.temperature));
        tempSet.setValueFormatter(new ChartFormatter.YTempAxisValueFormatter());
        LineChart tempChart = findViewById(R.id.chart_temp);
        tempChart.getXAxis().setValueFormatter(new XTempAxisValueFormatter());
        tempChart.setRenderer(new ChartRenderer(-10, tempChart, tempChart.getAnimator(), tempChart.getViewPortHandler()));
        tempChart.setData(new LineData(tempSet));

        // Bars 1 to 7 are the rain of the forecast times XRainAxisValueFormatter labels.
        ArrayList<BarEntry> rain = new ArrayList<>();
        for (int x = 1; x <= 7; x++) {
            // Bar x reads forecast x, so the bars show entries 1 to 7; precipitation is narrowed
            // from double to float.
            rain.add(new BarEntry(x, (float) forecasts.get(x).getPrecipitation()));
        }
        BarDataSet rainSet = new BarDataSet(rain, getString(R.string.rain));
        rainSet.setValueFormatter(new ChartFormatter.YRainAxisValueFormatter());
        BarChart rainChart = findViewById(R.id.chart_rain);
        rainChart.getXAxis().setValueFormatter(new XRainAxisValueFormatter());
        rainChart.setData(new BarData(rainSet));

        try {
            Details details = today.getDetails();
            // Uses the time now in the place's own zone, so the gradient follows the local hour
            // and minute rather than the device clock.
            ZonedDateTime now = ZonedDateTime.now(ZoneId.of(details.getTimezone()));
            int gradient = weatherContentUtils.getChartGradientResId(today.getCode(), now.getHour(),
                    now.getMinute(), details.getSunriseString(), details.getSunsetString());
            if (gradient != 0) {
                tempChart.setBackgroundResource(gradient);
                rainChart.setBackgroundResource(gradient);
            }
        } catch (ParseException e) {
            // On failure the charts keep their current background.
            Log.e("MainActivity", "Chart gradient", e);
        }
    }
}

/*
 * Checks WeatherContentUtils and the chart formatters directly, without starting a screen. The
 * tests cover temperature bands, weather codes under each description style, icons and gradients
 * for day and night, and the labels on both chart axes. The style is changed by writing
 * "desc_type" to the default preferences, which the helper reads on each call.
 */
package mivavio.sunrise.weather.forecast;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import mivavio.sunrise.weather.forecast.chartconf.ChartFormatter;
import mivavio.sunrise.weather.forecast.utils.WeatherContentUtils;

import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The rules the main screen rests on: description bands and styles, day and night, chart labels. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * A single helper is used throughout, so each style change written to the preferences has to
     * take effect on the next call.
     */
    private final WeatherContentUtils content = new WeatherContentUtils(Screens.app());

    private String string(int id) {
        return Screens.app().getString(id);
    }

    @Test
    public void temperatureBandsAreHalfOpenAndTheStyleChoosesTheText() {
        PreferenceManager.getDefaultSharedPreferences(Screens.app()).edit().putString("desc_type", "Normal").apply();
        // Bands include their lower edge and take the name of their exclusive upper edge: −10
        // falls in [−10, 0) and gets temp_0, 25 falls in [25, 30) and gets temp_30, and anything
        // below −10 gets minus_10.
        assertEquals(string(R.string.temp_minus_10_normal), content.getTempDesc(-11));
        assertEquals(string(R.string.temp_0_normal), content.getTempDesc(-10));
        assertEquals(string(R.string.temp_30_normal), content.getTempDesc(25));
        assertEquals(string(R.string.temp_35_normal), content.getTempDesc(30));
        assertEquals(string(R.string.light_rain_normal), content.getWeatherDescById(500));
        assertEquals(string(R.string.moderate_rain_normal), content.getWeatherDescById(501));
        // Code 301 has no description text, but it still gets the neutral fog icon.
        assertEquals("", content.getWeatherDescById(301));
        assertEquals(string(R.string.icon_neutral_fog), content.getIconById(301, false));

        PreferenceManager.getDefaultSharedPreferences(Screens.app()).edit().putString("desc_type", "Naughty").apply();
        // Each style value picks strings with its own suffix: "Naughty" picks _vulgar and "Janusz"
        // picks _janusz.
        assertEquals(string(R.string.clear_sky_vulgar), content.getWeatherDescById(800));
        PreferenceManager.getDefaultSharedPreferences(Screens.app()).edit().putString("desc_type", "Janusz").apply();
        assertEquals(string(R.string.temp_20_janusz), content.getTempDesc(15));
    }

    @Test
    public void dayAndNightFollowSunriseAndSunset() throws Exception {
        assertEquals(string(R.string.icon_day_sun), content.getIconById(800, false));
        assertEquals(string(R.string.icon_night_moon), content.getIconById(800, true));
        long now = System.currentTimeMillis() / 1000;
        // Sunrise a minute ago with sunset a minute ahead gives the day gradient for code 800;
        // sunrise a minute ahead gives the night one.
        assertEquals(R.drawable.gradient_clear_sky, content.getWeatherBackgroundResId(800, now - 60, now + 60, "Europe/Warsaw"));
        assertEquals(R.drawable.gradient_night, content.getWeatherBackgroundResId(800, now + 60, now + 120, "Europe/Warsaw"));
        // With sunrise 07:40 and sunset 15:23, the numbers 9 and 5 pick the day fade, while 15 and
        // 23 pick the night gradient.
        assertEquals(R.drawable.chart_fade, content.getChartGradientResId(803, 9, 5, "07:40", "15:23"));
        assertEquals(R.drawable.chart_gradient_night, content.getChartGradientResId(803, 15, 23, "07:40", "15:23"));
    }

    @Test
    public void chartLabelsLeaveTheEdgesBlankAndStepThreeHours() {
        // x = 0 is a chart edge and gets no label; other points show the value cut to whole
        // degrees, so 21.7 becomes "21°".
        assertEquals("", new ChartFormatter.YTempAxisValueFormatter().getFormattedValue(21.7f, new Entry(0, 21.7f), 0, null));
        assertEquals("21°", new ChartFormatter.YTempAxisValueFormatter().getFormattedValue(21.7f, new Entry(4, 21.7f), 0, null));
        assertEquals("---", new ChartFormatter.YRainAxisValueFormatter().getFormattedValue(0f, new Entry(1, 0f), 0, null));
        // Rain shows two decimals in the default locale, 0.456 becoming "0.46"; zero rain shows
        // "---".
        assertEquals(String.format("%.2f", 0.46), new ChartFormatter.YRainAxisValueFormatter().getFormattedValue(0.456f, new Entry(1, 0.456f), 0, null));

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        XTempAxisValueFormatter temp = new XTempAxisValueFormatter();
        assertEquals("", temp.getFormattedValue(10, null));
        // The x = 1 label is the current hour rounded up to a multiple of three: hour 13 gives 15
        // / 3 × 3 = 15, and hour 15 stays 15. The x = 10 edge gets no label.
        assertEquals(((hour + 2) / 3 * 3) + ":00", temp.getFormattedValue(1, null));
        String rainLabel = new XRainAxisValueFormatter().getFormattedValue(1, null);
        int rainHour = Integer.parseInt(rainLabel.substring(0, rainLabel.indexOf(':')));
        assertEquals(0, rainHour % 3);
        // Rain labels start three hours later, wrapping past 24: hour 22 gives 1 and rounds up to
        // 3, hour 13 gives 16 and rounds up to 18.
        assertEquals(((hour + 3 > 24 ? hour - 21 : hour + 3) + 2) / 3 * 3, rainHour);
    }
}

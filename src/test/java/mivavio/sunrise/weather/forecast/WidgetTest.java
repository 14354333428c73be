/*
 * Robolectric tests for the weather home-screen widget and the periodic job that refreshes it. The
 * WidgetHost shadow makes an update sent for a whole provider reach each placed widget, so the
 * views read back by widget id hold what the app wrote. Expected text comes from a fresh
 * RemoteFetch for fixed coordinates and from WeatherContentUtils lookups by condition code. The
 * tests cover scheduling the job, the widget's own update, choosing the day or night icon, drawing
 * the icon bitmap, and the job's update.
 */
package mivavio.sunrise.weather.forecast;

import static mivavio.sunrise.weather.forecast.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.facebook.FacebookSdk;

import mivavio.sunrise.weather.forecast.data.Forecast;
import mivavio.sunrise.weather.forecast.service.RemoteFetch;
import mivavio.sunrise.weather.forecast.service.WeatherService;
import mivavio.sunrise.weather.forecast.utils.WeatherContentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Arrays;

/** Jobs 14 and 15: the home-screen widget and the periodic job that feeds it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest {

    /** The host's part Robolectric leaves out: an update by provider reaches each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Robolectric injects the real manager here, so the call below goes through the real class
         * and the other shadowed methods.
         */
        @RealObject
        private AppWidgetManager manager;

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Without this, an update sent by provider would not reach the views
            // ShadowAppWidgetManager returns by widget id; passing every id of the provider gives
            // each placed widget the same RemoteViews.
            manager.updateAppWidget(manager.getAppWidgetIds(provider), views);
        }
    }

    private final Context app = Screens.app();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    private WeatherContentUtils content;

    @Before
    public void startTheApp() {
        Screens.startFacebookProvider();
        Screens.firstRun();
        content = new WeatherContentUtils(app);
    }

    /**
     * Builds the expected forecast by a fresh fetch for fixed coordinates, passed as strings to
     * the request and as doubles to the parser; the assertions hold only if the app's own fetch
     * gives the same forecast.
     */
    private static Forecast fetched() {
        return RemoteFetch.getTodayForecast(RemoteFetch.getTodayForecastJSON("53.42894", "14.55302"), 53.42894, 14.55302);
    }

    @Test
    public void placingTheWidgetSchedulesThePeriodicJob() {
        // Delivers the broadcast the system sends when the first widget of this provider is
        // placed.
        new WeatherWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));

        // The scheduler the app hands the job to; the SDK keeps the first test's Application.
        JobScheduler scheduler = (JobScheduler) FacebookSdk.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 1, run by WeatherService, must repeat every 15 × 60 × 1000 = 900000 ms, that is
        // 15 minutes, and must persist; if nothing was scheduled under id 1, job is null and the
        // next line fails.
        JobInfo job = scheduler.getPendingJob(1);
        assertEquals(WeatherService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        assertEquals(15 * 60 * 1000, job.getIntervalMillis());
        assertTrue(job.isPersisted());
    }

    @Test
    public void anUpdateShowsTheFetchedTemperatureDescriptionAndIcon() {
        // createWidget places a widget with this layout and runs the provider's update for it;
        // Screens.settle is called before the views are read.
        int id = shadowOf(widgets).createWidget(WeatherWidget.class, R.layout.weather_widget);
        Screens.settle();

        Forecast today = fetched();
        View widget = shadowOf(widgets).getViewFor(id);
        // The widget's own update shows the temperature with a degree sign, unlike the job's
        // update checked in the last test.
        assertEquals(today.getTemp() + "°", text(widget, R.id.widgetTempTextView));
        assertEquals(content.getWeatherDescById(today.getCode()), text(widget, R.id.widgetDescription));
        String day = content.getIconById(today.getCode(), false);
        String night = content.getIconById(today.getCode(), true);
        String icon = text(widget, R.id.widgetWeatherIcon);
        // The current time is not fixed in this test, so either the day or the night icon for the
        // code is accepted.
        assertTrue(icon.equals(day) || icon.equals(night));
    }

    @Test
    public void theIconIsTheDayOneBetweenSunriseAndSunsetAtThePlace() throws Exception {
        int id = shadowOf(widgets).createWidget(WeatherWidget.class, R.layout.weather_widget);
        // Sunrise is set 4 h 30 min and sunset 21 h after local midnight, with the details'
        // timezone set from the same coordinates.
        ZonedDateTime midsummer = ZonedDateTime.of(2026, 6, 21, 0, 0, 0, 0, ZoneId.of("Europe/Warsaw"));
        Forecast clear = new Forecast();
        clear.setCode(800);
        clear.getDetails().setTimezone(53.42894, 14.55302);
        clear.getDetails().setSunriseEpoch(midsummer.plusHours(4).plusMinutes(30).toEpochSecond());
        clear.getDetails().setSunsetEpoch(midsummer.plusHours(21).toEpochSecond());

        // 13 h after midnight falls between sunrise at 4:30 and sunset at 21:00, so the day icon
        // is expected.
        clear.setEpochTime(midsummer.plusHours(13).toEpochSecond());
        WeatherWidget.updateAppWidget(app, widgets, id, clear);
        assertEquals(content.getIconById(800, false), text(shadowOf(widgets).getViewFor(id), R.id.widgetWeatherIcon));

        // 23 h after midnight is past sunset at 21:00, so the same code now gives the night icon.
        clear.setEpochTime(midsummer.plusHours(23).toEpochSecond());
        WeatherWidget.updateAppWidget(app, widgets, id, clear);
        assertEquals(content.getIconById(800, true), text(shadowOf(widgets).getViewFor(id), R.id.widgetWeatherIcon));
    }

    /**
     * Native graphics make drawing onto a Bitmap produce real pixels, which the pixel check below
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theIconBitmapHoldsTheDrawnGlyph() {
        Bitmap icon = WeatherWidget.buildUpdate(app, content.getIconById(800, false));
        int[] pixels = new int[icon.getWidth() * icon.getHeight()];
        icon.getPixels(pixels, 0, icon.getWidth(), 0, 0, icon.getWidth(), icon.getHeight());
        // A bitmap nothing was drawn on holds only 0, transparent black, so one non-zero pixel
        // shows the glyph was drawn.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel != 0));
    }

    @Test
    public void theJobWritesTheFetchedWeatherIntoEveryWidgetAndFinishes() {
        int first = shadowOf(widgets).createWidget(WeatherWidget.class, R.layout.weather_widget);
        int second = shadowOf(widgets).createWidget(WeatherWidget.class, R.layout.weather_widget);
        Screens.settle();

        WeatherService service = Robolectric.setupService(WeatherService.class);
        // Returning true reports that the work goes on after this call, so the widgets and the
        // finished flag are checked only after settling.
        assertTrue(service.onStartJob(null));
        Screens.settle();

        Forecast today = fetched();
        for (int id : new int[]{first, second}) {
            View widget = shadowOf(widgets).getViewFor(id);
            // The job writes the bare temperature, without the degree sign the widget's own update
            // adds.
            assertEquals(String.valueOf(today.getTemp()), text(widget, R.id.widgetTempTextView));
            assertEquals(content.getWeatherDescById(today.getCode()), text(widget, R.id.widgetDescription));
        }
        // The shadow records the call to jobFinished, so this shows the service ended the job once
        // it had written every widget.
        assertTrue(shadowOf(service).getIsJobFinished());
    }
}

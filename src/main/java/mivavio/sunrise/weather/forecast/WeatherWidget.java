/*
 * Home-screen widget provider. Each update starts LoadWeather, which fetches today's forecast JSON
 * for fixed coordinates in the background. It then parses that JSON on the main thread, stores the
 * result in todayWeather and redraws each placed widget through updateAppWidget. Each widget shows
 * temperature, description and a day or night icon. Enabling the widget schedules a persisted
 * periodic job on WeatherService.
 */
package mivavio.sunrise.weather.forecast;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import mivavio.sunrise.weather.forecast.data.Forecast;
import mivavio.sunrise.weather.forecast.service.RemoteFetch;
import mivavio.sunrise.weather.forecast.service.WeatherService;
import mivavio.sunrise.weather.forecast.utils.WeatherContentUtils;

import com.facebook.FacebookSdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class WeatherWidget extends AppWidgetProvider {
    private final String TAG = "WeatherWidget";

    /**
     * Written in doInBackground on a worker thread and read in onPostExecute on the main thread;
     * AsyncTask runs these two in that order.
     */
    JSONObject basicWeatherJSON;
    /**
     * Starts as an empty Forecast and is replaced only when a fetch parses to a non-null result.
     */
    Forecast todayWeather = new Forecast();

    /**
     * Static and given the forecast as a parameter, so it can redraw one widget id at a time. It
     * throws ParseException when the sunrise or sunset string does not parse as "HH:mm".
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId, Forecast todayWeather) throws ParseException {
        Log.d("WeatherWidget", "updateAppWidget");
        WeatherContentUtils weatherContentUtils = new WeatherContentUtils(context);

        int temp = todayWeather.getTemp();
        int weatherHour = todayWeather.getHourOfDay();
        int weatherId = todayWeather.getCode();
        String description = weatherContentUtils.getWeatherDescById(weatherId);

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget);

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        // The hour is written as "H:0", so hour 7 gives "7:0", which parses as 07:00. All three
        // times go through the same format on the same default date and zone, so only the time of
        // day is compared.
        Date hourOfDay = format.parse(weatherHour + ":0");

        // Sunrise and sunset are compared as times of day in the place's zone, like the hour.
        // Counts as day only strictly between them. A time equal to either bound counts as night.
        boolean day = false;
        // Example: with sunrise "06:30", sunset "20:15" and hour 7, 07:00 is after 06:30 and
        // before 20:15, so day is true and the day icon is chosen.
        if (hourOfDay.after(format.parse(todayWeather.getDetails().getSunriseString()))
                && hourOfDay.before(format.parse(todayWeather.getDetails().getSunsetString()))) {
            day = true;
        } else {
            day = false;
        }
        // The icon lookup expects true for night time
        String icon = weatherContentUtils.getIconById(weatherId, !day);
        views.setTextViewText(R.id.widgetWeatherIcon, icon);
        // Only a degree sign is appended, with no unit letter.
        views.setTextViewText(R.id.widgetTempTextView, temp + "°");

        views.setTextViewText(R.id.widgetDescription, description);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        System.out.println("WeatherWidget: onUpdate");
        // onUpdate returns at once; widgets are redrawn later from onPostExecute.
        new LoadWeather(context).execute();
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        System.out.println("WeatherWidget | onRestored");
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    /**
     * Fetches today's forecast for fixed coordinates off the main thread. The result is kept in
     * basicWeatherJSON, then drawn into every placed widget.
     */
    private class LoadWeather extends AsyncTask<String, Void, String> {
        private final Context context;

        LoadWeather(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("WeatherWidget", "doInBackground");

            // The same coordinates are repeated as doubles in onPostExecute, so both places must
            // change together.
            String lat = "53.42894";
            String lon = "14.55302";
            // The network request runs here, off the main thread.
            basicWeatherJSON = RemoteFetch.getTodayForecastJSON(lat, lon);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("WeatherWidget", "onPostExecute");

            System.out.println(basicWeatherJSON);
            Forecast fetched = RemoteFetch.getTodayForecast(basicWeatherJSON, 53.42894, 14.55302);
            // A null parse leaves every widget showing whatever it showed before.
            if (fetched != null) {
                todayWeather = fetched;
                updateWeather(context);
            }
        }
    }


    private void updateWeather(Context context) {
        Log.d(TAG, "updateWeather");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getApplicationContext(), WeatherWidget.class));
        // With no placed widgets, nothing is drawn.
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            for (int appWidgetId : appWidgetIds) {
                try {
                    updateAppWidget(context, appWidgetManager, appWidgetId,todayWeather);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Schedules the periodic weather update job
    public static void scheduleWeatherUpdate(Context context) {
        // The scheduler comes from the Facebook SDK's stored application context, while the
        // service component uses the context passed in.
        JobScheduler jobScheduler = (JobScheduler) FacebookSdk.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName serviceComponent = new ComponentName(context, WeatherService.class);
        // Job id 1 is fixed, and scheduling again with the same id replaces the pending job rather
        // than adding a second one.
        JobInfo.Builder builder = new JobInfo.Builder(1, serviceComponent);
        // A failed run retries after 5000 ms, and the delay grows linearly with each further
        // failure.
        builder.setBackoffCriteria(5000, JobInfo.BACKOFF_POLICY_LINEAR);
        // Fifteen minutes is the shortest periodic interval JobScheduler allows.
        builder.setPeriodic(15 * 60 * 1000); //every 15 minutes
        // A persisted job survives a reboot, and scheduling it needs the RECEIVE_BOOT_COMPLETED
        // permission.
        builder.setPersisted(true);
        jobScheduler.schedule(builder.build());
    }

    @Override
    public void onEnabled(Context context) {
        // onEnabled is called when the first instance of this widget is added.
        scheduleWeatherUpdate(context);
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * Draws the given text in white, using the bundled weather font, horizontally centred in a
     * bitmap large enough for its size.
     */
    public static Bitmap buildUpdate(Context context, String weather) {
        Bitmap myBitmap = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_4444);
        Canvas myCanvas = new Canvas(myBitmap);
        Paint paint = new Paint();
        Typeface weatherFont = Typeface.createFromAsset(context.getAssets(), "fonts/weather.ttf");
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(weatherFont);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(65);
        paint.setTextAlign(Paint.Align.CENTER);
        // With CENTER alignment, x = 80 is the middle of the 160-pixel width, and y = 60 is the
        // text baseline.
        myCanvas.drawText(weather, 80, 60, paint);
        return myBitmap;
    }

}

/*
 * Runs as a scheduled job that fetches today's weather for one fixed coordinate pair on an
 * AsyncTask, then, back on the main thread, builds a Forecast, fills in its description and pushes
 * temperature and description into the home-screen widget. onStartJob returns true so the job
 * stays open until the task calls jobFinished. The raw JSON goes from doInBackground to
 * onPostExecute through the outer field basicWeatherJSON. onStopJob returns false, so a stopped
 * job is not rescheduled.
 */
package mivavio.sunrise.weather.forecast.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import mivavio.sunrise.weather.forecast.R;
import mivavio.sunrise.weather.forecast.WeatherWidget;
import mivavio.sunrise.weather.forecast.data.Forecast;
import mivavio.sunrise.weather.forecast.utils.WeatherContentUtils;

import org.json.JSONObject;

public class WeatherService extends JobService {

    private static final String TAG = "WeatherService";
    /**
     * Written on the background thread in doInBackground and read afterwards in onPostExecute; it
     * is the only hand-off of fetched data between the two phases.
     */
    JSONObject basicWeatherJSON;

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG,"Job started");
        new LoadWeatherTask(this).execute(params);
        // Work continues in the background task, which calls jobFinished when done
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG,"Job finished");
        // Returning false tells the scheduler not to reschedule this job after it is stopped.
        return false;
    }

    private class LoadWeatherTask extends AsyncTask<JobParameters, Void, JobParameters> {
        Forecast todayWeather;
        private final JobService jobService;

        public LoadWeatherTask(JobService service) {
            this.jobService = service;
        }

        @Override
        protected JobParameters doInBackground(JobParameters... params) {
            Log.d(TAG,"doInBackground");
            // Network work stays off the main thread here; these coordinates are repeated as
            // doubles in onPostExecute, so both places must change together.
            basicWeatherJSON = RemoteFetch.getTodayForecastJSON("53.42894", "14.55302");
            // The job parameters are passed through so onPostExecute can end the same job.
            return params[0];
        }

        @Override
        protected void onPostExecute(JobParameters jobParameters) {

            Log.d(TAG,"onPostExecute");
            Context context = getApplicationContext();
            // The weather doInBackground fetched; the description follows the chosen style.
            todayWeather = RemoteFetch.getTodayForecast(basicWeatherJSON, 53.42894, 14.55302);
            // With no forecast, the job ends without touching the widget, and false asks for no
            // reschedule.
            if (todayWeather == null) {
                jobService.jobFinished(jobParameters, false);
                return;
            }
            // The description is looked up by the forecast's condition code.
            todayWeather.setDescription(new WeatherContentUtils(context).getWeatherDescById(todayWeather.getCode()));

            String temp = Integer.toString(todayWeather.getTemp());
            String description = todayWeather.getDescription();

            AppWidgetManager widgetMan = AppWidgetManager.getInstance(context);

            RemoteViews remoteView = new RemoteViews(
                    context.getPackageName(),
                    R.layout.weather_widget);
            ComponentName widgetComponent = new ComponentName(context, WeatherWidget.class);

            Log.d(TAG,"temperature: " + temp);
            Log.d(TAG,"description: " + todayWeather.getDescription());

            remoteView.setTextViewText(R.id.widgetTempTextView, temp);
            remoteView.setTextViewText(R.id.widgetDescription, description);
            // Updating by ComponentName applies the same views to every instance of this widget
            // provider.
            widgetMan.updateAppWidget(widgetComponent,remoteView);


            // Required because onStartJob returned true; without it the job is never reported as
            // done.
            jobService.jobFinished(jobParameters, false);
        }
    }
}

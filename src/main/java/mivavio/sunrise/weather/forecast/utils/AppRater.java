/*
 * Decides on each launch whether to ask for an app rating, using counters kept in the default
 * SharedPreferences, and drives a short chain of dialogs. appLaunched increments a run count,
 * stores the first-launch time once, and when both the run and day thresholds pass shows the "do
 * you like" dialog. Either answer there sets dontShowRate, which stops all later prompts, and then
 * leads to a store-rating dialog or a feedback-email dialog. The editor opened in appLaunched is
 * handed to the first dialog and committed again from its button handlers.
 */
package mivavio.sunrise.weather.forecast.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import mivavio.sunrise.weather.forecast.R;

public class AppRater {
    // Choose days until app show Rate app dialog
    private static final int DAYS_UNTIL_PROMPT = 3;
    // Choose runs count until app show Rate app dialog
    private static final int RUNS_UNTIL_PROMPT = 5;

    private static final String APP_PACKAGE_NAME = "mivavio.sunrise.weather.forecast";


    public static void appLaunched(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Once either answer to the first dialog has been given, launches are no longer counted.
        if (prefs.getBoolean("dontShowRate", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long runsCount = prefs.getLong("runsCount", 0) + 1;
        editor.putLong("runsCount", runsCount);

        // Get date of first launch
        Long dateFirstLaunch = prefs.getLong("dateFirstLaunch", 0);
        // Zero is the unset default, so the time is stored on the first launch only and kept
        // afterwards.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong("dateFirstLaunch", dateFirstLaunch);
        }

        Log.d("AppRater", "Runs count: " + runsCount);
        // Wait for enough runs and at least n days before opening
        if (runsCount > RUNS_UNTIL_PROMPT) {
            Log.d("AppRater", "Runs count OK");

            // The span is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which fits in an int. Both
            // checks must pass on the same launch, so if six runs come sooner, the prompt waits
            // for the first launch after three days.
            if (System.currentTimeMillis() >= dateFirstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                Log.d("AppRater", "Days count OK");
                // The dialog reappears on each qualifying launch until an answer sets the flag; it
                // is not cancelable, so only a button dismisses it.
                showDoYouLikeDialog(context, editor);
            }
        }

        // Saves the run count and first-launch time synchronously; the dialog handlers commit this
        // same editor again when clicked.
        editor.commit();
    }

    public static void showDoYouLikeDialog(final Context context, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DefaultAlertDialog);
        builder.setMessage(R.string.do_you_like_app)
                .setIcon(context.getApplicationInfo().icon)
                .setCancelable(false)
                .setPositiveButton(R.string.yeah, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Both buttons set the same flag, so the user is asked at most once after
                        // answering.
                        editor.putBoolean("dontShowRate", true);
                        editor.commit();
                        showRateAppDialog(context);
                    }
                })
                .setNegativeButton(R.string.nope, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        editor.putBoolean("dontShowRate", true);
                        editor.commit();
                        showComplainDialog(context);
                    }
                }).show();
    }

    public static void showRateAppDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DefaultAlertDialog);

        builder.setMessage(R.string.do_you_want_rate)
                .setIcon(context.getApplicationInfo().icon)
                .setCancelable(false)
                .setPositiveButton(R.string.rate_app, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // The market scheme opens the store's page for this package; if no app
                            // handles it, the exception is caught and only its stack trace is
                            // printed.
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + APP_PACKAGE_NAME));
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.no_thx, new DialogInterface.OnClickListener() {
                    // Declining just closes the dialog; the flag was already saved by the previous
                    // dialog.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).show();
    }


    public static void showComplainDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DefaultAlertDialog);

        builder.setMessage(R.string.do_you_want_complain)
                .setIcon(context.getApplicationInfo().icon)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Builds a mailto URI with an encoded subject; ACTION_SENDTO with a mailto
                        // URI is handled by email apps.
                        String uriText = "mailto:feedback@developer.example" +
                                "?subject=" + Uri.encode("2048 review");
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse(uriText));

                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // With no email app installed, the tap is logged and otherwise
                            // ignored.
                            Log.d("AppRater", "No email client");
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();
    }
}

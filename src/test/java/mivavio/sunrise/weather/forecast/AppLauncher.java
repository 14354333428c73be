/*
 * Follows the app's own chain of screens under Robolectric. Each screen is built from the intent
 * the previous one started, run until its queued work is done, and printed. The next intent is
 * then taken from the application's record of started activities. The walk ends when a screen
 * starts nothing, or after six screens.
 */
package mivavio.sunrise.weather.forecast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app as a phone's launcher does, from SplashActivity, and prints each screen it
 * reaches with its text. With -Dcity=NAME it then taps "Select city", types NAME in the
 * autocomplete and picks the first place, which leads to the main screen. Run through the README's
 * start command; the tests do not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Screens.startFacebookProvider();
        Application app = Screens.app();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String city = System.getProperty("city", "");
        // The cap of six ends the walk even if screens keep starting each other.
        for (int screens = 0; intent != null && screens < 6; screens++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            Screens.settle();
            // Advancing the main clock by 600 ms lets delayed posts run; the settle after it
            // handles any work they queue.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Screens.settle();
            System.out.println("== Screen: " + type.getSimpleName());
            for (String text : Screens.texts(activity.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
            // Null when this screen started nothing; only the first-run screen, with a city given,
            // goes on from there.
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null && activity instanceof FirstTimeActivity && !city.isEmpty()) {
                activity.findViewById(R.id.btn_select_city).performClick();
                Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
                // The autocomplete start is queued here as well. Taking it off keeps the later
                // read from returning it instead of the screen chosen after the pick.
                shadowOf(app).getNextStartedActivity();
                Activity autocomplete = Robolectric.buildActivity(
                        com.google.android.libraries.places.widget.AutocompleteActivity.class, pick).setup().get();
                System.out.println("== Screen: AutocompleteActivity, typing \"" + city + "\"");
                ((EditText) autocomplete.findViewById(android.R.id.edit)).setText(city);
                ListView hits = autocomplete.findViewById(android.R.id.list);
                if (hits.getCount() == 0) {
                    System.out.println("   no place matches");
                    // Without a match there is nothing to pick, so the walk stops.
                    break;
                }
                System.out.println("   picking " + hits.getItemAtPosition(0));
                shadowOf(hits).performItemClick(0);
                // Hands the autocomplete's result to the first-run screen, as if the user had
                // returned to it.
                shadowOf(activity).receiveResult(pick, shadowOf(autocomplete).getResultCode(),
                        shadowOf(autocomplete).getResultIntent());
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }
}

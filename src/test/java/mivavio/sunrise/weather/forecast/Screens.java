package mivavio.sunrise.weather.forecast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** What the tests and the launcher share: the host's start-up part, waiting, and reading a screen. */
final class Screens {
    private static boolean facebookStarted;

    private Screens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Android creates the manifest's providers at start; Robolectric leaves that to the caller. */
    static void startFacebookProvider() {
        if (!facebookStarted) {
            // Play services are absent here, as on a phone without them: their ad id service can't be bound.
            shadowOf(RuntimeEnvironment.getApplication())
                    .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
            Robolectric.setupContentProvider(FacebookInitProvider.class,
                    "mivavio.sunrise.weather.forecast.FacebookInitProvider");
            facebookStarted = true;
        }
    }

    /** Starts the app from its launcher, waits out the splash and returns the screen it opens. */
    static Intent launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The first-run screen writes the default settings, as on a new install. */
    static void firstRun() {
        Robolectric.buildActivity(FirstTimeActivity.class).setup();
    }

    static void saveLocation(String city, String latitude, String longitude) {
        app().getSharedPreferences("location0", 0).edit().putString("city", city)
                .putString("latitude", latitude).putString("longitude", longitude).apply();
    }

    /** Starts the main screen and waits until its weather is shown. */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /**
     * Waits for the app's AsyncTasks (they run one after another) and runs what they hand back to
     * the main looper, until nothing is left.
     */
    static void settle() {
        for (int round = 0; round < 20; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            try {
                if (!done.await(60, TimeUnit.SECONDS)) {
                    throw new AssertionError("background work did not finish");
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("the app did not settle");
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Every shown text of the screen, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

/*
 * Checks when the rate prompt opens and that either answer stops it for good. launchAfter seeds
 * the stored launch count and first launch time, then builds MainActivity, whose onCreate records
 * the launch. The dialogs are read and clicked through ShadowAlertDialog.
 */
package mivavio.sunrise.weather.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 13: the rate prompt the main screen shows at launch. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    /**
     * One day in milliseconds, the unit of the stored first launch time.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Screens.app());

    private MainActivity launchAfter(long runs, long daysAgo) {
        // The stored values are what earlier launches would have left; this launch adds one, so a
        // stored 4 becomes 5.
        prefs.edit().putLong("runsCount", runs).putLong("dateFirstLaunch", System.currentTimeMillis() - daysAgo * DAY).apply();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AlertDialog answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Resetting first means the dialog read after the click can only be one that the click
        // opened, or null.
        ShadowAlertDialog.reset();
        dialog.getButton(button).performClick();
        // Runs the click's posted work before the next dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void noPromptBeforeTheSixthLaunchOrTheThirdDay() {
        // A stored 4 makes this the fifth launch: no prompt, even after ten days.
        launchAfter(4, 10);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(5, prefs.getLong("runsCount", 0));
        // The sixth launch, but only two days after the first: still no prompt.
        launchAfter(5, 2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void likingItLeadsToTheStoreAndStopsThePrompt() {
        // The sixth launch, three days after the first, does prompt.
        MainActivity main = launchAfter(5, 3);
        assertEquals(main.getString(R.string.do_you_like_app),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        AlertDialog rate = answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.do_you_want_rate), shadowOf(rate).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=mivavio.sunrise.weather.forecast", store.getDataString());
        // Either final answer sets dontShowRate, so a later launch with more runs and more days
        // stays silent.
        assertTrue(prefs.getBoolean("dontShowRate", false));
        launchAfter(9, 30);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void notLikingItLeadsToAMailAndStopsThePrompt() {
        MainActivity main = launchAfter(5, 3);
        // Answering no to the first question leads to a complaint offer instead of the store.
        AlertDialog complain = answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(main.getString(R.string.do_you_want_complain), shadowOf(complain).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);

        Intent mail = shadowOf(main).getNextStartedActivity();
        // The complaint goes out as a send-to intent with a mail scheme.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(prefs.getBoolean("dontShowRate", false));
        launchAfter(9, 30);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

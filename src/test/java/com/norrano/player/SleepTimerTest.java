/* Job 13: the sleep timer (CountDownTimerActivity). */
package com.norrano.player;

import android.app.ActivityManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.norrano.player.main.CountDownTimerActivity;
import com.norrano.player.mintube.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives CountDownTimerActivity with the main looper's clock: pass advances it so the countdown
 * ticks, and the label, the static remainingSeconds and the "sleep timer status" preference are
 * read after. The countdown lives in the activity's static timer and remainingSeconds, which
 * outlive a single screen, so resetTimer cancels and clears them before each test. It also lists
 * PlayerService as running, and the end of a countdown then shows up as a stopped-service intent.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void resetTimer() {
        if (CountDownTimerActivity.timer != null) {
            // Cancelled before the reference is dropped, so a countdown left by an earlier test
            // cannot tick into this one.
            CountDownTimerActivity.timer.cancel();
        }
        CountDownTimerActivity.timer = null;
        CountDownTimerActivity.remainingSeconds = 0;
        app = RuntimeEnvironment.getApplication();
        // The timer's own preferences file, where the switch state is kept under "sleep timer
        // status".
        prefs = app.getSharedPreferences("sleep timer", Context.MODE_PRIVATE);
        // The player service is running.
        ActivityManager.RunningServiceInfo player = new ActivityManager.RunningServiceInfo();
        player.service = new ComponentName(app, PlayerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(player));
    }

    private static void pass(Duration time) {
        // idleFor moves the looper clock forward and runs everything posted up to that time, so
        // the countdown ticks without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static String label(CountDownTimerActivity activity) {
        return ((TextView) activity.findViewById(R.id.last_time)).getText().toString();
    }

    @Test
    public void presetCountsDownAndStopsThePlayerAtTheEnd() {
        CountDownTimerActivity activity = Robolectric.setupActivity(CountDownTimerActivity.class);
        SwitchCompat timerSwitch = activity.findViewById(R.id.timer_cb);
        assertFalse(timerSwitch.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.last_time_ll).getVisibility());
        timerSwitch.performClick();
        assertTrue(prefs.getBoolean("sleep timer status", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.last_time_ll).getVisibility());

        activity.findViewById(R.id.ninty_min).performClick();
        assertEquals("90:00", label(activity));
        // A second preset replaces the first: the label restarts at 10:00.
        activity.findViewById(R.id.ten_min).performClick();
        assertEquals("10:00", label(activity));
        pass(Duration.ofSeconds(61));
        // 61 seconds after 10:00 leaves 539 seconds, shown as 08:59, and nothing has been stopped
        // yet.
        assertEquals("08:59", label(activity));
        assertNull(shadowOf(app).getNextStoppedService());
        // 61 seconds plus 9 minutes is 601 seconds, past the 600 set, so the countdown has ended,
        // the status is off and the player is stopped.
        pass(Duration.ofMinutes(9));
        assertFalse(prefs.getBoolean("sleep timer status", true));
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void customTimeResumesOnReopenAndSwitchingOffCancels() {
        CountDownTimerActivity activity = Robolectric.setupActivity(CountDownTimerActivity.class);
        ((SwitchCompat) activity.findViewById(R.id.timer_cb)).performClick();
        activity.findViewById(R.id.custom).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 1 h 30 min is 5400 seconds; 10 seconds later 5390 remain.
        picker.updateTime(1, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(Duration.ofSeconds(10));
        assertEquals(5390, CountDownTimerActivity.remainingSeconds);

        // The screen opened again: the switch is on and the countdown goes on from where it was.
        CountDownTimerActivity again = Robolectric.setupActivity(CountDownTimerActivity.class);
        SwitchCompat timerSwitch = again.findViewById(R.id.timer_cb);
        assertTrue(timerSwitch.isChecked());
        pass(Duration.ofSeconds(30));
        long left = CountDownTimerActivity.remainingSeconds;
        // 30 more seconds from 5390 gives 5360, with one second of slack for where the reopened
        // screen picks up the tick.
        assertTrue(left >= 5359 && left <= 5360);
        // 89 minutes are 5340 seconds, so 5360 left shows as "89:20" and 5359 as "89:19".
        assertEquals("89:" + (left - 5340), label(again));

        timerSwitch.performClick();
        assertEquals("00:00", label(again));
        assertEquals(0, CountDownTimerActivity.remainingSeconds);
        assertFalse(prefs.getBoolean("sleep timer status", true));
        // Switching off disables the duration choices again.
        assertFalse(again.findViewById(R.id.ten_min).isEnabled());
        // Two hours pass with no stop, so the cancelled countdown never fires later.
        pass(Duration.ofHours(2));
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void choicesAreDisabledWhileOffAndReopeningWithNoCountdownStopsNothing() {
        CountDownTimerActivity activity = Robolectric.setupActivity(CountDownTimerActivity.class);
        // Both the presets and the custom choice are disabled until the switch is on.
        assertFalse(activity.findViewById(R.id.ten_min).isEnabled());
        assertFalse(activity.findViewById(R.id.custom).isEnabled());
        // Switched on, no duration chosen, the screen opened again: first with no countdown ever
        // run, then after one has ended.
        for (int round = 0; round < 2; round++) {
            ((SwitchCompat) activity.findViewById(R.id.timer_cb)).performClick();
            // Reopening with the switch on but no time chosen keeps the status on and stops
            // nothing.
            activity = Robolectric.setupActivity(CountDownTimerActivity.class);
            pass(Duration.ofSeconds(2));
            assertTrue(prefs.getBoolean("sleep timer status", false));
            assertNull(shadowOf(app).getNextStoppedService());
            if (round == 0) {
                activity.findViewById(R.id.ten_min).performClick();
                // 11 minutes outlasts the 10-minute preset, so the countdown ends and stops the
                // player, leaving the status off for the next round's click to turn on again.
                pass(Duration.ofMinutes(11));
                assertFalse(prefs.getBoolean("sleep timer status", true));
                assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
                activity = Robolectric.setupActivity(CountDownTimerActivity.class);
            }
        }
    }
}

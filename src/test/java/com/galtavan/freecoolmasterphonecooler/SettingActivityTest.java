/*
 * Exercises SettingActivity under Robolectric by tapping its rows and checking three kinds of
 * result: values written to the default SharedPreferences, which option row is painted as chosen,
 * and what the screen starts (a repeating alarm, outside intents, a dialog or a toast). Each test
 * gets a freshly built activity from setUp, and pref reads the same preferences the activity
 * writes, so each tap's stored choice can be read back at once.
 */
package com.galtavan.freecoolmasterphonecooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;

import com.galtavan.freecoolmasterphonecooler.autocool.NotificationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
    private SettingActivity screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
    }

    private boolean chosen(int id) {
        // The cast assumes each option row's background is a plain ColorDrawable; a row counts as
        // chosen only when that color equals colorPrimaryDark.
        int color = ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
        return color == app.getResources().getColor(R.color.colorPrimaryDark);
    }

    private Intent next() {
        // Each call takes the next recorded start off Robolectric's queue, so successive calls
        // follow the order of the taps.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void choicesFlipAndAreKept() {
        // Read with a default of false, so this passes only if soundchk is already stored as true
        // once the activity is set up.
        assertTrue(pref.getBoolean("soundchk", false));
        tap(R.id.soundLay);
        assertFalse(pref.getBoolean("soundchk", true));
        assertTrue(chosen(R.id.soundOffLay));
        assertFalse(chosen(R.id.soundOnLay));

        assertEquals(1, pref.getInt("tempunit", 0));
        // Each tap flips tempunit between 1 and 2 (1 to 2 here, back to 1 below), and the
        // highlight moves between farronLay and degreeLay.
        tap(R.id.temUnitlay);
        assertEquals(2, pref.getInt("tempunit", 0));
        assertTrue(chosen(R.id.farronLay));
        tap(R.id.temUnitlay);
        assertEquals(1, pref.getInt("tempunit", 0));
        assertTrue(chosen(R.id.degreeLay));

        tap(R.id.alarmLay);
        assertTrue(pref.getBoolean("notify", false));
        assertTrue(chosen(R.id.notifyOnLay));
        // Turning notify on must schedule an alarm repeating every fifteen minutes whose
        // PendingIntent targets NotificationReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        tap(R.id.alarmLay);
        assertFalse(pref.getBoolean("notify", true));
    }

    @Test
    public void rowsOpenWhatTheyName() {
        tap(R.id.aboutuslay);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.dialogButton).performClick();
        assertFalse(about.isShowing());

        tap(R.id.RateUslay);
        Intent rate = next();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("com.galtavan.freecoolmasterphonecooler", rate.getData().getQueryParameter("id"));
        tap(R.id.moreappsLay);
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        tap(R.id.feedbackLay);
        Intent feedback = next();
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertEquals("message/rfc822", feedback.getType());

        tap(R.id.backlay);
        assertEquals(RunningApps.class.getName(), next().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackWithoutAMailAppShowsAToast() {
        // With activity checking on, an intent no installed activity resolves throws instead of
        // being recorded, so the mail intent fails and the activity is expected to show this
        // toast.
        shadowOf(app).checkActivities(true);
        tap(R.id.feedbackLay);
        assertEquals("Please Install app for email", ShadowToast.getTextOfLatestToast());
    }
}

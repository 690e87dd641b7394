/*
 * Tests the heat check: NotificationReceiver starts TempStatusService, and the service, run once
 * on a sticky battery reading, posts one notification when the reading is hot and the "notify"
 * setting is on, then stops itself. The posted content view is inflated to read its temperature
 * and unit texts, in °C or, with tempunit 2, in °F. Notifications are read back from the shadow
 * NotificationManager.
 */
package com.galtavan.freecoolmasterphonecooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galtavan.freecoolmasterphonecooler.autocool.NotificationReceiver;
import com.galtavan.freecoolmasterphonecooler.autocool.TempStatusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);

    private TempStatusService service;

    // Runs the service on a battery reading and gives the notifications it posted.
    private List<Notification> check(int tenths) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
        // create, then one start command with flags 0 and start id 1.
        service = Robolectric.buildService(TempStatusService.class).create().startCommand(0, 1).get();
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private View content(int tenths) {
        List<Notification> posted = check(tenths);
        // Exactly one posting is expected; in the hot test the second call still finds one, so the
        // second posting takes the first one's place.
        assertEquals(1, posted.size());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Inflates the notification's RemoteViews so its TextViews can be read.
        return posted.get(0).contentView.apply(app, null);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmBroadcastStartsTheService() {
        // An empty Intent is still expected to start the service.
        new NotificationReceiver().onReceive(app, new Intent());
        assertEquals(TempStatusService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void hotBatteryPostsTheHeatNotification() {
        pref.edit().putBoolean("notify", true).commit();
        View content = content(372);
        assertEquals("37.2", text(content, R.id.tempText));
        assertEquals("\u00b0C", text(content, R.id.unitTxt));

        pref.edit().putInt("tempunit", 2).commit();
        content = content(372);
        // 37.2 × 9/5 + 32 = 98.96.
        assertEquals("98.96", text(content, R.id.tempText));
        assertEquals("\u00b0F", text(content, R.id.unitTxt));
    }

    @Test
    public void noNotificationWhenCoolOrSwitchedOff() {
        pref.edit().putBoolean("notify", true).commit();
        // 34.0 °C is below the heat limit, and with notify off even 37.2 °C posts nothing.
        assertTrue(check(340).isEmpty());
        pref.edit().putBoolean("notify", false).commit();
        assertTrue(check(372).isEmpty());
    }
}

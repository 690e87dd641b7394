/*
 * Tests the cool-down screen over three checked items of 2048, 4096 and 1024 KB in
 * HomeScreen.runningList, with a 37.2 °C sticky battery reading. Tapping a row toggles its item,
 * and the cool-down button is expected to be disabled while none is checked. Pressing the button
 * kills the checked packages, removes them from the list and stores the cool-down times; after 10
 * s of fake time it opens the tips screen, unless the screen was left before then. The temperature
 * is shown in the chosen unit but stored as Celsius.
 */
package com.galtavan.freecoolmasterphonecooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavan.freecoolmasterphonecooler.dtos.RunningItem;
import com.galtavan.freecoolmasterphonecooler.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RunningAppsTest {

    private Application app;
    private SharedPreferences pref;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pref = PreferenceManager.getDefaultSharedPreferences(app);
        // Lets any data source that the screen gives a MediaPlayer pass in the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The list is static and shared with other tests, so it is rebuilt before each one.
        HomeScreen.runningList.clear();
        HomeScreen.runningList.add(item("com.example.alpha", 2048));
        HomeScreen.runningList.add(item("com.example.beta", 4096));
        HomeScreen.runningList.add(item("com.example.gamma", 1024));
        battery(372);
    }

    private static RunningItem item(String pak, int sizeKb) {
        RunningItem item = new RunningItem();
        item.setPak(pak);
        item.setLabel(pak);
        // setSize takes KB as an int; the sizes of the killed items add up in the memory message.
        item.setSize(sizeKb);
        item.setChk(true);
        return item;
    }

    private void battery(int tenths) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
    }

    private RunningApps start() {
        RunningApps screen = Robolectric.buildActivity(RunningApps.class).setup().get();
        // 200 ms of fake time lets the screen's first posts run before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return screen;
    }

    private static String text(RunningApps screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tap(ListView list, int position) {
        // Passes the position as the row id; getChildAt(position) works because all three rows are
        // laid out.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void coolDownKillsTheCheckedAppsAndOpensTheTips() {
        RunningApps screen = start();
        assertEquals("37.2", text(screen, R.id.tempText));
        assertEquals("\u00b0C", text(screen, R.id.tempUnitTextView));

        ListView list = (ListView) screen.findViewById(R.id.runningList);
        Button cool = (Button) screen.findViewById(R.id.button);
        // Three taps uncheck every item, so the button goes disabled; tapping 0 and then 2
        // re-checks Alpha and Gamma and leaves Beta unchecked.
        for (int i = 0; i < 3; i++) {
            tap(list, i);
        }
        assertFalse(cool.isEnabled());
        tap(list, 0);
        assertTrue(cool.isEnabled());
        tap(list, 2);

        cool.performClick();
        // Only the unchecked Beta stays; the shadow keeps just the last package passed to
        // killBackgroundProcesses, which is Gamma.
        assertEquals(1, HomeScreen.runningList.size());
        assertEquals("com.example.beta", HomeScreen.runningList.get(0).getPak());
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        assertEquals("com.example.gamma", shadowOf(am).getBackgroundPackage());
        // Both cool-down time stamps are written on the click.
        assertTrue(pref.getLong("time", 0) > 0);
        assertTrue(pref.getLong("unixTime", 0) > 0);

        // After 9 s the result is shown but no screen has been opened yet: 2 processes and 2048 +
        // 1024 = 3072 KB.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertEquals(app.getString(R.string.process_killed) + " 2", text(screen, R.id.killingMsg));
        assertEquals(app.getString(R.string.memory_cleaned) + " " + Utils.formatSize(3072),
                text(screen, R.id.memoryCleanMsg));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // One more second, 10 s in all, and the tips screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(CoolingTipsActivity.class.getName(), next(screen));
    }

    @Test
    public void fahrenheitIsShownButCelsiusIsSaved() {
        // Fahrenheit: 37.2 °C shows as 98.96.
        pref.edit().putInt("tempunit", 2).commit();
        RunningApps screen = start();
        assertEquals("98.96", text(screen, R.id.tempText));
        assertEquals("\u00b0F", text(screen, R.id.tempUnitTextView));

        // The same reading again leaves the text unchanged, and the stored tempValue stays in
        // Celsius.
        battery(372);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("98.96", text(screen, R.id.tempText));
        assertEquals(37.2f, pref.getFloat("tempValue", 0), 0.001f);

        // 38.0 °C gives 38.0 × 9/5 + 32 = 100.4 on screen and 38.0 in storage.
        battery(380);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100.4", text(screen, R.id.tempText));
        assertEquals(38.0f, pref.getFloat("tempValue", 0), 0.001f);
    }

    @Test
    public void leavingDuringTheCoolDownOpensNoTips() {
        ActivityController<RunningApps> controller = Robolectric.buildActivity(RunningApps.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RunningApps screen = controller.get();
        screen.findViewById(R.id.button).performClick();
        // Leaves 2 s into the cool-down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        // Back opens the graph screen, and once the screen is destroyed the pending move to the
        // tips must not fire during the next 9 s.
        screen.onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(GraphActivity.class.getName(), next(screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void headerAreasAndBackLeadOn() {
        RunningApps screen = start();
        screen.findViewById(R.id.settingLay).performClick();
        assertEquals(SettingActivity.class.getName(), next(screen));
        // The header's back area also leads to the graph screen, as does Back.
        screen.findViewById(R.id.backlay).performClick();
        assertEquals(GraphActivity.class.getName(), next(screen));
        screen.onBackPressed();
        assertEquals(GraphActivity.class.getName(), next(screen));
    }

    private static String next(RunningApps screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }
}

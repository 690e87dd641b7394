/*
 * Tests the dashboard: the CPU and RAM gauges, the CPU label, the temperature text, the two-press
 * Back and the Detect Apps button. open() makes the screen's bind to ServiceReader return a
 * ServiceReader built by Robolectric, so the CPU figure comes from the host's own /proc/stat,
 * while a fake memory info drives the RAM gauge. The gauges are moved by a background thread of
 * the screen's, so settle() mixes real sleeps with idling the main looper until a gauge stops
 * changing.
 */
package com.galtavan.freecoolmasterphonecooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GraphActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // Waits in real time until the screen's gauge thread has stopped moving the gauge.
    private static int settle(ArcProgress gauge) throws InterruptedException {
        // Starting at -1 makes the loop run at least once; it ends when a read matches the one
        // taken 300 ms earlier, or after 100 rounds, about 30 s.
        int last = -1;
        for (int i = 0; i < 100 && gauge.getProgress() != last; i++) {
            last = gauge.getProgress();
            Thread.sleep(300);
            // Runs whatever the gauge thread posted to the main thread during the sleep.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return gauge.getProgress();
    }

    // The host's part: the screen's bind intent reaches the running ServiceReader, and a phone
    // always holds a sticky battery reading (36.0 °C) before the screen opens.
    private ActivityController<GraphActivity> open(ServiceReader reader) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 360));
        Intent bind = new Intent(app, ServiceReader.class);
        // Without this the bind would get no binder; with it the screen's connection receives the
        // reader's own ServiceReaderDataBinder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, ServiceReader.class), reader.onBind(bind));
        return Robolectric.buildActivity(GraphActivity.class).setup();
    }

    @Test
    public void gaugesShowCpuAndRamUse() throws Exception {
        // The first line of /proc/meminfo is MemTotal in kB; half of it, in bytes, is given as
        // available, so the RAM gauge is expected at about 50.
        BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"));
        long totalKb = Long.parseLong(meminfo.readLine().split("\\s+")[1]);
        meminfo.close();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = totalKb * 1024 / 2;
        memory.totalMem = totalKb * 1024;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        // create() posts the first read; idling the looper later runs the samples at 1 s
        // intervals.
        ServiceReader reader = Robolectric.buildService(ServiceReader.class).create().get();
        ActivityController<GraphActivity> controller = open(reader);
        GraphActivity screen = controller.get();

        // Two samples of /proc/stat, then the screen's first 5 s draw cycle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // Newest first, so index 0 is the latest interval's percent; the label is a whole number,
        // so it may differ from the sample by rounding.
        float newest = reader.getCPUTotalP().get(0);
        int label = Integer.parseInt(((TextView) screen.findViewById(R.id.textView9)).getText().toString());
        assertTrue(Math.abs(label - newest) <= 0.55f);

        // The CPU gauge is expected to settle at the label plus 10, capped at 100: a label of 23
        // gives 33, and a label of 95 gives 100.
        assertEquals(Math.min(label + 10, 100), settle((ArcProgress) screen.findViewById(R.id.arc_progress)));
        int ram = settle((ArcProgress) screen.findViewById(R.id.ram_progrees));
        assertTrue("RAM at " + ram, Math.abs(ram - 50) <= 1);

        // Leaving the screen ends its gauge thread, and coming back starts a new one.
        Thread gauge = screen.cpuThread;
        controller.pause().stop();
        // Waits up to 1 s for the thread to end after stop.
        gauge.join(1000);
        assertFalse(gauge.isAlive());
        // restart and resume must put a fresh, running thread in cpuThread.
        controller.restart().resume();
        assertTrue(screen.cpuThread.isAlive());
    }

    @Test
    public void detectAppsOpensTheScanAndBackNeedsTwoPresses() {
        GraphActivity screen = open(Robolectric.buildService(ServiceReader.class).create().get()).get();

        // The first Back only shows the back_press toast; the second, right after it, finishes the
        // screen.
        screen.onBackPressed();
        assertEquals(app.getString(R.string.back_press), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        // The click still starts the scan even though the activity is finishing.
        screen.findViewById(R.id.detectApps).performClick();
        assertEquals(HomeScreen.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void temperatureIsLoweredSoonAfterACoolDownElseLive() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
        // Stored 36.0 °C and a cool-down 60 s ago: the text is expected at 33.5, 2.5 below the
        // stored value.
        pref.edit().putFloat("tempValue", 36.0f).putLong("time", System.currentTimeMillis() - 60000).commit();
        GraphActivity screen = open(Robolectric.buildService(ServiceReader.class).create().get()).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("33.5", ((TextView) screen.findViewById(R.id.tempValue)).getText().toString());

        // A cool-down 200 s ago plus a new 36.5 °C reading: the text follows the live reading and
        // stores it.
        pref.edit().putLong("time", System.currentTimeMillis() - 200000).commit();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 365));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("36.5", ((TextView) screen.findViewById(R.id.tempValue)).getText().toString());
        assertEquals(36.5f, pref.getFloat("tempValue", 0), 0.001f);
    }
}

/*
 * Tests the scan screen, which lists running apps, then hands off to the next screen and finishes.
 * setUp installs two packages in the shadow package manager and reports four processes: the two
 * installed ones, one with no installed package and the app itself, so the expected list of two
 * shows which processes are dropped. The scan's AsyncTask runs inline and the main looper is
 * idled, so by the time scan() returns the screen has finished and queued its next activity. The
 * result is read from the static HomeScreen.runningList.
 */
package com.galtavan.freecoolmasterphonecooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.galtavan.freecoolmasterphonecooler.dtos.RunningItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Gives every MediaPlayer data source empty media info, so the shadow player accepts
        // whatever source the screen sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The scan's background step runs on the test's thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(process("com.example.alpha", 101));
        processes.add(process("com.example.notinstalled", 102));
        // The app's own package is running too; the expected result leaves it out.
        processes.add(process(app.getPackageName(), 103));
        processes.add(process("com.example.beta", 104));
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // Installed with a non-localized label, which the list is expected to show as Alpha and
        // Beta.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        return new ActivityManager.RunningAppProcessInfo(name, pid, null);
    }

    private HomeScreen scan() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Runs the posts left after setup; the scan must have finished the screen by then.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        return home;
    }

    private static String next(HomeScreen home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void scanListsTheInstalledRunningAppsAndOpensRunningApps() {
        // Beta also has a running task: it is still listed once.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Beta shows up both as a process and as a task; the single expected Beta entry matches
        // RunningItem's equality by package name.
        task.topActivity = new ComponentName("com.example.beta", "com.example.beta.Main");
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        HomeScreen home = scan();
        assertEquals(RunningApps.class.getName(), next(home));
        // After 2.5 s of fake time the status text is expected to have moved on to scanning_cpu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(app.getString(R.string.scanning_cpu),
                ((TextView) home.findViewById(R.id.scanText)).getText().toString());

        // Two entries, Alpha then Beta in process order, each checked by default.
        assertEquals(2, HomeScreen.runningList.size());
        List<String> labels = new ArrayList<>();
        for (RunningItem item : HomeScreen.runningList) {
            labels.add(item.getLabel().toString());
            assertTrue(item.isChk());
        }
        assertEquals(Arrays.asList("Alpha", "Beta"), labels);
    }

    @Test
    public void scanSoonAfterACoolDownOpensAlreadyOptimize() {
        // A cool-down 60 s ago sends the scan to the already-optimized screen instead of the list.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("time", System.currentTimeMillis() - 60000).commit();

        assertEquals(AlreadyOptimize.class.getName(), next(scan()));
    }
}

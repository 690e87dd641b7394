/*
 * Drives the already-optimized screen under Robolectric by writing the last cool-down time into
 * default preferences and then building the activity, so each test picks the branch the screen
 * takes. The tests expect the texts to appear within 3.5 s. Done is expected to lead to the graph
 * screen when the cool-down was 60 s ago and to the tips screen when it was 115 s ago, and Exit to
 * open nothing.
 */
package com.galtavan.freecoolmasterphonecooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlreadyOptimizeTest {

    private final SharedPreferences pref =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private AlreadyOptimize cooledSecondsAgo(int seconds) {
        // commit, not apply, so the value is written before the activity reads it during setup;
        // multiplying by 1000L keeps the product a long.
        pref.edit().putLong("time", System.currentTimeMillis() - seconds * 1000L).commit();
        return Robolectric.buildActivity(AlreadyOptimize.class).setup().get();
    }

    private static String next(AlreadyOptimize screen) {
        // Each call takes the next queued start off the shadow, so a second call sees a later
        // start.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void revealsItsTextsThenDoneOpensTheDashboard() {
        AlreadyOptimize screen = cooledSecondsAgo(60);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.BottomLay).getVisibility());

        // Runs the main looper's delayed posts through 3.5 s of fake time, enough for the reveal
        // to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.alreadyOpt).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.killed_app).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.BottomLay).getVisibility());

        screen.findViewById(R.id.okButton).performClick();
        assertEquals(GraphActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void doneAfterTheWindowOpensTheHotTips() {
        AlreadyOptimize screen = cooledSecondsAgo(115);
        screen.findViewById(R.id.okButton).performClick();
        assertEquals(CoolingTipsActivity.class.getName(), next(screen));
        // Done also stores layout 1, the value the tips screen uses for its live-temperature
        // header.
        assertEquals(1, pref.getInt("layout", 0));
    }

    @Test
    public void exitClosesWithoutOpeningAnything() {
        AlreadyOptimize screen = cooledSecondsAgo(60);
        screen.findViewById(R.id.exitBtn).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}

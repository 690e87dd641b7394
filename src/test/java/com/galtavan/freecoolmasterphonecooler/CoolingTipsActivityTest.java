/*
 * Tests the tips screen, whose header depends on the stored "layout" value: 0 shows the cooled
 * temperature and 1 shows the live battery temperature, while "tempunit" 2 switches either one to
 * Fahrenheit. Each test sends a sticky battery broadcast before building the activity, stores its
 * preferences with commit, and then runs the main looper so that delayed posts and the battery
 * reading take effect. A pause and resume makes the screen show a unit change. Buttons and Back
 * are checked through the shadow's queue of started activities.
 */
package com.galtavan.freecoolmasterphonecooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CoolingTipsActivityTest {

    private final SharedPreferences pref =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // A phone always holds a sticky battery reading, in tenths of a degree Celsius.
    private static void battery(int tenths) {
        // Sticky, so a receiver registered later during setup still gets this reading at once; 365
        // means 36.5 °C.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
    }

    private static String next(CoolingTipsActivity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The tall-screen qualifier lets the recycler lay out the header and all three tip rows at
     * once, so getChildCount can reach 4.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void afterACoolDownShowsTheCooledTemperatureAndTheTips() {
        // Layout 0 with a stored 36.0 °C: the header is expected to show 33.5, that is, 2.5 below
        // the stored value.
        pref.edit().putInt("layout", 0).putFloat("tempValue", 36.0f).commit();
        battery(365);
        ActivityController<CoolingTipsActivity> controller = Robolectric.buildActivity(CoolingTipsActivity.class).setup();
        CoolingTipsActivity screen = controller.get();
        // 3 s of fake time lets the screen's delayed steps run before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler);
        assertEquals(4, recycler.getChildCount());
        View header = recycler.getChildAt(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.cooledTempLay).getVisibility());
        assertEquals("33.5", text(header, R.id.CooledTemTxt));
        assertEquals("\u00b0C", text(header, R.id.cooledUnitTxt));
        // Child 0 is the header; children 1 to 3 are the tips, each starting with its heading in
        // order.
        String[] headings = {screen.getString(R.string.tip_heading1),
                screen.getString(R.string.tip_heading2), screen.getString(R.string.tip_heading3)};
        for (int i = 0; i < 3; i++) {
            String tip = ((TextView) recycler.getChildAt(i + 1)).getText().toString();
            assertTrue(tip.startsWith(headings[i]));
        }

        // Unit 2 is Fahrenheit: 33.5 × 9/5 + 32 = 92.3.
        pref.edit().putInt("tempunit", 2).commit();
        controller.pause().resume();
        assertEquals("92.3", text(header, R.id.CooledTemTxt));
        assertEquals("\u00b0F", text(header, R.id.cooledUnitTxt));

        screen.findViewById(R.id.okButton).performClick();
        assertEquals(GraphActivity.class.getName(), next(screen));
    }

    @Test
    public void whenHotShowsTheLiveTemperatureAndLeadsToTheScan() {
        // Layout 1 with the last cool-down 200 s ago, so the header shows the live reading rather
        // than a lowered one.
        pref.edit().putInt("layout", 1).putLong("time", System.currentTimeMillis() - 200000).commit();
        battery(360);
        ActivityController<CoolingTipsActivity> controller = Robolectric.buildActivity(CoolingTipsActivity.class).setup();
        CoolingTipsActivity screen = controller.get();
        // A second reading after the screen is up; the expected 36.5 shows that the screen follows
        // later broadcasts and also stores the value as tempValue.
        battery(365);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler);
        View header = recycler.getChildAt(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.littleHigh_Layout).getVisibility());
        assertEquals("36.5", text(header, R.id.TemTxt));
        assertEquals("\u00b0C", text(header, R.id.unitTxt));
        assertEquals(36.5f, pref.getFloat("tempValue", 0), 0.001f);

        pref.edit().putInt("tempunit", 2).commit();
        controller.pause().resume();
        // 36.5 × 9/5 + 32 = 97.7.
        assertEquals("97.7", text(header, R.id.TemTxt));
        assertEquals("\u00b0F", text(header, R.id.unitTxt));

        Button ok = (Button) screen.findViewById(R.id.okButton);
        // In this state the button reads detect_apps and leads to the scan.
        assertEquals(screen.getString(R.string.detect_apps), ok.getText().toString());
        ok.performClick();
        assertEquals(HomeScreen.class.getName(), next(screen));
    }

    @Test
    public void settingsAreaAndBackLeadOn() {
        battery(360);
        // Default preferences here; only the header's settings area and Back are checked.
        CoolingTipsActivity screen = Robolectric.buildActivity(CoolingTipsActivity.class).setup().get();
        screen.findViewById(R.id.settingLay).performClick();
        assertEquals(SettingActivity.class.getName(), next(screen));
        // Back on this screen leads to the graph screen.
        screen.onBackPressed();
        assertEquals(GraphActivity.class.getName(), next(screen));
    }
}

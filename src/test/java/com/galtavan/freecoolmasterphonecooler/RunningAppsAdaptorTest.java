/*
 * Tests RunningAppsAdaptor together with RunningApps.RecyclerTouchListener on a bare RecyclerView
 * hosted by a plain Activity. The adaptor is built from the activity alone and shows the static
 * HomeScreen.runningList, so the test fills that list first. The view is measured and laid out by
 * hand at 320 by 480 so that its rows exist, and then a tap is sent as raw touch events.
 */
package com.galtavan.freecoolmasterphonecooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtavan.freecoolmasterphonecooler.adaptors.RunningAppsAdaptor;
import com.galtavan.freecoolmasterphonecooler.dtos.RunningItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RunningAppsAdaptorTest {

    private static RunningItem item(String label, boolean chk) {
        RunningItem item = new RunningItem();
        item.setPak("com.example." + label);
        item.setLabel(label);
        item.setChk(chk);
        return item;
    }

    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with meta state 0; a down and an up at the same place and nearly
        // the same time make a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void rowsShowTheScanAndATapReportsItsPosition() {
        // The list is static and shared across tests, so it is cleared first.
        HomeScreen.runningList.clear();
        HomeScreen.runningList.add(item("Alpha", true));
        HomeScreen.runningList.add(item("Beta", false));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RunningAppsAdaptor(activity));
        final List<Integer> clicked = new ArrayList<>();
        list.addOnItemTouchListener(new RunningApps.RecyclerTouchListener(activity, list, new RunningApps.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                clicked.add(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // The RecyclerView is never added to a window, so measuring and laying it out here is what
        // creates the child rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);

        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("Beta", ((TextView) second.findViewById(R.id.textView5)).getText().toString());
        // Each row's checkbox follows its item's chk flag.
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox)).isChecked());
        assertFalse(((CheckBox) second.findViewById(R.id.checkBox)).isChecked());

        // Touches the vertical middle of the second row; the listener is expected to report
        // exactly one click, at position 1.
        float y = second.getTop() + second.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 10, y);
        touch(list, MotionEvent.ACTION_UP, 10, y);
        assertEquals(1, clicked.size());
        assertEquals(1, (int) clicked.get(0));
    }
}

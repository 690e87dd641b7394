/*
 * Checks helpers in Utils and the equality of RunningItem, using fixed inputs whose expected
 * outputs show truncation, return codes and rounding.
 */
package com.galtavan.freecoolmasterphonecooler.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.galtavan.freecoolmasterphonecooler.dtos.RunningItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static RunningItem item(String pak) {
        RunningItem item = new RunningItem();
        item.setPak(pak);
        return item;
    }

    @Test
    public void formatSizeStepsUpAndCutsDown() {
        assertEquals("1023 KB", Utils.formatSize(1023));
        // formatSize takes kilobytes: 1536 KB is 1.5 MB yet prints as 1 MB, so the fraction is
        // dropped, as 2.5 GB becoming 2 GB shows too.
        assertEquals("1 MB", Utils.formatSize(1536));
        assertEquals("2 GB", Utils.formatSize(2.5f * 1024 * 1024));
    }

    @Test
    public void containMatchesPackagesIgnoringCase() {
        ArrayList<RunningItem> list = new ArrayList<>();
        // contain returns 2 when no item's package matches and 1 when one matches regardless of
        // case; it is not a count.
        assertEquals(2, Utils.contain(list, "com.example.alpha"));
        list.add(item("com.example.Alpha"));
        assertEquals(1, Utils.contain(list, "com.example.alpha"));
        assertEquals(2, Utils.contain(list, "com.example.beta"));
    }

    @Test
    public void conversionsRoundToThreeDecimals() {
        // 37.2 × 9/5 + 32 = 98.96 and (92 − 32) × 5/9 = 33.333…, kept to three decimals; the zero
        // delta demands the exact float.
        assertEquals(98.96f, Utils.convertIntoFahrenheit(37.2f), 0f);
        assertEquals(33.333f, Utils.convertIntoCelsius(92f), 0f);
    }

    @Test
    public void itemsAreTheSameAppWhenTheirPackagesAre() {
        assertEquals(item("com.example.alpha"), item("com.example.alpha"));
        assertEquals(item("com.example.alpha").hashCode(), item("com.example.alpha").hashCode());
        assertNotEquals(item("com.example.alpha"), item("com.example.beta"));
    }
}

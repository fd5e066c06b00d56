/*
 * Checks the three list-item comparators by sorting the same items, given in the order a, b, c,
 * and comparing the resulting name order with a fixed expectation. Each item's time and size are
 * passed in as strings.
 */
package com.tortetec.cpwb.Utils;

import static org.junit.Assert.assertEquals;

import com.tortetec.album.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComparatorsTest {

    /**
     * Builds a list item from a name, time and size only, so each comparator is tested on these
     * three fields alone.
     */
    private static ListItem item(String name, String time, String size) {
        ListItem item = new ListItem();
        item.setName(name);
        item.setTime(time);
        item.setSize(size);
        return item;
    }

    /**
     * Sizes 1024 < 204800 < 5242880 give b, c, a smallest first, and times give a, b, c newest
     * first. The leading digits of the names give c, b, a, which is the reverse of their trailing
     * counters 001 to 003.
     */
    private final ListItem a = item("2024_0101_120000_001.MP4", "2024/01/01 12:00:00", "5242880");
    private final ListItem b = item("2024_0101_090000_002.MP4", "2024/01/01 09:00:00", "1024");
    private final ListItem c = item("2023_1231_235959_003.JPG", "2023/12/31 23:59:59", "204800");

    /**
     * Sorts a fresh mutable copy, so each test starts from the same a, b, c order. It returns only
     * the names, which makes an assertion failure easy to read.
     */
    private List<String> sortedNames(Comparator<ListItem> comparator) {
        List<ListItem> items = new ArrayList<>(Arrays.asList(a, b, c));
        Collections.sort(items, comparator);
        List<String> names = new ArrayList<>();
        for (ListItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void timeComparatorPutsNewestFirst() {
        assertEquals(Arrays.asList(a.getName(), b.getName(), c.getName()), sortedNames(new TimeComparator()));
    }

    @Test
    public void sizeComparatorPutsSmallestFirst() {
        assertEquals(Arrays.asList(b.getName(), c.getName(), a.getName()), sortedNames(new SizeComparator()));
    }

    @Test
    public void nameComparatorOrdersByTheNumbersInTheName() {
        assertEquals(Arrays.asList(c.getName(), b.getName(), a.getName()), sortedNames(new NameComparator()));
    }
}

/*
 * Sorts list items newest first: slashes, colons and spaces are removed from each time string and
 * the remaining digits are compared as one long.
 */
package com.tortetec.cpwb.Utils;

import com.tortetec.album.ListItem;
import com.tortetec.cpwb.Logger;

import java.util.Comparator;

public class TimeComparator implements Comparator<ListItem> {
    @Override
    public int compare(ListItem o1, ListItem o2) {
        String noSlashes = o1.getTime().replace("/", "");
        String noColons = noSlashes.replace(":", "");
        String digits1 = noColons.replace(" ", "");
        String digits2 = o2.getTime().replace("/", "").replace(":", "").replace(" ", "");
        Logger.i("split", "\n------listItem-22-----replaceAll--"+noSlashes+"-----replace-----:"+noColons.trim()+"---"+digits1);
        // For example, "1/2 3:4" becomes 1234. This numeric order only follows time order when
        // every string has the same fixed-width layout. Any other leftover character throws
        // NumberFormatException.
        long time1Digits = Long.parseLong(digits1.trim());
        long time2Digits = Long.parseLong(digits2.trim());
        // newest first
        return Long.compare(time2Digits, time1Digits);
    }
}

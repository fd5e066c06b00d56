/*
 * Orders list items ascending by the number formed from the text before the first dot in each
 * name, once all underscores are removed.
 */
package com.tortetec.cpwb.Utils;

import com.tortetec.album.ListItem;
import com.tortetec.cpwb.Logger;

import java.util.Comparator;

public class NameComparator  implements Comparator<ListItem> {
    @Override
    public int compare(ListItem o1, ListItem o2) {
        String[] parts1= o1.getName().replace("_", "").split("\\.");
        String[] parts2= o2.getName().replace("_", "").split("\\.");
        Logger.i("NameComparator", "\n-----"+parts1[0]);
        // For "12_34.MP4" the key is 1234. A prefix that is empty or not numeric throws
        // NumberFormatException and aborts the sort.
        long   number1 = Long.parseLong(parts1[0]);
        long   number2 = Long.parseLong(parts2[0]);
        return Long.compare(number1, number2);
    }
}

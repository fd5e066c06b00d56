/*
 * Orders list items ascending by their size strings parsed as int. A non-numeric size throws
 * NumberFormatException.
 */
package com.tortetec.cpwb.Utils;

import com.tortetec.album.ListItem;

import java.util.Comparator;

public class SizeComparator  implements Comparator<ListItem> {
    @Override
    public int compare(ListItem o1, ListItem o2) {
        int   size1 = Integer.parseInt( o1.getSize());
        int   size2 = Integer.parseInt(o2.getSize());
        return size1-size2;
    }
}

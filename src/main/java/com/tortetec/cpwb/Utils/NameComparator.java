package com.tortetec.cpwb.Utils;

import com.tortetec.album.ListItem;
import com.tortetec.cpwb.Logger;

import java.util.Comparator;

public class NameComparator  implements Comparator<ListItem> {
    @Override
    public int compare(ListItem o1, ListItem o2) {
        String[] listItem= o1.getName().replace("_", "").split("\\.");
        String[] listItem2= o2.getName().replace("_", "").split("\\.");
        Logger.i("NameComparator", "\n-----"+listItem[0]);
        // Underscores are removed and the text before the first dot is parsed as a long, so
        // "12_34.MP4" compares as 1234. Non-numeric text throws.
        long   i = Long.parseLong(listItem[0]);
        long   i2 = Long.parseLong(listItem2[0]);
        return Long.compare(i, i2);
    }
}

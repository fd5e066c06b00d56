package com.tortetec.cpwb.Utils;

import com.tortetec.album.ListItem;
import com.tortetec.cpwb.Logger;

import java.util.Comparator;

public class TimeComparator implements Comparator<ListItem> {
    @Override
    public int compare(ListItem o1, ListItem o2) {
        // Strips '/', ':' and spaces so the digits parse as one long. For example, "12/34 5:6"
        // becomes 123456. Any other character throws NumberFormatException.
        String replaceAll = o1.getTime().replace("/", "");
        String replace = replaceAll.replace(":", "");
        String trim = replace.replace(" ", "");
        String s1 = o2.getTime();
        Logger.i("", "");
        String time = s1.replace("/", "").replace(":", "").replace(" ", "");
        Logger.i("split", "\n------listItem-22-----replaceAll--"+replaceAll+"-----replace-----:"+replace.trim()+"---"+trim);
        long i = Long.parseLong(trim.trim());
        long ts = Long.parseLong(time.trim());
        // newest first
        return Long.compare(ts, i);
    }
}

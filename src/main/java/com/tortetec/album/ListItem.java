package com.tortetec.album;

import java.util.ArrayList;
import java.util.List;

/**
 * One file in a list: its address, name, camera path, time ("yyyy/MM/dd HH:mm:ss" from the camera,
 * milliseconds for a phone file) and size in bytes. mList holds the names of the locked files.
 */
public class ListItem {
    private static List<String> mList = new ArrayList<>();

    private String Url;
    private String Name;
    private String Fpath;
    private String Time;
    private String Size;

    public static List<String> getmList() {
        return mList;
    }

    public static void setmList(List<String> list) {
        mList = list;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getFpath() {
        return Fpath;
    }

    public void setFpath(String fpath) {
        Fpath = fpath;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }
}

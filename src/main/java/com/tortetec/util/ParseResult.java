package com.tortetec.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed camera list: the card's files, or the record sizes as two parallel lists (the value
 * sent to the camera, and its name).
 */
public class ParseResult {
    private final List<FileItem> fileItemList = new ArrayList<>();
    private final ArrayList<String> recIndexList = new ArrayList<>();
    private final ArrayList<String> recInfoList = new ArrayList<>();

    public List<FileItem> getFileItemList() {
        return fileItemList;
    }

    public ArrayList<String> getRecIndexList() {
        return recIndexList;
    }

    public ArrayList<String> getRecInfoList() {
        return recInfoList;
    }
}

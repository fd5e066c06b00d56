package com.tortetec.util;

/**
 * One file on the camera's card as its file list gives it.
 */
public class FileItem {
    public String NAME;
    /** Camera path, like A:\CARDV\MOVIE\x.MP4 */
    public String FPATH;
    /** Size in bytes */
    public String SIZE;
    /** "yyyy/MM/dd HH:mm:ss" */
    public String TIME;
}

/*
 * Holds shared static settings and helpers for talking to a device over HTTP and for local
 * storage. The URL builders join the public fields device_http, device_cus, device_cmd,
 * device_post and device_postr at each call, so a change to any of them shows up in every later
 * request string. Folder paths are derived from external storage when the class loads, and
 * checkLocalFolder creates them on disk. The rest formats dates, durations and byte counts, reads
 * resources through the application context, and defines integer option codes.
 */
package com.tortetec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;

import com.tortetec.cpwb.Logger;
import com.tortetec.cpwb.QzApplication;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    /**
     * These fields are public and not final, so any code can reassign them, and the builders below
     * read them fresh on every call.
     */
    public static String default_ip = "192.168.1.254";
    public static String device_ip = "192.168.1.254";
    public static String device_http = "http://192.168.1.254";
    public static String device_cus = "/?custom=1";

    public static String device_cmd = "&cmd=";
    public static String device_post = "&par=";
    public static String device_postr = "&str=";

    public static String movie_url = "rtsp://192.168.1.254/xxx.mov";

    public static String photo_url = "http://192.168.1.254:8192";


    public static String get_cus() {
        return device_cus;
    }

    public static String get_cmd(String cmd) {
        return device_cmd + cmd;
    }

    public static String get_post(String par) {
        return  device_post + par;
    }

    public static String get_postr(String str) {
        return  device_postr + str;
    }

    /**
     * Produces device_http + device_cus + "&cmd=" + cmd + "&par=" + par, so for cmd "7" and par
     * "1" the tail is "/?custom=1&cmd=7&par=1"; arguments are appended as given, with no URL
     * encoding.
     */
    public static String Set_cmd(String cmd,String par){
        return device_http + Util.get_cus()+ Util.get_cmd(cmd) + Util.get_post(par);
    }

    /**
     * Same shape as Set_cmd, but the value goes under the str key instead of par.
     */
    public static String Set_cmdStr(String cmd,String str){
        return device_http + Util.get_cus()+ Util.get_cmd(cmd) + Util.get_postr(str);
    }


    /**
     * Ends the URL right after the command, with no value parameter at all.
     */
    public static String Set_cmdStrs(String cmd){
        return device_http + Util.get_cus()+ Util.get_cmd(cmd) ;
    }


    public static String getDeciceIP() {
        return device_ip;
    }


    /**
     * Replaces device_ip only; device_http, movie_url and photo_url keep their own strings, so the
     * URL builders above do not pick up this value.
     */
    public static void setDeciceIP(String ip) {
        device_ip = ip;
    }

    // ---------------------- folder -------------------------------------

    public static String root_path = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
    /**
     * Every path hangs off root_path, which is read from external storage once when the class
     * loads and stays fixed afterwards.
     */
    public static String local_thumbnail_path = root_path + "/DY/THUMBNAIL";
    public static String local_device_thumbnail_path = root_path + "/DY/DEVICE_THUMBNAIL";
    public static String local_photo_path = root_path + "/DY/PHOTO";
    public static String local_movie_path = root_path + "/DY/MOVIE";
    /**
     * Nested inside the movie folder, so it can only be created after that folder exists.
     */
    public static String local_video_path = local_movie_path + "/VIDEO";
    public static String log_path =root_path+"/DY/LOG";
    public static String device_list_path =root_path+"/DY/DEVICES";
    public static String gps_list_path =root_path+"/DY/GPS";

    /**
     * Uses mkdir, which makes only one level, so DY has to be created before its children and
     * MOVIE before VIDEO; the return value of each mkdir is not checked.
     */
    public static boolean checkLocalFolder(){
        // Output folder
        File folder = new File(root_path+"/DY");
        if(!folder.exists())
            folder.mkdir();

        folder = new File(root_path+"/DY/THUMBNAIL");
        if(!folder.exists())
            folder.mkdir();

        folder = new File(root_path+"/DY/DEVICE_THUMBNAIL");
        if(!folder.exists())
            folder.mkdir();

        folder = new File(root_path+"/DY/PHOTO");
        if(!folder.exists())
            folder.mkdir();

        folder = new File(root_path+"/DY/MOVIE");
        if(!folder.exists())
            folder.mkdir();

        folder = new File(local_video_path);
        if(!folder.exists())
            folder.mkdir();

        folder = new File(root_path+"/DY/LOG");
        if(!folder.exists())
            folder.mkdir();

        folder = new File(root_path+"/DY/DEVICES");
        if(!folder.exists())
            folder.mkdir();

        folder = new File(root_path+"/DY/GPS");
        if(!folder.exists())
            folder.mkdir();

        // True only when THUMBNAIL, PHOTO, MOVIE, LOG and VIDEO all exist; DEVICE_THUMBNAIL,
        // DEVICES and GPS are created above but do not affect the result.
        boolean result = false;
        if(new File(root_path+"/DY/THUMBNAIL").exists()
                &&  new File(root_path+"/DY/PHOTO").exists() && new File(root_path+"/DY/MOVIE").exists() &&
                new File(root_path+"/DY/LOG").exists() && new File(local_video_path).exists() ){
            result = true;
        }
        return result;
    }

    public static String getDate() {
        long sysTime = System.currentTimeMillis();//获取系统时间
        // Formats in the device's default time zone, so this is the local calendar date.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//时间显示格式
        String msg = sdf.format(new Date(sysTime));
        Log.e("msg",msg);
        Logger.i("syn_time","----");

        return msg;
    }

    public static String getTimeOfDay() {
        long sysTime = System.currentTimeMillis();//获取系统时间
        // Local time of day on a 24-hour clock.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");//时间显示格式
        String msg = sdf.format(new Date(sysTime));
        return msg;
    }

    /**
     * Delegates to Android's Formatter with the application context, so unit labels follow that
     * context's locale.
     */
    public static String formatSize(long size) {
        return Formatter.formatFileSize(getContext(), size);
    }

    /**
     * Divides by powers of 1024 and prints two decimals: 1536 gives "1.50KB" and 5,242,880 gives
     * "5.00MB". Sizes from 1 to 1023 get no unit, so 512 gives "512.00", and negative sizes also
     * land in that branch.
     */
    public static String FormetFileSize(long size) {
        DecimalFormat fileSizeformat = new DecimalFormat("#.00");
        String fileSizeString = "0B";
        if(size == 0){
            fileSizeString = "0B";
        }else if (size < 1024){
            fileSizeString = fileSizeformat.format((double) size);
        } else if (size < 1048576) {
            double kbsize = (double)size / 1024;
            fileSizeString = fileSizeformat.format(kbsize) + "KB";
        } else if (size < 1073741824) {
            double mbsize = (double)size / (1024 * 1024);
            fileSizeString = fileSizeformat.format(mbsize) + "MB";
        } else {
            double gbsize = (double)size / (1024 * 1024 * 1024);
            fileSizeString = fileSizeformat.format(gbsize) + "GB";
        }
        return fileSizeString;
    }

    public static Context getContext() {
        return QzApplication.getContext();
    }

    /**
     * Treats the argument as a millisecond count; hours are dropped, so 3,725,000 ms (1 h 2 min 5
     * s) prints "02:05", and a null argument throws when unboxed.
     */
    public static String getTime(Long time) { //得到格式化时间;
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");//时间显示格式
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // a duration, not a time of day
        String msg = sdf.format(new Date(time));
        Log.e("msg",msg);
        return msg;
    }

    public static String getString(int rid){
        return QzApplication.getContext().getResources().getString(rid);
    }

    /**
     * Compiles searchTerm as a regular expression and reports a match anywhere in content, not
     * only a whole word, so "cat" is found in "concatenate"; characters such as "." keep their
     * regex meaning, and an invalid pattern throws PatternSyntaxException.
     */
    public static boolean isContainExactWord(String content, String searchTerm){
        Pattern pattern = Pattern.compile(searchTerm);
        Matcher matcher = pattern.matcher(content);
        return matcher.find();
    }

    @SuppressLint("QueryPermissionsNeeded")
    public static String GetVersion(Context context){
        // Looks up this app's own package and, if it cannot be found, returns "Unknown" instead of
        // throwing.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "Unknown";
        }
    }



    /**
     * The declaration order fixes each constant's ordinal, so reordering changes any ordinal-based
     * value.
     */
    public enum WIFI_AP_STATE {
        WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING,
        WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
    }

    /**
     * Each group of codes starts again at zero, so the same number repeats across groups and only
     * the group tells them apart.
     */
    public static final int BLOCKING_LEVEL_VERY_LOW = 0;
    public static final int BLOCKING_LEVEL_LOW = 1;
    public static final int BLOCKING_LEVEL_MID = 2;
    public static final int BLOCKING_LEVEL_HIGH = 3;
    public static final int BLOCKING_LEVEL_VERY_HIGH = 4;
    public static final int BLOCKING_LEVEL_ULTRA_HIGH = 5;

    public static final int NVTKitRTSPAudio_OFF = 0;
    public static final int NVTKitRTSPAudio_ON = 1;


    public static final int NVTKitPipStyle_Front = 0;
    public static final int NVTKitPipStyle_Behind = 1;
    public static final int NVTKitPipStyle_Both = 2;
    public static final int NVTKitPipStyle_Both2 = 3;

    public static final int ASPECTRARIO_BESTFIT = 0;
    public static final int ASPECTRARIO_FULLSCREEN = 1;
    public static final int ASPECTRARIO_ORIGINAL	= 2;

}

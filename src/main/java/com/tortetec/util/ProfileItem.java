package com.tortetec.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The choices of the camera's settings, each list with the values sent to the camera at the same
 * positions (the camera reports a setting by that value, so it is also the list position).
 */
public class ProfileItem {

    public static List<String> list_auto_power_off = Arrays.asList("OFF", "1 min", "3 min", "5 min", "10 min");
    public static List<String> list_auto_power_off_index = indexes(list_auto_power_off);

    public static List<String> list_cyclic_rec = Arrays.asList("OFF", "1 min", "3 min", "5 min", "10 min");
    public static List<String> list_cyclic_rec_index = indexes(list_cyclic_rec);

    /** Filled from the camera by NVTKitModel.qryDeviceRecSizeList. */
    public static List<String> movie_res_infoList = new ArrayList<>(Arrays.asList("1080P", "720P"));

    public static List<String> list_capturesize = Arrays.asList("12M", "8M", "5M", "3M");
    public static List<String> list_capturesize_index = indexes(list_capturesize);

    public static List<String> list_tvformat = Arrays.asList("NTSC", "PAL");
    public static List<String> list_tvformat_index = indexes(list_tvformat);

    public static List<String> list_movie_gsensor_sens = Arrays.asList("OFF", "Low", "Medium", "High");
    public static List<String> list_movie_gsensor_sens_index = indexes(list_movie_gsensor_sens);

    public static List<String> mGsensorlist = list_movie_gsensor_sens;

    public static List<String> mTtime_lapselist = Arrays.asList("OFF", "1 s", "2 s", "5 s", "10 s");

    public static List<String> getFrequency() {
        return Arrays.asList("50 Hz", "60 Hz");
    }

    public static List<String> getFrame_Shrink_list() {
        return Arrays.asList("Low", "Medium", "High");
    }

    public static List<String> getgsensor_shrink() {
        return Arrays.asList("OFF", "Low", "Medium", "High");
    }

    private static List<String> indexes(List<String> choices) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < choices.size(); i++) {
            values.add(String.valueOf(i));
        }
        return values;
    }
}

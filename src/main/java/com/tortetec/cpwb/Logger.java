/*
 * Writes info-level log lines while isShowLog is true. A String argument is used as the tag as it
 * is, a Class gives its simple name, and any other object gives its runtime class's simple name.
 */
package com.tortetec.cpwb;

import android.util.Log;

public class Logger {
    public static boolean isShowLog = true;

    public static void i(Object activity, String msg) {
        if (!isShowLog) {
            return;
        }
        String tag = "";
        if (activity instanceof String) {
            tag = (String) activity;
        } else if (activity instanceof Class) {
            tag = ((Class) activity).getSimpleName();
        } else {
            tag = activity.getClass().getSimpleName();
        }
        Log.i(tag, msg);
    }
}

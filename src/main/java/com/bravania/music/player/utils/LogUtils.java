/*
 * Writes debug strings and throwable messages to the Android log, and does nothing while
 * logEnabled is false.
 */
package com.bravania.music.player.utils;

import android.util.Log;

public class LogUtils {

    public static boolean logEnabled = true;

    public static void logD(String... messages){
        if(!logEnabled) return;
        for(String message: messages){
            Log.d("LogUtils Debug", message);
        }
    }

    public static void logE(Throwable... messages){
        if(!logEnabled) return;
        for(Throwable message: messages){
            // A throwable with a null message is logged by its simple class name instead.
            Log.e("LogUtils Error", message.getMessage() != null ? message.getMessage() : message.getClass().getSimpleName());
        }
    }
}

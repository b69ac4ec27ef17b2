/*
 * Sends app-wide broadcasts whose action is a string tag, optionally carrying a Bundle of extras,
 * through the application instance. It also registers a receiver on an activity for any number of
 * tags, and marks CustBroadcastReceiver instances as registered.
 */
package com.bravania.music.player.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.bravania.music.player.MyApplication;
import com.bravania.music.player.impls.CustBroadcastReceiver;

public class BroadcastUtils {

    public static final String REQUESTED_READ_EXTERNAL_STORAGE = "REQUESTED_READ_EXTERNAL_STORAGE";

    public static void sendBroadcast(String tag){
        sendBroadcast(tag, null);
    }

    public static void sendBroadcast(String tag, Bundle paramsBundle){
        Intent intent = new Intent();
        intent.setAction(tag);
        // With a null bundle the intent carries only its action and no extras.
        if(paramsBundle != null){
            intent.putExtras(paramsBundle);
        }
        MyApplication.getInstance().sendBroadcast(intent);
    }

    public static void registrationReceiver(Activity activity, BroadcastReceiver receiver, String... tags){
        // Null varargs registers nothing. An empty array still registers a filter that matches no
        // action.
        if(null == tags){
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        for(String tag: tags){
            intentFilter.addAction(tag);
        }
        // The flag is set before registerReceiver runs.
        if(receiver instanceof CustBroadcastReceiver) {
            ((CustBroadcastReceiver) receiver).registered = true;
        }
        activity.registerReceiver(receiver, intentFilter);
    }

}

/*
 * Checks one runtime permission, using the activity as context or the application when it is null.
 * It can also ask the user for the permission, which needs a non-null activity.
 */
package com.bravania.music.player.utils;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.bravania.music.player.MainActivity;
import com.bravania.music.player.MyApplication;

public class PermissionUtils {

    public static final int MY_PERMISSIONS_REQUEST = 1211;

    public static boolean checkPermission(MainActivity mainActivity, String permission, boolean request) {
        int res = PermissionChecker.checkSelfPermission(mainActivity != null ? mainActivity : MyApplication.getInstance(), permission);
        if (res == PermissionChecker.PERMISSION_GRANTED) {
            return true;
        } else {
            // A request is made only when asked for and the result is a plain or app-op denial.
            // The user's answer arrives later, tagged with MY_PERMISSIONS_REQUEST.
            if (request && (PermissionChecker.PERMISSION_DENIED == res
                    || PermissionChecker.PERMISSION_DENIED_APP_OP == res)) {
                if (mainActivity != null) {
                    ActivityCompat.requestPermissions(mainActivity,
                        new String[]{permission},
                        MY_PERMISSIONS_REQUEST);
                }
            }
            // Returns false even right after a request is launched, because the grant is not yet
            // known.
            return false;
        }
    }

}

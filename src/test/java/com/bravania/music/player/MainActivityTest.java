/*
 * Checks MainActivity's launch: the main list's order under the default sort keys, and that
 * playback works after the activity is stopped before its service connection arrives. It also
 * checks the storage permission path, where the list stays empty until the permission is granted
 * and the activity resumes.
 */
package com.bravania.music.player;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchListsTheLibraryByTheDefaultSortKeys() {
        Host host = Host.start();
        // Rows come out Xen, Yes, Zed: folder a's songs before folder b's.
        host.library.add("/music/b/z.wav", "Zed", "Ann", "B", 61000);
        host.library.add("/music/a/y.wav", "Yes", "Bob", "A", 2000);
        host.library.add("/music/a/x.wav", "Xen", "Ann", "A", 3000);
        ActivityController<MainActivity> launch = host.launch();
        MainActivity activity = launch.get();

        RecyclerView list = activity.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.text1)).getText() + " - "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.text2)).getText());
        }
        // text1 is the artist and text2 the title.
        assertEquals(List.of("Ann - Xen", "Bob - Yes", "Ann - Zed"), rows);

        // stopped again before the player's connection comes: back on screen, it binds anew
        launch.pause().stop().restart();
        // The second stop comes before any idle, while the first bind may still be pending.
        launch.stop();
        host.idle();
        launch.restart().resume();
        host.idle();
        list.getChildAt(0).performClick();
        host.idle();
        // Tapping the first row plays Xen, so the activity is connected to the service again.
        assertEquals("Xen", host.state().musicObject.title);
    }

    @Test
    public void withoutTheReadPermissionItAsksForItAndLoadsOnceGranted() {
        Host host = Host.start();
        host.library.add("/music/a/x.wav", "Xen", "Ann", "A", 3000);
        // Denied before launch, so the activity starts without the permission.
        shadowOf(host.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> launch = host.launch();
        MainActivity activity = launch.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        RecyclerView list = activity.findViewById(R.id.list);
        // Nothing is loaded while the permission is missing.
        assertEquals(0, list.getAdapter().getItemCount());
        // The launch counter still goes up without the permission.
        assertEquals("launches are counted", 1, Prefs.getPreferenceInt(Prefs.CURRENT_NUMBER_OF_ENTER, activity));

        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant loads nothing by itself; the list fills after the result callback, a pause and
        // resume, and an idle.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        launch.pause().resume();
        host.idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }
}

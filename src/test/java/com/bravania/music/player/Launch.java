/*
 * Acts as a manual launcher rather than a check: it asserts nothing, and only fills the library,
 * launches MainActivity through Host, prints the laid-out main-list rows and writes the window to
 * a PNG. Native graphics mode and the fixed 360x640 dp xhdpi qualifiers make the saved picture a
 * real rendering at a set size.
 */
package com.bravania.music.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import host.Host;

/**
 * The start: mvn test -Dtest=Launch -Dmusic=DIR. The host publishes DIR's audio files as the
 * device's music and launches MainActivity; this prints the rows of the main list and saves the
 * screen to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        Host host = Host.start();
        String music = System.getProperty("music");
        // Without -Dmusic the library stays empty and no rows are printed.
        if (music != null) {
            host.library.addFolder(new File(music));
        }
        MainActivity activity = host.launch().get();

        RecyclerView list = activity.findViewById(R.id.list);
        // Only rows the RecyclerView has laid out are children, so a long library prints just
        // those that fit on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text1 = row.findViewById(R.id.text1);
            // Rows without a text1 view are skipped; a row that has one must also have text2 and
            // text3, or getText on a null view throws.
            if (text1 != null) {
                System.out.println(text1.getText() + " | " + ((TextView) row.findViewById(R.id.text2)).getText()
                        + " | " + ((TextView) row.findViewById(R.id.text3)).getText());
            }
        }

        // The decor view is the window's root, so drawing it captures everything in the activity's
        // window.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory and needs an existing target
        // folder there, or FileOutputStream throws; try-with-resources closes the file even if
        // compress fails.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/launch.png");
    }
}

package com.bravania.music.player;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchListsTheLibraryByTheDefaultSortKeys() {
        Host host = Host.start();
        host.library.add("/music/b/z.wav", "Zed", "Ann", "B", 61000);
        host.library.add("/music/a/y.wav", "Yes", "Bob", "A", 2000);
        host.library.add("/music/a/x.wav", "Xen", "Ann", "A", 3000);
        MainActivity activity = host.launch().get();

        RecyclerView list = activity.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.text1)).getText() + " - "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.text2)).getText());
        }
        assertEquals(List.of("Ann - Xen", "Bob - Yes", "Ann - Zed"), rows);
    }
}

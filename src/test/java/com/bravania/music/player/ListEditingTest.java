/*
 * Drives the list tab's add and remove screens, the named-list save and open dialogs and the sort
 * dialog, checking after each step that the shown list, DataStorage's music objects and the
 * service's playing list agree. Setup builds five songs across folders Pop, Rock'n'Roll and
 * Rock'n'Roll 2, with apostrophes and a shared name start. The choose and tickAndDone helpers pick
 * a spinner entry and tick rows before Done. By the tests' pairings the spinner positions are 1
 * song, 2 folder, 3 artist, 4 album and 5 all.
 */
package com.bravania.music.player;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravania.music.player.content.MusicObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListEditingTest {

    /**
     * TemporaryFolder gives real folder paths, removed after each test, so names can hold
     * apostrophes, spaces and underscores.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Host host;
    private MainActivity activity;
    /**
     * The Rock'n'Roll path itself is a tick label, since a row on the folder screens shows the
     * full path in text1 or text2.
     */
    private String rock;

    @Before
    public void launch() throws Exception {
        host = Host.start();
        String pop = folder.newFolder("Pop").getPath();
        rock = folder.newFolder("Rock'n'Roll").getPath();
        host.library.add(pop + "/1.wav", "One", "Ann", "X", 1000);
        host.library.add(pop + "/2.wav", "Two", "Bob", "Y", 1000);
        host.library.add(rock + "/3.wav", "Three", "Ann", "X", 1000);
        // An apostrophe in a file name as well as in its folder's name.
        host.library.add(rock + "/O'Neil.wav", "Four", "Cid", "Z", 1000);
        // This folder's name begins with the whole of Rock'n'Roll's, and the test expects its song
        // Five to stay out when only Rock'n'Roll is added.
        host.library.add(folder.newFolder("Rock'n'Roll 2").getPath() + "/5.wav", "Five", "Dan", "W", 1000);
        activity = host.launch().get();
    }

    private void listTab() {
        // The list tab holds a ListView, unlike the RecyclerView main list shown at launch.
        activity.ltBottom.findViewById(R.id.list).performClick();
        host.idle();
    }

    private View screen() {
        return activity.getCurrentFragment().getView();
    }

    /** The titles of the current list as the list tab, the main list's storage and PlayerService hold them. */
    private List<String> titles() {
        List<String> shown = new ArrayList<>();
        ListView list = screen().findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((MusicObject) list.getAdapter().getItem(i)).title);
        }
        List<String> stored = new ArrayList<>();
        for (MusicObject song : DataStorage.getInstance().getMusicObjects()) stored.add(song.title);
        List<String> played = new ArrayList<>();
        // musicObjects is a private field of the service read by reflection; the unchecked cast
        // assumes it holds MusicObjects.
        for (MusicObject song : (List<MusicObject>) ReflectionHelpers.getField(host.service, "musicObjects")) {
            played.add(song.title);
        }
        // All three must match in content and order; the shown titles are returned.
        assertEquals(shown, stored);
        assertEquals(shown, played);
        return shown;
    }

    /**
     * The idle lets the Spinner's selection listener run and open the chosen screen or dialog.
     */
    private void choose(int spinner, int position) {
        ((Spinner) screen().findViewById(spinner)).setSelection(position);
        host.idle();
    }

    /** Ticks the rows of the add or remove screen whose text is one of labels, then Done. */
    private void tickAndDone(String... labels) {
        // Only laid-out rows are searched, so each label must show without scrolling.
        ListView list = screen().findViewById(R.id.list);
        for (String label : labels) {
            boolean found = false;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text1 = list.getChildAt(i).findViewById(R.id.text1);
                TextView text2 = list.getChildAt(i).findViewById(R.id.text2);
                // && binds tighter than ||, so a row matches on text1 alone or on a text2 that
                // exists.
                if (text1.getText().toString().equals(label)
                        || text2 != null && text2.getText().toString().equals(label)) {
                    // Every matching row is clicked, so a label on several rows ticks them all.
                    list.getChildAt(i).performClick();
                    found = true;
                }
            }
            // The label is the failure message, naming the row not found.
            assertTrue(label, found);
            host.idle();
        }
        // With no labels the loop is skipped and Done is pressed with nothing ticked.
        screen().findViewById(R.id.btn_done).performClick();
        host.idle();
    }

    @Test
    public void theAddAndRemoveScreensEditTheCurrentList() throws Exception {
        listTab();
        List<String> all = List.of("One", "Two", "Three", "Four", "Five");
        assertEquals(all, titles());

        // Each label pairs with the spinner position at the same index: artist Cid at 3, folder
        // Rock'n'Roll at 2, album Z at 4, song Four at 1.
        String[][] kinds = {{"Cid"}, {rock}, {"Z"}, {"Four"}};
        int[] spinnerIds = {3, 2, 4, 1};
        // Titles left after each removal: Cid, album Z and song Four each take out only Four,
        // while the Rock'n'Roll folder takes Three and Four but not Five.
        List<List<String>> left = List.of(List.of("One", "Two", "Three", "Five"), List.of("One", "Two", "Five"),
                List.of("One", "Two", "Three", "Five"), List.of("One", "Two", "Three", "Five"));
        for (int k = 0; k < kinds.length; k++) {
            choose(R.id.clear, spinnerIds[k]);
            tickAndDone(kinds[k]);
            assertEquals(kinds[k][0], left.get(k), titles());
            choose(R.id.add, spinnerIds[k]);
            tickAndDone(kinds[k]);
            // After adding back only the count is checked: five again, with nothing lost or
            // doubled.
            assertEquals(kinds[k][0], all.size(), titles().size());
        }

        // Position 5 on the clear spinner shows a confirming dialog rather than a tick screen; its
        // done empties the list.
        choose(R.id.clear, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        host.idle();
        assertEquals(List.of(), titles());
        // Adding just the Rock'n'Roll folder to an empty list brings back Three and Four.
        choose(R.id.add, 2);
        tickAndDone(rock);
        assertEquals("a folder's neighbour of the same start stays out", List.of("Three", "Four"), titles());
        // Position 5 on the add spinner adds every song with no screen, back in launch order.
        choose(R.id.add, 5);
        assertEquals(all, titles());

        // a song with no artist or album, and two folders whose names differ only in "_" and " "
        String underscored = folder.newFolder("Rock_n_Roll").getPath();
        // Null artist and album check that the artist and album screens handle missing tags.
        host.library.add(underscored + "/6.wav", "Six", null, null, 1000);
        host.library.add(underscored + "/7.wav", "Seven", "Eve", "V", 1000);
        host.library.add(folder.newFolder("Rock n Roll").getPath() + "/8.wav", "Eight", "Eve", "V", 1000);
        // All eight songs are in the list now.
        choose(R.id.add, 5);
        // Removing artist Ann drops One and Three, leaving six.
        choose(R.id.clear, 3);
        tickAndDone("Ann");
        choose(R.id.clear, 2);
        // Removing Rock_n_Roll drops Six and Seven; Eight in Rock n Roll stays, so _ and space are
        // told apart.
        tickAndDone(underscored);
        assertEquals(List.of("Two", "Eight", "Four", "Five"), titles());
        // Adding Ann back returns One and Three: 4 + 2 = 6.
        choose(R.id.add, 3);
        tickAndDone("Ann");
        assertEquals(6, titles().size());
        // Album V covers Seven and Eight; Eight is already listed, so only Seven is added: 6 + 1 =
        // 7.
        choose(R.id.add, 4);
        tickAndDone("V");
        assertEquals(7, titles().size());
    }

    /**
     * getLatestDialog is the most recently shown dialog, so the click must show one.
     */
    private Dialog clickForDialog(int id) {
        screen().findViewById(id).performClick();
        host.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void namedListsAreSavedOpenedAndDeleted() {
        listTab();
        Dialog save = clickForDialog(R.id.save);
        // Done with an empty name shows the EnterNameForList toast and leaves the dialog open.
        save.findViewById(R.id.done).performClick();
        assertEquals(activity.getString(R.string.EnterNameForList), ShadowToast.getTextOfLatestToast());
        assertTrue("an empty name keeps the dialog", save.isShowing());
        ((EditText) save.findViewById(R.id.name)).setText("Mix");
        save.findViewById(R.id.done).performClick();
        host.idle();
        assertTrue(!save.isShowing());

        // The list is emptied so that opening Mix later is plainly what fills it.
        choose(R.id.clear, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        host.idle();
        assertEquals(List.of(), titles());

        Dialog open = clickForDialog(R.id.open);
        open.findViewById(R.id.done).performClick();
        assertTrue("Done with no list chosen keeps the dialog", open.isShowing());
        ListView lists = open.findViewById(R.id.list);
        assertEquals("Mix", ((TextView) lists.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // Tapping the row picks Mix; done then loads its five songs.
        lists.getChildAt(0).performClick();
        host.idle();
        open.findViewById(R.id.done).performClick();
        host.idle();
        assertEquals(List.of("One", "Two", "Three", "Four", "Five"), titles());

        // Four is removed with the song screen, then the list is saved by tapping the existing Mix
        // row rather than typing a name.
        choose(R.id.clear, 1);
        tickAndDone("Four");
        save = clickForDialog(R.id.save);
        ((ListView) save.findViewById(R.id.list)).getChildAt(0).performClick();
        save.findViewById(R.id.done).performClick();
        host.idle();
        // Everything is added back so the next open shows whether Mix was overwritten.
        choose(R.id.add, 5);
        open = clickForDialog(R.id.open);
        ((ListView) open.findViewById(R.id.list)).getChildAt(0).performClick();
        open.findViewById(R.id.done).performClick();
        host.idle();
        assertEquals("saved over the chosen list", List.of("One", "Two", "Three", "Five"), titles());

        open = clickForDialog(R.id.open);
        lists = open.findViewById(R.id.list);
        // remove asks for confirmation in its own dialog; after done the adapter is empty and
        // lists_is_empty shows.
        lists.getChildAt(0).findViewById(R.id.remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        host.idle();
        assertEquals(0, lists.getAdapter().getCount());
        assertEquals(View.VISIBLE, open.findViewById(R.id.lists_is_empty).getVisibility());
    }

    @Test
    public void doneWithNothingTickedLeavesTheListAsItWas() {
        listTab();
        // Positions 1 to 4 are the screens with rows to tick.
        for (int spinnerId = 1; spinnerId <= 4; spinnerId++) {
            choose(R.id.add, spinnerId);
            tickAndDone();
            choose(R.id.clear, spinnerId);
            tickAndDone();
        }
        // Done with nothing ticked still returns to the list tab's ListFragment.
        assertTrue(activity.getCurrentFragment() instanceof com.bravania.music.player.fragments.ListFragment);
        assertEquals(List.of("One", "Two", "Three", "Four", "Five"), titles());
    }

    /** The main list's rows on screen: the folder header where one shows, then the song. */
    private List<String> mainRows() {
        RecyclerView list = screen().findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.folder);
            // The header text is a folder path; File.getName keeps its last part, so a path ending
            // in /Pop gives Pop.
            if (header.getVisibility() == View.VISIBLE) rows.add(new File(header.getText().toString()).getName());
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.text2)).getText().toString());
        }
        return rows;
    }

    @Test
    public void sortingReordersTheKeysAndReSortsTheMainList() {
        // At launch the list goes by folder, with a header on each folder's first row; Five is not
        // among the laid-out rows.
        assertEquals(List.of("Pop", "One", "Two", "Rock'n'Roll", "Three", "Four"), mainRows());
        ((RecyclerView) screen().findViewById(R.id.list)).getChildAt(1).performClick();
        host.idle();
        screen().findViewById(R.id.pause).performClick();
        host.idle();

        // The sort dialog lists the keys numbered in order, Folder first.
        screen().findViewById(R.id.sort).performClick();
        host.idle();
        Dialog sort = ShadowDialog.getLatestDialog();
        ListView keys = sort.findViewById(R.id.list);
        assertEquals("1. Folder", ((TextView) keys.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // The up and two down presses leave artist, folder, fileName, song, with Artist numbered
        // first.
        keys.getChildAt(1).findViewById(R.id.up).performClick();
        host.idle();
        keys.getChildAt(3).findViewById(R.id.down).performClick();
        keys.getChildAt(2).findViewById(R.id.down).performClick();
        host.idle();
        assertEquals("1. Artist", ((TextView) keys.getChildAt(0).findViewById(R.id.text)).getText().toString());
        sort.findViewById(R.id.done).performClick();
        host.idle();

        // Keys are saved in order, joined by semicolons.
        assertEquals("artist;folder;fileName;song", Prefs.getPreferenceString(Prefs.SORTING_CONSTANTS, activity));
        // Artist first: Ann's One and Three, then Bob, Cid and Dan, with no folder header shown in
        // these rows.
        assertEquals(List.of("One", "Three", "Two", "Four", "Five"), mainRows());
        // Play resumes the paused Two rather than starting from the first row.
        screen().findViewById(R.id.play).performClick();
        host.idle();
        assertEquals("play goes on with the paused song", "Two", host.state().musicObject.title);
        // Next follows the new order, Four after Two, where folder order would give Three.
        screen().findViewById(R.id.next).performClick();
        host.idle();
        assertEquals("next plays the row below in the new order", "Four", host.state().musicObject.title);
    }
}

/*
 * Checks the equalizer tab while a song plays: choosing a preset, dragging a band and touching the
 * bass dial each change the service's equalizer or bass boost and are written to Prefs. Setup
 * starts a Host with one song, taps the first main-list row to play it, then opens the equalizer
 * tab through the bottom bar. The helpers read live levels from the service's musicManager field
 * and saved settings as JSON from Prefs, so each test can compare the device, the screen and
 * storage.
 */
package com.bravania.music.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.bravania.music.player.adapters.Preset;
import com.bravania.music.player.content.EquaBassSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import host.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {

    /**
     * Made fresh for each test by Host.start(); it gives the service and the library the songs are
     * added to.
     */
    private Host host;
    private MainActivity activity;
    private View screen;

    @Before
    public void openTheTabWhilePlaying() {
        host = Host.start();
        host.library.add("/music/1.wav", "One", "Ann", "A", 60000);
        activity = host.launch().get();
        ((RecyclerView) activity.getCurrentFragment().getView().findViewById(R.id.list))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        // The equalizer tab is opened only after playback starts, so the service's equalizer and
        // bass boost exist to be read.
        host.idle();
        activity.ltBottom.findViewById(R.id.equalizer).performClick();
        host.idle();
        // The equalizer fragment's root, looked up once the tab switch has settled.
        screen = activity.getCurrentFragment().getView();
    }

    private MusicManager player() {
        // musicManager is a private field of the service, read by reflection; renaming it breaks
        // every test here.
        return ReflectionHelpers.getField(host.service, "musicManager");
    }

    private int[] deviceLevels() {
        // One entry per band the equalizer reports, five in these tests.
        int[] levels = new int[player().equalizer.getNumberOfBands()];
        // The index is a short because getBandLevel takes a short band number.
        for (short i = 0; i < levels.length; i++) levels[i] = player().equalizer.getBandLevel(i);
        return levels;
    }

    private EquaBassSettings saved(String key) {
        return EquaBassSettings.fromJsonStr(Prefs.getPreferenceString(key, activity));
    }

    /** The screen draws a frame, as the display does after each change. */
    private void frame(View view) {
        // The bitmap takes the view's laid-out size; createBitmap throws if either side is zero,
        // so the view must be laid out first.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        host.idle();
    }

    private void touch(View view, int action, float x, float y) {
        // Down and event times are both 0 and metaState is 0; only the action and the point
        // matter.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        host.idle();
    }

    private void choosePreset(int position) {
        Spinner presets = screen.findViewById(R.id.preset);
        // The tap comes before setSelection, as a user's touch would precede a pick.
        touch(presets, MotionEvent.ACTION_DOWN, 1, 1);
        presets.setSelection(position);
        host.idle();
    }

    @Test
    public void presetsBandsAndTheDialAreSavedAndApplied() {
        Spinner presets = screen.findViewById(R.id.preset);
        // Five entries, Custom first and Rock at position 2.
        assertEquals(5, presets.getAdapter().getCount());
        assertEquals("Custom", ((Preset) presets.getSelectedItem()).name);
        assertEquals("Rock", ((Preset) presets.getAdapter().getItem(2)).name);

        choosePreset(2);
        // Rock, at spinner position 2, is saved as preset 1: the saved index is one below the
        // position, and Custom at 0 saves -1.
        assertEquals(1, Prefs.getPreferenceInt(Prefs.EQUALIZER_PRESET, activity));
        assertArrayEquals(new int[]{500, 300, -100, 300, 500}, deviceLevels());
        assertArrayEquals(deviceLevels(), saved(Prefs.EQUABASS_SETTINGS).bandLevels);

        View bands = screen.findViewById(R.id.equalizer);
        frame(bands);
        // A tenth of the width, which the check below shows lands on band 0.
        float x = bands.getWidth() / 10f;
        touch(bands, MotionEvent.ACTION_DOWN, x, bands.getHeight() / 2f);
        // Down at mid-height, then up at the top edge with no move between: the band takes the up
        // point's level, the range's top of 1500.
        touch(bands, MotionEvent.ACTION_UP, x, 0);
        assertEquals("a band dragged to the top is at the range's top", 1500, deviceLevels()[0]);
        // Any band drag turns the preset back to -1 and the spinner back to Custom.
        assertEquals(-1, Prefs.getPreferenceInt(Prefs.EQUALIZER_PRESET, activity));
        assertEquals("Custom", ((Preset) presets.getSelectedItem()).name);

        View dial = screen.findViewById(R.id.bassBoost);
        // Touched at the dial's top centre; the strength is read only after a frame is drawn, and
        // is saved by then too.
        touch(dial, MotionEvent.ACTION_DOWN, dial.getWidth() / 2f, 0);
        frame(dial);
        assertEquals(500, player().bassBoost.getRoundedStrength());
        assertEquals(500, saved(Prefs.EQUABASS_SETTINGS).roundedStrength);
    }

    @Test
    public void customLevelsAreKeptWhileAPresetIsOnAndBandsStopAtTheRangesEnds() {
        View bands = screen.findViewById(R.id.equalizer);
        frame(bands);
        // Half the width is the middle band, index 2.
        float band2 = bands.getWidth() / 2f;
        touch(bands, MotionEvent.ACTION_DOWN, band2, bands.getHeight() / 2f);
        // The finger goes 200 px below the view's bottom; the band stops at the range's bottom,
        // -1500.
        touch(bands, MotionEvent.ACTION_MOVE, band2, bands.getHeight() + 200);
        touch(bands, MotionEvent.ACTION_UP, band2, bands.getHeight() + 200);
        assertArrayEquals(new int[]{0, 0, -1500, 0, 0}, deviceLevels());

        // Position 3 puts a preset on the device while the custom levels stay saved under
        // EQUABASS_CUSTOM_SETTINGS.
        choosePreset(3);
        assertArrayEquals(new int[]{400, 200, -200, 200, 500}, deviceLevels());
        assertArrayEquals(new int[]{0, 0, -1500, 0, 0}, saved(Prefs.EQUABASS_CUSTOM_SETTINGS).bandLevels);
        // Custom at position 0 saves preset -1 and puts the kept custom levels back on the device.
        choosePreset(0);
        assertEquals(-1, Prefs.getPreferenceInt(Prefs.EQUALIZER_PRESET, activity));
        assertArrayEquals(new int[]{0, 0, -1500, 0, 0}, deviceLevels());
    }
}

/*
 * Stand-in for the device's Equalizer effect (Robolectric's own answers 4 bytes where Equalizer
 * reads 2). It keeps five bands in a -15..15 dB range and a few named presets, as a device does,
 * and reads back what was set.
 */
package host;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

@Implements(Equalizer.class)
public class ShadowDeviceEqualizer extends ShadowAudioEffect {

    private static final short[] RANGE = {-1500, 1500};
    private static final String[] PRESET_NAMES = {"Normal", "Rock", "Jazz", "Pop"};
    private static final short[][] PRESET_LEVELS = {
            {300, 0, 0, 0, 300}, {500, 300, -100, 300, 500}, {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200}};

    private final short[] levels = new short[5];
    private short currentPreset = -1;

    @Implementation
    protected void __constructor__(int priority, int audioSession) {
    }

    @Implementation
    protected short getNumberOfBands() {
        return (short) levels.length;
    }

    @Implementation
    protected short[] getBandLevelRange() {
        return RANGE.clone();
    }

    @Implementation
    protected void setBandLevel(short band, short level) {
        levels[band] = level;
        currentPreset = -1;
    }

    @Implementation
    protected short getBandLevel(short band) {
        return levels[band];
    }

    @Implementation
    protected short getNumberOfPresets() {
        return (short) PRESET_NAMES.length;
    }

    @Implementation
    protected String getPresetName(short preset) {
        return PRESET_NAMES[preset];
    }

    @Implementation
    protected void usePreset(short preset) {
        System.arraycopy(PRESET_LEVELS[preset], 0, levels, 0, levels.length);
        currentPreset = preset;
    }

    @Implementation
    protected short getCurrentPreset() {
        return currentPreset;
    }
}

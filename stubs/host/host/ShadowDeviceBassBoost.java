/*
 * Stand-in for the device's BassBoost effect (Robolectric's own answers 4 bytes where BassBoost
 * reads 2). It keeps a strength of 0..1000 and reads back what was set.
 */
package host;

import android.media.audiofx.BassBoost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

@Implements(BassBoost.class)
public class ShadowDeviceBassBoost extends ShadowAudioEffect {

    private short strength;

    @Implementation
    protected void __constructor__(int priority, int audioSession) {
    }

    @Implementation
    protected boolean getStrengthSupported() {
        return true;
    }

    @Implementation
    protected void setStrength(short strength) {
        this.strength = (short) Math.max(0, Math.min(1000, strength));
    }

    @Implementation
    protected short getRoundedStrength() {
        return strength;
    }
}

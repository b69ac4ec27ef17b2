/*
 * Callback that EqualizerView fires after each band level change from touch.
 */
package com.bravania.music.player.customviews;

public interface OnEqualizerChangedListener {
    public void onEqualizerChanged();
}

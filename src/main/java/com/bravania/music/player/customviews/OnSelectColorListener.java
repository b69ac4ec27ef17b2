/*
 * Callback interface that delivers one colour, as an int, to its implementer.
 */
package com.bravania.music.player.customviews;

public interface OnSelectColorListener {
    public void onColorSelected(int color);
}

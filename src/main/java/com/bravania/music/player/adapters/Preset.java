/*
 * Pairs a preset's short index with the name shown for it.
 */
package com.bravania.music.player.adapters;

public class Preset {
    public String name;
    public short index;

    public Preset(short presetIndex, String presetName) {
        index = presetIndex;
        name = presetName;
    }
}

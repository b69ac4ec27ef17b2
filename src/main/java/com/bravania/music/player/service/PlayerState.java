/*
 * Snapshot of playback that PlayerService fills for binder callers and its listener.
 */
package com.bravania.music.player.service;

import com.bravania.music.player.content.MusicObject;

public class PlayerState {
    public MusicObject musicObject;
    public boolean isPlaying, listEmpty;
    public int currentPosition, duration;
}

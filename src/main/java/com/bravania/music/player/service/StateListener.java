/*
 * Callback through which PlayerService reports the started track, playback state and effect
 * updates.
 */
package com.bravania.music.player.service;

import com.bravania.music.player.content.MusicObject;

public interface StateListener {

    void musicObject(MusicObject object);

    void state(PlayerState state);

    void equaBassSettingsUpdated();
}

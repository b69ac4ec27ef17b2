/*
 * Callbacks that the main list's holders invoke: a tapped track row, and the open and later
 * buttons of the EficsAdsVH row.
 */
package com.bravania.music.player.adapters.common.interfaces;

import com.bravania.music.player.content.MusicObject;

/*All listeners for main screen*/
public interface IMainScreenListener extends IScreenListener{
    void onMusicObjectClicked(MusicObject musicObject, int position);
    void onEficsOpenClicked();
    void onLaterClicked();
}

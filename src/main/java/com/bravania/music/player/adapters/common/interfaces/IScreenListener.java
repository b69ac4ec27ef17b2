package com.bravania.music.player.adapters.common.interfaces;

/**
 * Base type for the listener set that one screen passes to CommonAdapter.
 */
public interface IScreenListener  extends  IListener{
    /*All listeners for concrete screen*/
}

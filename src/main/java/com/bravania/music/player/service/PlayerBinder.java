/*
 * An abstract Binder contract for controlling playback. Clients register StateListener callbacks,
 * hand over a list of MusicObject items, move the current position and issue transport commands,
 * and most of these methods return the resulting PlayerState.
 */
package com.bravania.music.player.service;

import android.os.Binder;

import com.bravania.music.player.content.MusicObject;

import java.util.ArrayList;

public abstract class PlayerBinder extends Binder
{
	public abstract void addStateListener(StateListener listener);
	public abstract void removeStateListener(StateListener listener);
	
	public abstract PlayerState getState();
	
    public abstract void sendData(ArrayList<MusicObject> data);
    public abstract PlayerState sendCurrentPosition(int newPosition);
    public abstract PlayerState addCurrentPosition(int toAdd);
    public abstract PlayerState setCurrentMusicObject(MusicObject obj);
    
    public abstract PlayerState play();
    public abstract PlayerState pause();
    public abstract PlayerState stop();
    public abstract PlayerState next();
    public abstract PlayerState previous();
    
    public abstract void updateEquaBassSettings();
}

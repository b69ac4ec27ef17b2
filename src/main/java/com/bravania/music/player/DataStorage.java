/*
 * Process-wide singleton that holds the current music list, shared between the activity and the
 * player service feed. The reference is volatile, so a list set on one thread is seen by readers
 * on others.
 */
package com.bravania.music.player;

import com.bravania.music.player.content.MusicObject;

import java.util.ArrayList;

public class DataStorage {
    private static DataStorage dataStorage = null;

    public static synchronized DataStorage getInstance() {
        if (dataStorage == null)
            dataStorage = new DataStorage();
        return dataStorage;
    }

    private DataStorage() {
    }

    /**
     * Swaps the singleton for a new instance whose list is empty. References already held to the
     * old instance keep its old list.
     */
    public void clear() {
        dataStorage = new DataStorage();
    }


    private volatile ArrayList<MusicObject> musicObjects = new ArrayList<>(0);

    public void setMusicObjects(ArrayList<MusicObject> musicObjects) {
        // Stores the caller's list reference as is, without copying.
        this.musicObjects = musicObjects;
    }

    public ArrayList<MusicObject> getMusicObjects() {
        return musicObjects;
    }


}

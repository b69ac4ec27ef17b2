/*
 * Keeps the user's order of sort keys as one semicolon-joined preference string and maps each key
 * to a localized label. getSortingConstants seeds and saves DEF on the first read.
 * saveSortingConstants writes the same format back, so the two round-trip.
 */
package com.bravania.music.player.utils;

import android.content.Context;

import com.bravania.music.player.MyApplication;
import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;

public class SortingUtils {

    public static final String FOLDER = "folder";
    public static final String FILE_NAME = "fileName";
    public static final String ARTIST = "artist";
    public static final String SONG = "song";

    public static String[] getSortingConstants() {
        String preferenceString = Prefs.getPreferenceString("SORTING_CONSTANTS", MyApplication.getInstance());
        // On first use the stored value is missing, so this returns DEF split as folder, artist,
        // song, fileName.
        if (preferenceString == null) {
            preferenceString = DEF;
            Prefs.savePreferenceString("SORTING_CONSTANTS", preferenceString, MyApplication.getInstance());
        }
        return preferenceString.split(";");
    }

    public static void saveSortingConstants(String[] strings, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        // The array must have at least one element, since index 0 is read unconditionally. An
        // element containing ';' would split into extra keys when read back.
        stringBuilder.append(strings[0]);
        for (int i = 1; i < strings.length; i++) {
            stringBuilder.append(";").append(strings[i]);
        }
        Prefs.savePreferenceString("SORTING_CONSTANTS", stringBuilder.toString(), context);
    }

    public static String getValueByConstant(String constant, Context context) {
        if (FILE_NAME.equals(constant)) {
            return context.getString(R.string.FileName);
        }
        if (ARTIST.equals(constant)) {
            return context.getString(R.string.Artist);
        }
        if (SONG.equals(constant)) {
            return context.getString(R.string.Song);
        }
        if (FOLDER.equals(constant)) {
            return context.getString(R.string.Folder);
        }
        // Any unrecognized key, including null, gets an empty label.
        return "";
    }

    /**
     * The default order is "folder;artist;song;fileName".
     */
    public static final String DEF = FOLDER + ";" + ARTIST + ";" + SONG + ";" + FILE_NAME;
}

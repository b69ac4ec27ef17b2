/*
 * Static helpers that read and write typed values in one private SharedPreferences file, plus the
 * key names and value codes stored in it. Every getter and setter takes the class-wide sync lock
 * and goes through a SharedPreferences instance that is cached on first use. Overloads without a
 * Context use MyApplication.getInstance(). Saves use commit, so each write finishes before the
 * method returns. Getters fall back to null, -1 or false when a key is absent, and
 * getSelectedTheme, isNeedShowRate and increaseNumberOfEnter build on that -1 default.
 */
package com.bravania.music.player;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

	/**
	 * Opened once from whichever Context first reaches getSharedPreferences, then reused for the
	 * life of the process.
	 */
	private static SharedPreferences sharedPreferences;
	/**
	 * Guards all reads and writes, including the lazy first open of sharedPreferences.
	 */
	private static Object sync = new Object();
	private static final String MY_SHARED_PREFERENCES = "com.bravania.music.player";

     public static final String THEME = "THEME";
     public static final int THEME_DARK = 0;
     public static final int THEME_WHITE = 1;
     public static final int THEME_CUSTOM = 2;

     public static final String SORTING_CONSTANTS = "SORTING_CONSTANTS";
     public static final int SORT_FILE_NAME = 0;
     /**
      * SORT_ARTIST_COMPOSITION, SHUFFLE_OFF, REPEAT_ALL, PLAY_PANEL_STATE_MAXIMIZE and
      * EQUALIZER_PRESET_CUSTOM all equal -1, the default for an absent int key, so reading an
      * unset key with that default yields these codes.
      */
     public static final int SORT_ARTIST_COMPOSITION = -1;
     public static final String PLAYLIST_SHUFFLE = "PLAYLIST_SHUFFLE";
     public static final int SHUFFLE_OFF = -1;
     public static final int SHUFFLE_ON = 0;
     public static final String PLAYLIST_SORT = "PLAYLIST_SORT";
     public static final String PLAYLIST_REPEAT = "PLAYLIST_REPEAT";

     /* Don't repeat */
     public static final int REPEAT_OFF = 1;
     /* Repeat current song */
     public static final int REPEAT_ONE = 0;
     /* Repeat all the songs */
     public static final int REPEAT_ALL = -1;

     public static final String FIRST_VIS_ITEM_POS = "FIRST_VIS_ITEM_POS";
     public static final String FIRST_VIS_ITEM_TOP = "FIRST_VIS_ITEM_TOP";
     public static final String PLAY_PANEL_STATE = "PLAY_PANEL_STATE";
     public static final int PLAY_PANEL_STATE_MINIMIZE = 0;
     public static final int PLAY_PANEL_STATE_MAXIMIZE = -1;


     /**
      * Counter raised by increaseNumberOfEnter and checked by isNeedShowRate together with the two
      * keys below.
      */
     public static final String CURRENT_NUMBER_OF_ENTER = "CURRENT_NUMBER_OF_ENTER";
     public static final String NEVER_SHOW_RATE = "NEVER_SHOW_RATE";
     public static final String RATE_SHOWED_AT_NUMBER = "RATE_SHOWED_AT_NUMBER";


    public static final String CURRENT_LIST_ID = "CURRENT_LIST_ID";
    public static final String EQUALIZER_PRESET = "EQUALIZER_PRESET";
    public static final int EQUALIZER_PRESET_CUSTOM = -1;
    /**
     * Effect state as JSON, written by MusicManager and read back for band levels and bass
     * strength.
     */
    public static final String EQUABASS_SETTINGS = "EQUABASS_SETTINGS";
    public static final String EQUABASS_CUSTOM_SETTINGS = "EQUABASS_CUSTOM_SETTINGS";
    public static final String IS_AUTO_STOP_OFF = "IS_AUTO_STOP_OFF";


    public static final String CUSTOM_THEME_ENABLED = "CUSTOM_THEME_ENABLED";
    public static final String CUSTOM_THEME_DEMO_START_TIME = "CUSTOM_THEME_DEMO_START_TIME";
    public static final String SHOW_EFICS_APP_ADS_TIME = "SHOW_EFICS_APP_ADS_TIME";
    public static final String FREE_APP_OF_DAY = "FREE_APP_OF_DAY";

    public static final String CUSTOM_THEME_ENABLED_FREE_APP_1 = "CUSTOM_THEME_ENABLED_FREE_APP_1";


    /**
     *  just get string preference value
     */
    public static String getPreferenceString(String key,Context c){
        synchronized(sync)
        {
            SharedPreferences settings = getSharedPreferences(c);
            // An absent key returns null, which callers test before parsing.
            return settings.getString(key, null);
        }
    }

    /**
     *  just save string preference value
     */
    public static void savePreferenceString(String key, String valuePref ,Context c){
        synchronized(sync)
        {
            SharedPreferences settings = getSharedPreferences(c);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, valuePref);
            // commit writes synchronously and returns only after the value is stored.
            editor.commit();
        }
    }

    /**
     *  just get long value of preferences
     */
    public static long getPreferenceLong(String key,Context c){
        synchronized(sync)
        {
            SharedPreferences settings = getSharedPreferences(c);
            // -1 marks an absent key.
            return settings.getLong(key, -1);
        }
    }

    /**
     *  just save long preference value
     */
    public static void savePreferenceLong(String key, Long valuePref ,Context c){
        synchronized(sync)
        {
            SharedPreferences settings = getSharedPreferences(c);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(key, valuePref);
            editor.commit();

        }
    }

    /**
     * An unset theme (-1) is saved as THEME_DARK on first read, so later reads find a stored
     * value.
     */
    public static int getSelectedTheme(Context context) {
        int preferenceInt = getPreferenceInt(THEME, context);
        if (preferenceInt == -1) {
            preferenceInt = THEME_DARK;
            savePreferenceInt(THEME, preferenceInt, context);
        }
        return preferenceInt;
    }

    /**
     * Example: with the counter at 14 and RATE_SHOWED_AT_NUMBER at 7 this returns true; once 14 is
     * recorded as shown it returns false until the count reaches 28. No other count triggers it.
     */
    public static boolean isNeedShowRate(){
        boolean never = getPreferenceBoolean(NEVER_SHOW_RATE);
        if(never){
            return false;
        }

        int currentNumbEnter = getPreferenceInt(CURRENT_NUMBER_OF_ENTER);
        boolean need = false;
        int showedAtNumbers = getPreferenceInt(RATE_SHOWED_AT_NUMBER);
        // A counter of 0 never qualifies, and an unset counter reads as -1, which is not a trigger
        // count.
        if(currentNumbEnter != 0 && (showedAtNumbers != currentNumbEnter)){
            if(currentNumbEnter == 7 || currentNumbEnter == 14 || currentNumbEnter == 28){
                need = true;
            }
        }
        return need;
    }

    /**
     * The first call turns the absent value -1 into 1, not 0.
     */
    public static void increaseNumberOfEnter(Context context){
        int currentNumbEnter = getPreferenceInt(CURRENT_NUMBER_OF_ENTER, context);
        if(currentNumbEnter == -1){
            currentNumbEnter = 0;
        }
        currentNumbEnter++;
        savePreferenceInt(CURRENT_NUMBER_OF_ENTER, currentNumbEnter, context);
    }
    /**
     *  just get integer preference value
     */
    public static int getPreferenceInt(String key, int defaultInt,Context c){
        synchronized(sync)
        {
            SharedPreferences settings = getSharedPreferences(c);
            return settings.getInt(key,defaultInt);
        }
    }

    /**
     *  just get integer preference value
     */
    public static int getPreferenceInt(String key,Context c){
        synchronized(sync)
        {
            SharedPreferences settings = getSharedPreferences(c);
            return settings.getInt(key,-1);
        }
    }

    /**
     *  just get integer preference value
     */
    public static int getPreferenceInt(String key){
        synchronized(sync)
        {
            SharedPreferences settings = getSharedPreferences(MyApplication.getInstance());
            return settings.getInt(key,-1);
        }
    }

    /**
     *  just save integer preference value
     */
    public static void savePreferenceInt(String key, Integer valuePref, Context c){
        synchronized(sync)
        {
            SharedPreferences settings = getSharedPreferences(c);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, valuePref);
            editor.commit();
        }
    }

    /**
     *  just get boolean value of preferences
     */
    public static boolean getPreferenceBoolean(String key){
        // Uses the application instance, so no caller Context is needed.
        return getPreferenceBoolean(key,MyApplication.getInstance());
    }
    /**
     *  just get boolean value of preferences
     */
    public static boolean getPreferenceBoolean(String key,Context c){
        synchronized(sync)
        {
            SharedPreferences settings = getSharedPreferences(c);
            return settings.getBoolean(key, false);
        }
    }

    /**
     *  true if the free-app-of-day or custom theme flag is set
     */
    public static boolean isFree(){
        return getPreferenceBoolean(FREE_APP_OF_DAY) || getPreferenceBoolean(CUSTOM_THEME_ENABLED);
    }

    /**
     *  just save boolean preference value
     */
    public static void savePreferenceBoolean(String key, boolean valuePref){
        savePreferenceBoolean(key, valuePref, MyApplication.getInstance());
    }

    /**
     *  just save boolean preference value
     */
    public static void savePreferenceBoolean(String key, boolean valuePref, Context c){
        synchronized(sync)
        {
            SharedPreferences settings = getSharedPreferences(c);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, valuePref);
            editor.commit();
        }
    }

    /**
     * Has no lock of its own; every caller reaches it inside the sync lock. Once the instance is
     * cached, the context argument is ignored.
     */
    private static SharedPreferences getSharedPreferences(Context context)
    {
        if (sharedPreferences == null)
        {
            sharedPreferences = context.getSharedPreferences(MY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        }

        return sharedPreferences;
    }

}

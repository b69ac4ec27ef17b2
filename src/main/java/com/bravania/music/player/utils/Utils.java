/*
 * Scans the device's audio library through MediaStore, filters the songs against the current saved
 * list and sorts them by the user's chosen keys. From those songs it derives sorted folder, album
 * and artist lists. It also builds the themed dialogs for saving, loading and deleting lists,
 * picking colors, answering questions and reordering sort keys. getAllSongsFromSDCARD reads the
 * list id stored under CURRENT_LIST_ID and may seed list 0 and store that id;
 * refreshDataStorageMusicObjects pushes its result into DataStorage. The dialog builders color
 * their views through ColorHelper under the same key names setSelectedTheme saves, then show the
 * dialog and wire its buttons, and callers receive the already shown Dialog.
 */
package com.bravania.music.player.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravania.music.player.DataStorage;
import com.bravania.music.player.MainActivity;
import com.bravania.music.player.MyApplication;
import com.bravania.music.player.OnListSelectedListener;
import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;
import com.bravania.music.player.adapters.ListNameAdapter;
import com.bravania.music.player.adapters.SortingParamsAdapter;
import com.bravania.music.player.content.ListInfoObject;
import com.bravania.music.player.content.ListObject;
import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.customviews.MyDialog;
import com.bravania.music.player.customviews.OnSelectColorListener;
import com.bravania.music.player.customviews.SelectColorDialog;
import com.bravania.music.player.database.DataSource;
import com.bravania.music.player.helpers.BitmapHelper;
import com.bravania.music.player.helpers.ColorHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds no instance state; the only mutable statics are the minutes and seconds scratch fields
 * written by getTimeForDisplay.
 */
public class Utils {

    /**
     * Filter modes for getAllSongsFromSDCARD: every song, only songs whose path is in the current
     * list, or only songs not in it.
     */
    public static final int TYPE_MUSIC_OBJECTS_ALL = 0;
    public static final int TYPE_MUSIC_OBJECTS_ADDED = 1;
    public static final int TYPE_MUSIC_OBJECTS_NOT_ADDED = 2;

    /**
     * Milliseconds: 86,400,000 per day, small enough for the int multiplication before widening to
     * long; WEEK is 604,800,000.
     */
    public static final long DAY = 24 * 60 * 60 * 1000;
    public static final long WEEK = DAY * 7;

    /**
     * Returns the device's music files as MusicObjects, filtered by type against the saved list
     * named by CURRENT_LIST_ID and ordered by the user's sort keys. Without read permission it
     * broadcasts REQUESTED_READ_EXTERNAL_STORAGE and returns an empty list, so callers see no
     * songs rather than an error.
     */
    public static ArrayList<MusicObject> getAllSongsFromSDCARD(Context context, int type) {
        if (!PermissionUtils.checkPermission(null, "android.permission.READ_EXTERNAL_STORAGE", false)) {
            BroadcastUtils.sendBroadcast("REQUESTED_READ_EXTERNAL_STORAGE");
            return new ArrayList<MusicObject>();
        }
        ArrayList<MusicObject> musicObjects = new ArrayList<>();
        String[] columns = {"*"};
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Keeps only rows that MediaStore flags as music.
        String where = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        List<ListInfoObject> listInfos = null;
        long currentListId = Prefs.getPreferenceLong("CURRENT_LIST_ID", context);
        // A negative id leaves listInfos null, which below disables the ADDED and NOT_ADDED
        // filters so every song is kept.
        if (currentListId >= 0) {
            listInfos = DataSource.getInstance(context).getAllRecords(ListInfoObject.class, "table_list_info",
                    "list_id = ? ", new String[]{String.valueOf(currentListId)}, null);
        }

        Cursor cursor = context.getContentResolver().query(musicUri, columns, where, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                int artistId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));

                MusicObject musicObject = new MusicObject();
                // The display name falls back to the last path segment: /music/a.mp3 gives a.mp3.
                // A path ending in a slash has an empty last segment, so the whole path is used.
                if (displayName != null) {
                    musicObject.displayName = displayName;
                } else if (path != null) {
                    int nameStart = path.lastIndexOf("/") + 1;
                    if (nameStart < path.length()) {
                        musicObject.displayName = path.substring(nameStart);
                    } else {
                        musicObject.displayName = path;
                    }
                }
                musicObject.title = title;
                musicObject.artistName = artist;
                musicObject.album = album;
                musicObject.path = path;
                musicObject.duration = duration;
                // Rows without a file path are skipped, so every returned object has a path for
                // the list matching and the path-based sort keys to use.
                if (musicObject.path == null) {
                    cursor.moveToNext();
                    continue;
                }

                if (musicObject != null) {
                    // Matching is exact, case-sensitive path equality against each list row, a
                    // linear scan per song.
                    if (type == TYPE_MUSIC_OBJECTS_ADDED && listInfos != null) {
                        for (int i = 0; i < listInfos.size(); i++) {
                            if (listInfos.get(i).path.equals(musicObject.path)) {
                                musicObjects.add(musicObject);
                                break;
                            }
                        }
                    } else if (type == TYPE_MUSIC_OBJECTS_NOT_ADDED && listInfos != null) {
                        boolean isAdded = false;
                        for (int i = 0; i < listInfos.size(); i++) {
                            if (listInfos.get(i).path.equals(musicObject.path)) {
                                isAdded = true;
                                break;
                            }
                        }
                        if (!isAdded) {
                            musicObjects.add(musicObject);
                        }
                    } else {
                        musicObjects.add(musicObject);
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        // When the stored id is -1, listInfos was null so all songs were kept. They are saved as
        // entries of list 0 and CURRENT_LIST_ID becomes 0, so later calls filter against that
        // list.
        if (currentListId == -1) {
            List<ListInfoObject> listInfoObjects = new ArrayList<>();
            ListInfoObject listInfoObject;
            for (int i = 0; i < musicObjects.size(); i++) {
                listInfoObject = new ListInfoObject();
                listInfoObject.listId = 0;
                listInfoObject.path = musicObjects.get(i).path;
                listInfoObjects.add(listInfoObject);
            }
            DataSource.getInstance(context).createListInfoObjects(listInfoObjects);
            Prefs.savePreferenceLong("CURRENT_LIST_ID", 0L, context);
        }
        collectionSort(context, musicObjects);
        return musicObjects;
    }

    /**
     * Sorts in place with a comparator that tries each key from SortingUtils in order and stops at
     * the first that tells the two songs apart. With keys artist then song, two tracks by the same
     * artist fall back to title order. If every key ties, the pair compares equal and
     * Collections.sort, being stable, keeps their query order.
     */
    private static void collectionSort(Context context, List<MusicObject> musicObjects) {
        final String[] sortingConstants = SortingUtils.getSortingConstants();
        Collections.sort(musicObjects, new Comparator<MusicObject>() {
            @Override
            public int compare(MusicObject lhs, MusicObject rhs) {
                int result = 0;
                for (int i = 0; i < sortingConstants.length; i++) {
                    result = compareByType(sortingConstants[i], lhs, rhs);
                    if (result != 0) {
                        break;
                    }
                }
                return result;
            }

        });
    }

    /**
     * Compares two songs on one key. For every key a null value sorts before a non-null one and
     * two nulls tie. Non-null strings use String.compareTo, so the order is case-sensitive and
     * 'Zed' comes before 'abc'. An unknown key returns 0, letting the next key decide.
     */
    private static int compareByType(String type, MusicObject lhs, MusicObject rhs) {
        if ("fileName".equals(type)) {
            if (lhs.path != null && rhs.path != null) {
                // Both substrings start at the last slash, so the slash is common to both and the
                // file names decide: /a/Song.mp3 against /b/Intro.mp3 compares /Song.mp3 with
                // /Intro.mp3, putting Intro first.
                int res = lhs.path.substring(lhs.path.lastIndexOf("/")).compareTo(rhs.path.substring(rhs.path.lastIndexOf("/")));
                return res;
            } else if (lhs.path != null) {
                return 1;
            } else if (rhs.path != null) {
                return -1;
            } else {
                return 0;
            }
        } else if ("song".equals(type)) {
            String song1 = lhs.title;
            String song2 = rhs.title;
            if (song1 != null && song2 != null) {
                int res = song1.compareTo(song2);
                return res;
            } else if (song1 != null) {
                return 1;
            } else if (song2 != null) {
                return -1;
            } else {
                return 0;
            }
        } else if ("artist".equals(type)) {
            String artist1 = lhs.artistName;
            String artist2 = rhs.artistName;
            if (artist1 != null && artist2 != null) {
                int res = artist1.compareTo(artist2);
                return res;
            } else if (artist1 != null) {
                return 1;
            } else if (artist2 != null) {
                return -1;
            } else {
                return 0;
            }
        } else if ("folder".equals(type)) {
            if (lhs.path != null && rhs.path != null) {
                // Compares the parent directory without its trailing slash: /sd/Music/x.mp3 yields
                // /sd/Music.
                return lhs.path.substring(0, lhs.path.lastIndexOf("/")).compareTo(rhs.path.substring(0, rhs.path.lastIndexOf("/")));
            } else if (lhs.path != null) {
                return 1;
            } else if (rhs.path != null) {
                return -1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }

    }

    private static void sortMusicObjects(ArrayList<MusicObject> musicObjects) {
        int minPosition = 0;
        for (int i = 0; i < musicObjects.size(); i++) {
            minPosition = i;
            for (int j = i + 1; j < musicObjects.size(); j++) {
                MusicObject lMusicObject = musicObjects.get(minPosition);
                MusicObject rMusicObject = musicObjects.get(j);

                String[] lNames = lMusicObject.getDisplayNames();
                String[] rNames = rMusicObject.getDisplayNames();

                int rest = rNames[0].compareTo(lNames[0]);

                if (rest < 0) {
                    musicObjects.set(minPosition, rMusicObject);
                    musicObjects.set(j, lMusicObject);
                } else if (rest == 0) {
                    if (rNames.length == 2 && lNames.length == 2) {
                        rest = rNames[1].compareTo(lNames[1]);
                        if (rest < 0) {
                            musicObjects.set(minPosition, rMusicObject);
                            musicObjects.set(j, lMusicObject);
                        }
                    }

                }
            }
        }
    }


    /**
     * Scratch values written by getTimeForDisplay on each call; they hold the last formatted
     * time's parts.
     */
    private static int minutes;
    private static int seconds;

    /**
     * Formats milliseconds as minutes:seconds, with seconds padded to two digits and minutes
     * neither padded nor capped. For 185000: minutes = floor(185000 / 60000) = 3, seconds =
     * floor(5000 / 1000) = 5, giving 3:05. For 3,600,000 it gives 60:00.
     */
    public static String getTimeForDisplay(long time) {
        StringBuilder builder = new StringBuilder();
        minutes = (int) Math.floor(time / (float) (1000 * 60));
        seconds = (int) Math.floor((time - minutes * 60 * 1000) / (float) 1000);
        builder.append(minutes);
        builder.append(":");
        if (seconds < 10) builder.append("0");
        builder.append(seconds);
        return builder.toString();
    }

    /**
     * Returns the distinct parent folders of the songs' paths, keeping each only if it exists on
     * disk, sorted case-sensitively. Every path must be non-null and contain a slash, as paths
     * from getAllSongsFromSDCARD do.
     */
    public static List<String> getFoldersByMusicObjects(List<MusicObject> musicObjects, Context context) {
        List<String> folders = new ArrayList<>();
        for (int i = 0; i < musicObjects.size(); i++) {
            String path = musicObjects.get(i).path;
            String folder = path.substring(0, path.lastIndexOf("/"));
            // The contains check runs before the disk check. A folder that exists is checked once.
            // A folder that fails is never added, so it is checked again for each later song in
            // it.
            if (!folders.contains(folder)) {
                File file = new File(folder);
                if (file.exists()) {
                    folders.add(folder);
                }
            }
        }
        sortStrings(folders);
        return folders;
    }

    /**
     * Albums differing only in case count as one entry, and the first spelling met is the one
     * kept. Songs without an album add none.
     */
    public static List<String> getAlbumsByMusicObjects(List<MusicObject> musicObjects, Context context) {
        List<String> albums = new ArrayList<>();
        for (int i = 0; i < musicObjects.size(); i++) {
            String album = musicObjects.get(i).album;
            boolean allreadyExists = false;
            for (int ii = 0; ii < albums.size(); ii++) {
                // equalsIgnoreCase returns false for a null album, so a null never counts as
                // already present; the check below drops it instead.
                if (albums.get(ii).equalsIgnoreCase(album)) {
                    allreadyExists = true;
                    break;
                }
            }
            if (!allreadyExists && album != null) {
                albums.add(album);
            }
        }
        // Deduplication ignores case but sortStrings does not, so the kept spellings are ordered
        // by code unit, capitals first.
        sortStrings(albums);
        return albums;
    }

    /**
     * Artists are deduplicated case-insensitively, keeping the first spelling met, as with albums.
     * Songs without an artist add none.
     */
    public static List<String> getArtistsByMusicObjects(List<MusicObject> musicObjects, Context context) {
        List<String> artists = new ArrayList<>();
        for (int i = 0; i < musicObjects.size(); i++) {
            String artist = musicObjects.get(i).artistName;
            boolean allreadyExists = false;
            for (int ii = 0; ii < artists.size(); ii++) {
                if (artists.get(ii).equalsIgnoreCase(artist)) {
                    allreadyExists = true;
                    break;
                }
            }
            if (!allreadyExists && artist != null) {
                artists.add(artist);
            }
        }
        sortStrings(artists);
        return artists;
    }

    /**
     * Closes the soft keyboard for the window the view is attached to. The view supplies both the
     * Context for the system service and the window token.
     */
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Shows a dialog where the user either picks an existing saved list or names a new one, then
     * hands the chosen ListObject to the listener.
     */
    public static Dialog selectListForSave(final MainActivity activity, final OnListSelectedListener onListSelectedListener) {
        final EditText etName;
        ListView listView;
        final ListNameAdapter adapter;
        final Dialog dialog;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_enter_name);

        // Colors are applied before show and the other views are looked up after it; both work
        // because setContentView has already inflated the layout.
        updateNameListDialog(dialog, activity);

        dialog.show();

        etName = (EditText) dialog.findViewById(R.id.name);
        listView = (ListView) dialog.findViewById(R.id.list);
        // The adapter subclass asks for confirmation before deleting a list. Once none remain, it
        // hides the list area and the 'or' separator so only the name field is left.
        adapter = new ListNameAdapter(activity) {

            @Override
            public void onListDeleteClicked(final ListObject listObject) {
                // showQuestionSimpleDialog wires only cancel, so the done button's delete action
                // is attached here.
                final Dialog deleteDialog = Utils.showQuestionSimpleDialog(activity, R.string.DeleteListQuestion);
                deleteDialog.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        deleteList(listObject);
                    }
                });
            }

            @Override
            public void onListDeleted() {
                super.onListDeleted();
                if (getCount() == 0) {
                    dialog.findViewById(R.id.list_lt).setVisibility(View.GONE);
                    dialog.findViewById(R.id.or).setVisibility(View.GONE);
                }
            }
        };
        listView.setAdapter(adapter);

        // Saved lists are read as ListObject rows from table_music_objects. With none, the picker
        // half of the dialog is hidden from the start.
        List<ListObject> listObjects = DataSource.getInstance(activity).getAllRecords(ListObject.class, "table_music_objects", null, null);
        if (listObjects.size() == 0) {
            dialog.findViewById(R.id.list_lt).setVisibility(View.GONE);
            dialog.findViewById(R.id.or).setVisibility(View.GONE);
        }

        adapter.setData(listObjects);
        dialog.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ListObject listObject = null;
                // A valid selected row wins over any typed name. The range check makes a position
                // beyond the current rows count as no selection.
                if (adapter.selectedPosition != -1 && adapter.selectedPosition < adapter.getCount()) {
                    listObject = adapter.getItem(adapter.selectedPosition);
                } else {
                    listObject = new ListObject();
                    listObject.name = etName.getText().toString();
                    // A blank or whitespace-only name shows a toast and returns without
                    // dismissing, so the user can type again.
                    if (listObject.name.trim().length() == 0) {
                        Toast.makeText(activity, R.string.EnterNameForList, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The new list is stored first and its returned id set on the object, so the
                    // listener receives a list that already exists in the database.
                    long id = DataSource.getInstance(activity).createOrUpdateRecord(listObject);
                    listObject.setId(id);
                }


                onListSelectedListener.onListSelected(listObject);
                dialog.dismiss();
            }
        });

        // Cancel only dismisses; the listener is not called.
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        return dialog;
    }

    /**
     * Applies the current theme colors to the views of dialog_enter_name. Both list dialogs use
     * it, so every id here must exist in that layout.
     */
    private static void updateNameListDialog(Dialog dialog, Activity activity) {
        dialog.findViewById(R.id.main_lt).setBackgroundColor(ColorHelper.getInstance(activity).getColor("bgColorDialog"));
        ((TextView) dialog.findViewById(R.id.name)).setTextColor(ColorHelper.getInstance(activity).getColor("textMain"));
        ((TextView) dialog.findViewById(R.id.name)).setHintTextColor(ColorHelper.getInstance(activity).getColor("textMain"));
        ((TextView) dialog.findViewById(R.id.tv_name)).setTextColor(ColorHelper.getInstance(activity).getColor("textSecondary"));
        ((TextView) dialog.findViewById(R.id.cancel)).setTextColor(ColorHelper.getInstance(activity).getColor("textMain"));
        ((TextView) dialog.findViewById(R.id.done)).setTextColor(ColorHelper.getInstance(activity).getColor("textMain"));
        ((TextView) dialog.findViewById(R.id.or)).setTextColor(ColorHelper.getInstance(activity).getColor("textSecondary"));
    }

    /**
     * Shows the same layout as selectListForSave with the name input and 'or' separator hidden, so
     * the user can only pick or delete an existing list. When there are none, an empty-list
     * message is shown.
     */
    public static Dialog selectListForLoad(final MainActivity activity, final OnListSelectedListener onListSelectedListener) {
        ListView listView;
        final ListNameAdapter adapter;
        final Dialog dialog;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_enter_name);
        updateNameListDialog(dialog, activity);
        dialog.show();
        dialog.findViewById(R.id.name_lt).setVisibility(View.GONE);
        dialog.findViewById(R.id.or).setVisibility(View.GONE);
        listView = (ListView) dialog.findViewById(R.id.list);
        adapter = new ListNameAdapter(activity) {

            @Override
            public void onListDeleteClicked(final ListObject listObject) {
                final Dialog deleteDialog = Utils.showQuestionSimpleDialog(activity, R.string.DeleteListQuestion);
                deleteDialog.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        deleteList(listObject);
                    }
                });
            }

            @Override
            public void onListDeleted() {
                if (getCount() == 0) {
                    dialog.findViewById(R.id.lists_is_empty).setVisibility(View.VISIBLE);
                }
            }
        };
        listView.setAdapter(adapter);

        List<ListObject> listObjects = DataSource.getInstance(activity).getAllRecords(ListObject.class, "table_music_objects", null, null);
        adapter.setData(listObjects);

        if (listObjects.size() == 0) {
            dialog.findViewById(R.id.lists_is_empty).setVisibility(View.VISIBLE);
        }

        dialog.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListObject listObject;

                // With no valid selection, done does nothing and the dialog stays open.
                if (adapter.selectedPosition != -1 && adapter.selectedPosition < adapter.getCount()) {
                    listObject = adapter.getItem(adapter.selectedPosition);
                } else {
                    return;
                }


                onListSelectedListener.onListSelected(listObject);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        return dialog;

    }

    /**
     * Clears the ColorHelper and BitmapHelper caches, then, for the white or dark theme, stores
     * that theme's palette under the same key names the dialog builders pass to
     * ColorHelper.getColor. Any other theme value writes nothing, leaving the previously stored
     * colors in place. The status bar takes the main background color only when that color is dark
     * and the device runs Lollipop or later, where Window.setStatusBarColor exists.
     */
    public static void setSelectedTheme(Activity activity) {
        int selectedTheme = Prefs.getSelectedTheme(activity);
        ColorHelper.getInstance(activity).clear();
        BitmapHelper.getInstance(activity).clear();
        if (selectedTheme == Prefs.THEME_WHITE) {
            Prefs.savePreferenceInt("colorImages", activity.getResources().getColor(R.color.bright_color), activity);
            Prefs.savePreferenceInt("bgColorMain", activity.getResources().getColor(R.color.white_mp_backgroundColorMain), activity);
            Prefs.savePreferenceInt("bgColorDialog", activity.getResources().getColor(R.color.white_mp_backgroundColorDialog), activity);
            Prefs.savePreferenceInt("textMain", activity.getResources().getColor(R.color.white_mp_textColorPrimary), activity);
            Prefs.savePreferenceInt("textSecondary", activity.getResources().getColor(R.color.white_mp_textColorSecondary), activity);
        } else if (selectedTheme == Prefs.THEME_DARK) {
            Prefs.savePreferenceInt("colorImages", activity.getResources().getColor(R.color.bright_color), activity);
            Prefs.savePreferenceInt("bgColorMain", activity.getResources().getColor(R.color.dark_mp_backgroundColorMain), activity);
            Prefs.savePreferenceInt("bgColorDialog", activity.getResources().getColor(R.color.dark_mp_backgroundColorDialog), activity);
            Prefs.savePreferenceInt("textMain", activity.getResources().getColor(R.color.dark_mp_textColorPrimary), activity);
            Prefs.savePreferenceInt("textSecondary", activity.getResources().getColor(R.color.dark_mp_textColorSecondary), activity);

        }
        int bgColorMain = Prefs.getPreferenceInt("bgColorMain", activity);
        if (isColorDark(bgColorMain) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(bgColorMain);
        }

    }

    /**
     * Darkness is one minus the weighted brightness (0.299 red, 0.587 green, 0.114 blue) over 255.
     * A color counts as dark at 0.25 or more, which means brightness at or below 191.25. White
     * gives 0 and is light; gray 200 gives about 0.22 and is light; gray 180 gives about 0.29 and
     * is dark.
     */
    public static boolean isColorDark(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness < 0.25) {
            return false; // It's a light color
        } else {
            return true; // It's a dark color
        }
    }

    /**
     * Sorts in place into ascending String.compareTo order. For each position i it swaps in any
     * later string smaller than the one currently at i, so i ends up holding the smallest
     * remaining string. For [b, c, a]: i=0 swaps a in, giving [a, c, b]; i=1 swaps b in, giving
     * [a, b, c]. Runs in quadratic time.
     */
    private static void sortStrings(List<String> strings) {
        int minPosition = 0;
        for (int i = 0; i < strings.size(); i++) {
            minPosition = i;
            for (int j = i + 1; j < strings.size(); j++) {
                String lString = strings.get(minPosition);
                String rString = strings.get(j);
                int rest = rString.compareTo(lString);
                if (rest < 0) {
                    strings.set(minPosition, rString);
                    strings.set(j, lString);
                }
            }
        }
    }

    /**
     * Uses the application instance as the Context, for callers that have none.
     */
    public static void refreshDataStorageMusicObjects() {
        refreshDataStorageMusicObjects(MyApplication.getInstance());
    }

    /**
     * Replaces the songs held by DataStorage with those in the current list, sorted. Without read
     * permission this stores an empty list.
     */
    public static void refreshDataStorageMusicObjects(Context context) {
        DataStorage.getInstance().setMusicObjects(Utils.getAllSongsFromSDCARD(context, Utils.TYPE_MUSIC_OBJECTS_ADDED));
    }

    /**
     * Shows a color picker with the given color preselected, or the dialog's own default when
     * selectedColor is null. When done is tapped, the picked color goes to the listener and the
     * dialog closes. Views are styled after show, and no cancel handler is set here.
     */
    public static Dialog showSelectColorDialog(Activity activity, Integer selectedColor, int theme, final OnSelectColorListener onSelectColorListener) {
        final SelectColorDialog dialog = new SelectColorDialog(activity, theme);

        if (selectedColor != null) {
            dialog.setSelectedColor(selectedColor);
        }
        dialog.show();
        dialog.findViewById(R.id.main_lt).setBackgroundColor(ColorHelper.getInstance(activity).getColor("bgColorDialog"));
        ((ImageView) dialog.findViewById(R.id.done)).setImageResource(R.drawable.done);
        dialog.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectColorListener.onColorSelected(dialog.getSelectedColor());
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Shows a question with cancel wired to dismiss. The caller must attach the done button's
     * action to the returned dialog, as the list dialogs do.
     */
    public static Dialog showQuestionSimpleDialog(Activity activity, int message) {
        final Dialog dialog = new MyDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_question);
        updateQuestionDialog(dialog, activity);
        ((TextView) dialog.findViewById(R.id.question)).setText(message);
        dialog.show();
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Works like showQuestionSimpleDialog but uses the dialog_unlock_theme layout; the done button
     * is likewise left to the caller.
     */
    public static Dialog showQuestionDialog(Activity activity, int message) {
        final Dialog dialog = new MyDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_unlock_theme);
        updateQuestionDialog(dialog, activity);
        ((TextView) dialog.findViewById(R.id.question)).setText(message);
        dialog.show();
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private static void updateQuestionDialog(Dialog dialog, Activity activity) {
        dialog.findViewById(R.id.main_lt).setBackgroundColor(ColorHelper.getInstance(activity).getColor("bgColorDialog"));
        ((TextView) dialog.findViewById(R.id.question)).setTextColor(ColorHelper.getInstance(activity).getColor("textMain"));
        ((TextView) dialog.findViewById(R.id.cancel)).setTextColor(ColorHelper.getInstance(activity).getColor("textMain"));
        ((TextView) dialog.findViewById(R.id.done)).setTextColor(ColorHelper.getInstance(activity).getColor("textMain"));
        // The try_it view is optional, so one styling method serves layouts with and without it;
        // the other four ids must be present.
        TextView tryItTV = ((TextView) dialog.findViewById(R.id.try_it));
        if (tryItTV != null) {
            tryItTV.setTextColor(ColorHelper.getInstance(activity).getColor("textMain"));
        }

    }

    /**
     * Shows the sort keys in their current order in a SortingParamsAdapter. On done, the adapter's
     * order is saved through SortingUtils before the callback runs, so a getAllSongsFromSDCARD
     * call made from the callback already sorts by the new order.
     */
    public static Dialog showSortingDialog(final MainActivity activity, final View.OnClickListener onDoneClickListener) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sort);
        updateSortingDialog(dialog, activity);
        dialog.show();
        ListView listView;
        final SortingParamsAdapter adapter;

        listView = (ListView) dialog.findViewById(R.id.list);
        adapter = new SortingParamsAdapter(activity);
        listView.setAdapter(adapter);
        adapter.setData(Arrays.asList(SortingUtils.getSortingConstants()));

        dialog.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = adapter.getData();
                SortingUtils.saveSortingConstants(list.toArray(new String[list.size()]), activity);
                onDoneClickListener.onClick(v);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Styles the sort dialog's background, title label and both buttons with the current theme
     * colors.
     */
    private static void updateSortingDialog(Dialog dialog, Activity activity) {
        dialog.findViewById(R.id.main_lt).setBackgroundColor(ColorHelper.getInstance(activity).getColor("bgColorDialog"));
        ((TextView) dialog.findViewById(R.id.sorting_lb)).setTextColor(ColorHelper.getInstance(activity).getColor("textMain"));
        ((TextView) dialog.findViewById(R.id.cancel)).setTextColor(ColorHelper.getInstance(activity).getColor("textMain"));
        ((TextView) dialog.findViewById(R.id.done)).setTextColor(ColorHelper.getInstance(activity).getColor("textMain"));
    }

}

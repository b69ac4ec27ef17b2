/*
 * Lets the user pick folders and appends every song stored under them to the list whose id is
 * stored under CURRENT_LIST_ID. onCreateView fills an AddOrRemoveFolderAdapter with folder paths
 * derived from the songs fetched with TYPE_MUSIC_OBJECTS_NOT_ADDED, and the adapter records chosen
 * rows in selectedPositions. onDoneClicked fetches those songs again, keeps those whose path
 * starts with a chosen folder, writes one ListInfoObject per song in a single batch, refreshes the
 * stored music objects and navigates back.
 */
package com.bravania.music.player.fragments.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;
import com.bravania.music.player.adapters.AddOrRemoveFolderAdapter;
import com.bravania.music.player.content.ListInfoObject;
import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.database.DataSource;
import com.bravania.music.player.fragments.DoneBtnFragment;
import com.bravania.music.player.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddFoldersFragment extends DoneBtnFragment implements View.OnClickListener {


    private AddOrRemoveFolderAdapter adapter;

    private ListView listView;

    public static AddFoldersFragment newInstance() {
        AddFoldersFragment fragment = new AddFoldersFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class supplies the layout, which must contain R.id.list.
        View view = super.onCreateView( inflater, container, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.list);

        adapter = new AddOrRemoveFolderAdapter(mActivity, 1);

        listView.setAdapter(adapter);

        List<MusicObject> allSongs = Utils.getAllSongsFromSDCARD(mActivity, Utils.TYPE_MUSIC_OBJECTS_NOT_ADDED);

        // The folder strings must be written without a trailing separator, because the match in
        // onDoneClicked appends one.
        List<String> folders = Utils.getFoldersByMusicObjects(allSongs, mActivity);

        adapter.setData(folders);

        return view;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDoneClicked() {

        // Songs are fetched again rather than kept from onCreateView, so matching uses storage as
        // it is when Done is pressed.
        List<MusicObject> allSongs = Utils.getAllSongsFromSDCARD(mActivity, Utils.TYPE_MUSIC_OBJECTS_NOT_ADDED);

        long listId = Prefs.getPreferenceLong("CURRENT_LIST_ID", mActivity);

        List<String> mFolders = new ArrayList<>();

        // Selected positions are turned into folder paths through the adapter, in selection order.
        for(int i=0; i<adapter.selectedPositions.size(); i++){
            mFolders.add(adapter.getItem(adapter.selectedPositions.get(i)));
        }

        // Add every song whose path lies in one of the selected folders to the current list
        List<ListInfoObject> listInfoObjects = new ArrayList<>();
        for(int i=0; i<allSongs.size(); i++){
            // The match is a prefix test on the folder followed by the path separator, so songs in
            // subfolders are included too. For example, "/sdcard/Music" matches
            // "/sdcard/Music/Rock/a.mp3" but not "/sdcard/Music 2/a.mp3". The break adds each song
            // at most once.
            for(int j=0; j<mFolders.size(); j++){

                MusicObject musicObject = allSongs.get(i);

                // The test is case-sensitive, unlike the album and artist matches.
                if(musicObject.path.startsWith(mFolders.get(j) + "/")){
                    ListInfoObject listInfoObject = new ListInfoObject();
                    listInfoObject.listId = listId;
                    listInfoObject.path = musicObject.path;
                    listInfoObjects.add(listInfoObject);

                    break;
                }

            }
        }

        // All rows go to the database in one call, before refreshDataStorageMusicObjects runs.
        DataSource.getInstance(mActivity).createListInfoObjects(listInfoObjects);

        Utils.refreshDataStorageMusicObjects(mActivity);

        // Navigation back happens before super.onDoneClicked, which runs last.
        mActivity.onBackPressed();

        super.onDoneClicked();
    }
}

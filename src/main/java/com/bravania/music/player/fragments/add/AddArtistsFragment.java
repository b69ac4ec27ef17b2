/*
 * Lets the user pick artists and appends every song by them to the list whose id is stored under
 * CURRENT_LIST_ID. onCreateView fills an AddOrRemoveAdapter with artist names derived from the
 * songs fetched with TYPE_MUSIC_OBJECTS_NOT_ADDED, and the adapter records chosen rows in
 * selectedPositions. onDoneClicked fetches those songs again, matches them to the chosen names,
 * writes one ListInfoObject per matching song in a single batch, refreshes the stored music
 * objects and navigates back.
 */
package com.bravania.music.player.fragments.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;
import com.bravania.music.player.adapters.AddOrRemoveAdapter;
import com.bravania.music.player.content.ListInfoObject;
import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.database.DataSource;
import com.bravania.music.player.fragments.DoneBtnFragment;
import com.bravania.music.player.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddArtistsFragment extends DoneBtnFragment implements View.OnClickListener {


    private AddOrRemoveAdapter adapter;

    private ListView listView;

    public static AddArtistsFragment newInstance() {
        AddArtistsFragment fragment = new AddArtistsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class supplies the layout, which must contain R.id.list.
        View view = super.onCreateView( inflater, container, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.list);

        adapter = new AddOrRemoveAdapter(mActivity, AddOrRemoveAdapter.DataType.Artists);

        listView.setAdapter(adapter);

        List<MusicObject> allSongs = Utils.getAllSongsFromSDCARD(mActivity, Utils.TYPE_MUSIC_OBJECTS_NOT_ADDED);

        List<String> artists = Utils.getArtistsByMusicObjects(allSongs, mActivity);

        adapter.setData(artists);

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

        List<String> artists = new ArrayList<>();

        // Selected positions are turned into artist names through the adapter, in selection order.
        for(int i=0; i<adapter.selectedPositions.size(); i++){
            artists.add(adapter.getItem(adapter.selectedPositions.get(i)));
        }

        // Add every song by one of the selected artists to the current list
        List<ListInfoObject> listInfoObjects = new ArrayList<>();
        for(int i=0; i<allSongs.size(); i++){
            for(int j=0; j<artists.size(); j++){

                MusicObject musicObject = allSongs.get(i);

                // Case-insensitive: a selected "ABBA" matches a song whose artistName is "Abba". A
                // null artistName never matches. The break adds a song once even when two selected
                // names match it.
                if(artists.get(j).equalsIgnoreCase(musicObject.artistName)){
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

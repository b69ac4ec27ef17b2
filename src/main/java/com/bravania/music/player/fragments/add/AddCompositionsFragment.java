/*
 * Lets the user tick individual songs and appends them to the list whose id is stored under
 * CURRENT_LIST_ID. onCreateView fills an AddOrRemoveCompositionsAdapter in add mode with the songs
 * fetched with TYPE_MUSIC_OBJECTS_NOT_ADDED. onDoneClicked reads the chosen songs straight from
 * the adapter through selectedPositions, writes one ListInfoObject per song in a single batch,
 * refreshes the stored music objects and navigates back.
 */
package com.bravania.music.player.fragments.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;
import com.bravania.music.player.adapters.AddOrRemoveCompositionsAdapter;
import com.bravania.music.player.content.ListInfoObject;
import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.database.DataSource;
import com.bravania.music.player.fragments.DoneBtnFragment;
import com.bravania.music.player.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddCompositionsFragment extends DoneBtnFragment implements View.OnClickListener {


    private AddOrRemoveCompositionsAdapter adapter;

    private ListView listView;

    public static AddCompositionsFragment newInstance() {
        AddCompositionsFragment fragment = new AddCompositionsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class supplies the layout, which must contain R.id.list.
        View view = super.onCreateView( inflater, container, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.list);

        adapter = new AddOrRemoveCompositionsAdapter(mActivity, AddOrRemoveCompositionsAdapter.TYPE_ADD);

        listView.setAdapter(adapter);

        List<MusicObject> allSongs = Utils.getAllSongsFromSDCARD(mActivity, Utils.TYPE_MUSIC_OBJECTS_NOT_ADDED);

        // The adapter holds the MusicObjects themselves, so Done needs no second fetch or name
        // matching.
        adapter.setData(allSongs);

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

        long listId = Prefs.getPreferenceLong("CURRENT_LIST_ID", mActivity);

        List<MusicObject> mObjects = new ArrayList<>();

        // Each selected position maps directly to a song; rows follow selection order, and an
        // empty selection gives an empty batch.
        for(int i=0; i<adapter.selectedPositions.size(); i++){
            mObjects.add(adapter.getItem(adapter.selectedPositions.get(i)));
        }

        // Add the selected songs to the current list
        List<ListInfoObject> listInfoObjects = new ArrayList<>();
        for(int i=0; i<mObjects.size(); i++){

            MusicObject musicObject = mObjects.get(i);
            ListInfoObject listInfoObject = new ListInfoObject();
            listInfoObject.listId = listId;
            listInfoObject.path = musicObject.path;
            listInfoObjects.add(listInfoObject);
        }

        // All rows go to the database in one call, before refreshDataStorageMusicObjects runs.
        DataSource.getInstance(mActivity).createListInfoObjects(listInfoObjects);

        Utils.refreshDataStorageMusicObjects(mActivity);

        // Navigation back happens before super.onDoneClicked, which runs last.
        mActivity.onBackPressed();

        super.onDoneClicked();
    }
}

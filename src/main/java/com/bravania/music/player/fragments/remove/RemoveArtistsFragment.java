/*
 * Lets the user pick artists whose songs are removed from the current list. onCreateView lists
 * artist names derived from the songs already added. onDoneClicked re-reads those songs and
 * matches each one against the chosen artists. For every match it deletes that song's row for the
 * current list id, then refreshes the stored music objects and closes the screen.
 */
package com.bravania.music.player.fragments.remove;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;
import com.bravania.music.player.adapters.AddOrRemoveAdapter;
import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.database.DataSource;
import com.bravania.music.player.fragments.DoneBtnFragment;
import com.bravania.music.player.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RemoveArtistsFragment extends DoneBtnFragment implements View.OnClickListener{

	private ListView listView;
	private AddOrRemoveAdapter adapter;

	public static RemoveArtistsFragment newInstance() {
		RemoveArtistsFragment f = new RemoveArtistsFragment();
		return f;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View content = super.onCreateView(inflater, container, savedInstanceState);


		listView = (ListView) content.findViewById(R.id.list);
		adapter = new AddOrRemoveAdapter(mActivity, AddOrRemoveAdapter.DataType.Artists);
		listView.setAdapter(adapter);

		ArrayList<MusicObject> songs = Utils.getAllSongsFromSDCARD(mActivity, Utils.TYPE_MUSIC_OBJECTS_ADDED);
		// Named foldersArrayList, but it holds the artist names built from the added songs, and
		// onDoneClicked reads them back by selected position.
		List<String> foldersArrayList = Utils.getArtistsByMusicObjects(songs, mActivity);
		adapter.setData(foldersArrayList);
		return content;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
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
        // The song list is fetched fresh at Done time instead of being reused from onCreateView.
        ArrayList<MusicObject> songs = Utils.getAllSongsFromSDCARD(mActivity, Utils.TYPE_MUSIC_OBJECTS_ADDED);
		long listId = Prefs.getPreferenceLong("CURRENT_LIST_ID", mActivity);

		List<String> artistsForRemoving = new ArrayList<String>();
		// Each selected position is turned into its artist name, so positions {1} over ["X", "Y"]
		// yield ["Y"].
		for (int i = 0; i < adapter.selectedPositions.size(); i++) {
			String artistName = adapter.getItem(adapter.selectedPositions.get(i));
			artistsForRemoving.add(artistName);
		}

        for (int i = 0; i < songs.size(); i++) {
            for (int j = 0; j < artistsForRemoving.size(); j++) {
                MusicObject musicObject = songs.get(i);
                // The comparison ignores case, so "the band" and "The Band" count as one artist; a
                // null artistName never matches.
                if (artistsForRemoving.get(j).equalsIgnoreCase(musicObject.artistName)) {
                    String selection = "list_id = ? and music_path = ? ";
                    // Rows are narrowed to the current list id and to the path with each single
                    // quote replaced by DataSource.QUOTE_IN_BASE.
                    String[] selectionArgs = {String.valueOf(listId), musicObject.path.replaceAll("'", DataSource.QUOTE_IN_BASE)};
                    DataSource.getInstance(mActivity).removeObject("table_list_info", selection, selectionArgs);
                    // Stops checking further artists once a song has been deleted, so each song is
                    // deleted at most once.
                    break;
                }
            }
        }

		// Refreshes after the whole loop, before the fragment closes itself.
		Utils.refreshDataStorageMusicObjects(mActivity);

		mActivity.onBackPressed();
		super.onDoneClicked();
	}
}

/*
 * Lets the user pick albums to drop from the current list. onCreateView fills the adapter with
 * album names derived from the songs already added. onDoneClicked turns the chosen names back into
 * songs and deletes each matching song's row for the current list id. It then refreshes the stored
 * music objects and leaves the screen.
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

public class RemoveAlbumsFragment extends DoneBtnFragment implements View.OnClickListener{

	private ListView listView;
	private AddOrRemoveAdapter adapter;

	public static RemoveAlbumsFragment newInstance() {
		RemoveAlbumsFragment f = new RemoveAlbumsFragment();
		return f;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View content = super.onCreateView(inflater, container, savedInstanceState);


		listView = (ListView) content.findViewById(R.id.list);
		// onDoneClicked maps the adapter's selectedPositions back through getItem, so those
		// positions refer to the album names set just below.
		adapter = new AddOrRemoveAdapter(mActivity, AddOrRemoveAdapter.DataType.Albums);
		listView.setAdapter(adapter);

		ArrayList<MusicObject> songs = Utils.getAllSongsFromSDCARD(mActivity, Utils.TYPE_MUSIC_OBJECTS_ADDED);
		List<String> albumsByMusicObjects = Utils.getAlbumsByMusicObjects(songs, mActivity);
		adapter.setData(albumsByMusicObjects);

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
		// Songs are read again here rather than kept from onCreateView, so the match runs on what
		// is stored when Done is pressed.
		ArrayList<MusicObject> songs = Utils.getAllSongsFromSDCARD(mActivity, Utils.TYPE_MUSIC_OBJECTS_ADDED);
		long listId = Prefs.getPreferenceLong("CURRENT_LIST_ID", mActivity);

		List<String> albumsForRemoving = new ArrayList<String>();
		// Positions become names first: selected positions {0, 2} over ["A", "B", "C"] give ["A",
		// "C"].
		for (int i = 0; i < adapter.selectedPositions.size(); i++) {
			String albumName = adapter.getItem(adapter.selectedPositions.get(i));
			albumsForRemoving.add(albumName);
		}

        for (int i = 0; i < songs.size(); i++) {
            for (int j = 0; j < albumsForRemoving.size(); j++) {
                MusicObject musicObject = songs.get(i);
                // Case is ignored, so a selected "Abbey Road" also matches a song whose album
                // reads "abbey road"; a null album never matches.
                if (albumsForRemoving.get(j).equalsIgnoreCase(musicObject.album)) {
                    String selection = "list_id = ? and music_path = ? ";
                    // The path is compared in its quote-replaced form, with each single quote
                    // swapped for DataSource.QUOTE_IN_BASE.
                    String[] selectionArgs = {String.valueOf(listId), musicObject.path.replaceAll("'", DataSource.QUOTE_IN_BASE)};
                    DataSource.getInstance(mActivity).removeObject("table_list_info", selection, selectionArgs);
                    // One delete per song is enough, so the inner loop stops at the first matching
                    // album.
                    break;
                }
            }
        }

		// Runs once after every delete has been issued, so the refresh covers all removals before
		// the screen closes.
		Utils.refreshDataStorageMusicObjects(mActivity);

		mActivity.onBackPressed();
		super.onDoneClicked();
	}
}

/*
 * Lets the user tick songs of the current list and removes them. Here the adapter holds the
 * MusicObject songs themselves. onDoneClicked therefore deletes one row per selected position with
 * no second scan of the song list. It then refreshes the stored music objects and closes the
 * screen.
 */
package com.bravania.music.player.fragments.remove;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;
import com.bravania.music.player.adapters.AddOrRemoveCompositionsAdapter;
import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.database.DataSource;
import com.bravania.music.player.fragments.DoneBtnFragment;
import com.bravania.music.player.utils.Utils;

import java.util.ArrayList;

public class RemoveCompositionsFragment extends DoneBtnFragment implements View.OnClickListener{

	private ListView listView;
	private AddOrRemoveCompositionsAdapter adapter;

	public static RemoveCompositionsFragment newInstance() {
		RemoveCompositionsFragment f = new RemoveCompositionsFragment();
		return f;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View content = super.onCreateView(inflater, container, savedInstanceState);

		listView = (ListView) content.findViewById(R.id.list);
		// The adapter is built in multiple-choice mode, and the ticked positions are read back
		// from its selectedPositions in onDoneClicked.
		adapter = new AddOrRemoveCompositionsAdapter(mActivity, ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(adapter);

		ArrayList<MusicObject> songs = Utils.getAllSongsFromSDCARD(mActivity, Utils.TYPE_MUSIC_OBJECTS_ADDED);
		adapter.setData(songs);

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
        // deleting selected songs
		String[] selectedSongs = new String[1];
        // The list id comes from the CURRENT_LIST_ID preference, so the rows removed belong to
        // whichever list that preference names when Done is pressed.
        long listId = Prefs.getPreferenceLong("CURRENT_LIST_ID", mActivity);
        selectedSongs[0] = String.valueOf(listId);
        for (int i = 0; i < adapter.selectedPositions.size(); i++) {
            // Each selected position maps to exactly one song, so three selected positions mean
            // three delete calls, each narrowed by list id and path.
            MusicObject object = adapter.getItem(adapter.selectedPositions.get(i));
            String selection = "list_id = ? and music_path = ? ";
            // Each single quote in the path is replaced with the literal marker before the path is
            // used as a selection argument.
            String normalizedPath = object.path.replaceAll("'", "<Uni0027_quote>");
            String[] selectionArgs = {String.valueOf(listId), normalizedPath};
            DataSource.getInstance(mActivity).removeObject("table_list_info", selection, selectionArgs);
        }
        // Called once after all deletes, before leaving the screen.
        Utils.refreshDataStorageMusicObjects(mActivity);

		mActivity.onBackPressed();
		super.onDoneClicked();
	}
}

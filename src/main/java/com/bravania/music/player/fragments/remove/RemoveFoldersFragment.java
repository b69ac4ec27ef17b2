package com.bravania.music.player.fragments.remove;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;
import com.bravania.music.player.adapters.AddOrRemoveFolderAdapter;
import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.database.DataSource;
import com.bravania.music.player.fragments.DoneBtnFragment;
import com.bravania.music.player.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick folders and removes every song under them from the list saved under
 * CURRENT_LIST_ID.
 */
public class RemoveFoldersFragment extends DoneBtnFragment implements View.OnClickListener{

	private ListView listView;
	private AddOrRemoveFolderAdapter adapter;


	public static RemoveFoldersFragment newInstance() {
		RemoveFoldersFragment f = new RemoveFoldersFragment();
		return f;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View content = super.onCreateView(inflater, container, savedInstanceState);


		listView = (ListView) content.findViewById(R.id.list);
		adapter = new AddOrRemoveFolderAdapter(mActivity, ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(adapter);

		ArrayList<MusicObject> songs = Utils.getAllSongsFromSDCARD(mActivity, Utils.TYPE_MUSIC_OBJECTS_ADDED);
		// Folder names are derived from scanned song paths, so each one is a leading part of some
		// song's music_path.
		List<String> foldersArrayList = Utils.getFoldersByMusicObjects(songs, mActivity);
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
		// Удалить выбранные папки
		long listId = Prefs.getPreferenceLong("CURRENT_LIST_ID", mActivity);

		List<String> foldersForRemoving = new ArrayList<String>();
		// Positions index the adapter's folder names. An empty selection deletes nothing but still
		// refreshes and closes.
		for (int i = 0; i < adapter.selectedPositions.size(); i++) {
			String folderName = adapter.getItem(adapter.selectedPositions.get(i));
			foldersForRemoving.add(folderName);
		}

        // No song scan is needed here: one delete per folder. lower() on both sides makes the
        // match ignore case, and the trailing "/%" matches the folder as a whole part of the path,
        // so "/sdcard/Music" also removes songs in its subfolders but not in "/sdcard/Music 2".
        // LIKE's wildcards in the name are escaped, so "/sdcard/my_music" leaves "/sdcard/my music".
        for (int i = 0; i < foldersForRemoving.size(); i++) {
            String selection = "list_id = ? and lower(music_path) like ? escape '\\' ";
            String[] selectionArgs = {String.valueOf(listId), foldersForRemoving.get(i).replaceAll("'", DataSource.QUOTE_IN_BASE).toLowerCase()
                    .replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/%"};
            DataSource.getInstance(mActivity).removeObject("table_list_info", selection, selectionArgs);
        }

		// Runs after all folders are deleted, so the refreshed data reflects every removal.
		Utils.refreshDataStorageMusicObjects(mActivity);

		mActivity.onBackPressed();
		super.onDoneClicked();
	}
}

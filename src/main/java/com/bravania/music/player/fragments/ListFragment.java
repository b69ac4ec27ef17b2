/*
 * Shows the music of the working list and offers ways to change it. The clear and add spinners
 * either open a fragment for removing or adding compositions, folders, artists or albums, or act
 * on all music of the list whose id is stored as CURRENT_LIST_ID. Save and open copy rows of
 * table_list_info between list id 0 and a list the user picks. The all-music actions and opening a
 * list reload DataStorage through Utils.refreshDataStorageMusicObjects, then rebind the adapter
 * from DataStorage and call the activity's updateServiceMusic, so the reload must come before the
 * rebind; saving only reloads.
 */
package com.bravania.music.player.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.bravania.music.player.DataStorage;
import com.bravania.music.player.OnListSelectedListener;
import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;
import com.bravania.music.player.adapters.ClearOrAddSpinnerAdapter;
import com.bravania.music.player.adapters.ListAdapter;
import com.bravania.music.player.adapters.SpinnerObject;
import com.bravania.music.player.content.ListInfoObject;
import com.bravania.music.player.content.ListObject;
import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.customviews.ColoredBtnView;
import com.bravania.music.player.database.DataSource;
import com.bravania.music.player.fragments.add.AddAlbumsFragment;
import com.bravania.music.player.fragments.add.AddArtistsFragment;
import com.bravania.music.player.fragments.add.AddCompositionsFragment;
import com.bravania.music.player.fragments.add.AddFoldersFragment;
import com.bravania.music.player.fragments.remove.RemoveAlbumsFragment;
import com.bravania.music.player.fragments.remove.RemoveArtistsFragment;
import com.bravania.music.player.fragments.remove.RemoveCompositionsFragment;
import com.bravania.music.player.fragments.remove.RemoveFoldersFragment;
import com.bravania.music.player.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends MyFragment implements View.OnClickListener{
    private ListView listView;
    private ListAdapter adapter;
    private Spinner clear;
    private Spinner add;
    private ColoredBtnView save;
    private ColoredBtnView open;

    public static ListFragment newInstance() {
        ListFragment instance = new ListFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, null);
        listView = (ListView) v.findViewById(R.id.list);
        adapter = new ListAdapter(mActivity);
        listView.setAdapter(adapter);

        v.findViewById(R.id.btns_lt).setVisibility(View.VISIBLE);
        clear = (Spinner) v.findViewById(R.id.clear);
        add = (Spinner) v.findViewById(R.id.add);
        save = (ColoredBtnView) v.findViewById(R.id.save);
        open = (ColoredBtnView) v.findViewById(R.id.open);

        // The first content comes from DataStorage, not the database, so it shows whatever was
        // last loaded there.
        adapter.setData(DataStorage.getInstance().getMusicObjects());
        fillClearSpinner();
        fillAddSpinner();
        clear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner is put back to position 0 after each handled pick, and setAdapter
                // reports that position too, so position 0 acts as the idle state and does
                // nothing.
                if (position == 0) {
                    return;
                }
                // The cast holds because fillClearSpinner fills the adapter with SpinnerObject
                // items.
                SpinnerObject object = (SpinnerObject)parent.getItemAtPosition(position);
                switch (object.id) {
                    case ClearOrAddSpinnerAdapter.ID_COMPOSITIONS:
                        replaceToFragment(RemoveCompositionsFragment.newInstance());
                        break;
                    case ClearOrAddSpinnerAdapter.ID_FOLDER:
                        replaceToFragment(RemoveFoldersFragment.newInstance());
                        break;
                    case ClearOrAddSpinnerAdapter.ID_ARTIST:
                        replaceToFragment(RemoveArtistsFragment.newInstance());
                        break;
                    case ClearOrAddSpinnerAdapter.ID_ALBUM:
                        replaceToFragment(RemoveAlbumsFragment.newInstance());
                        break;
                    case ClearOrAddSpinnerAdapter.ID_ALL_MUSIC:
                        // Clearing everything asks for confirmation first; only the dialog's done
                        // button runs clearAll, and the spinner is reset without waiting for the
                        // answer.
                        final Dialog dialog = Utils.showQuestionSimpleDialog(getMainActivity(), R.string.DeleteAllMusicQuestion);

                        View btnDone = dialog.findViewById(R.id.done);
                        btnDone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearAll();
                                dialog.dismiss();
                            }
                        });
                        break;
                }
                // Resetting lets the same entry be picked twice in a row, since the spinner only
                // reports a change of selection.
                clear.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        add.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    return;
                }
                SpinnerObject object = (SpinnerObject)parent.getItemAtPosition(position);
                switch (object.id) {
                    case ClearOrAddSpinnerAdapter.ID_COMPOSITIONS:
                        replaceToFragment(AddCompositionsFragment.newInstance());
                        break;
                    case ClearOrAddSpinnerAdapter.ID_FOLDER:
                        replaceToFragment(AddFoldersFragment.newInstance());
                        break;
                    case ClearOrAddSpinnerAdapter.ID_ARTIST:
                        replaceToFragment(AddArtistsFragment.newInstance());
                        break;
                    case ClearOrAddSpinnerAdapter.ID_ALBUM:
                        replaceToFragment(AddAlbumsFragment.newInstance());
                        break;
                    case ClearOrAddSpinnerAdapter.ID_ALL_MUSIC:
                        // Unlike clearing, adding all music runs at once with no confirmation
                        // dialog.
                        addAll();
                        break;
                }
                add.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        save.setOnClickListener(this);
        open.setOnClickListener(this);

        return v;
    }

    /**
     * Five entries, each tagged with the id the selection listener switches on; this differs from
     * fillAddSpinner only in the adapter type and the target spinner.
     */
    public void fillClearSpinner() {
        ClearOrAddSpinnerAdapter adapter = new ClearOrAddSpinnerAdapter(getMainActivity(), ClearOrAddSpinnerAdapter.TYPE_CLEAR);
        ArrayList<SpinnerObject> objects = new ArrayList<>();
        objects.add(new SpinnerObject(ClearOrAddSpinnerAdapter.ID_COMPOSITIONS, getString(R.string.Compositions)));
        objects.add(new SpinnerObject(ClearOrAddSpinnerAdapter.ID_FOLDER, getString(R.string.Folders)));
        objects.add(new SpinnerObject(ClearOrAddSpinnerAdapter.ID_ARTIST, getString(R.string.Artists)));
        objects.add(new SpinnerObject(ClearOrAddSpinnerAdapter.ID_ALBUM, getString(R.string.Albums)));
        objects.add(new SpinnerObject(ClearOrAddSpinnerAdapter.ID_ALL_MUSIC, getString(R.string.All)));
        adapter.setData(objects);
        clear.setAdapter(adapter);
    }

    /**
     * Same entries as the clear spinner, so an id names the same content kind in both listeners.
     */
    public void fillAddSpinner() {
        ClearOrAddSpinnerAdapter adapter = new ClearOrAddSpinnerAdapter(getMainActivity(), ClearOrAddSpinnerAdapter.TYPE_ADD);
        ArrayList<SpinnerObject> objects = new ArrayList<>();
        objects.add(new SpinnerObject(ClearOrAddSpinnerAdapter.ID_COMPOSITIONS, getString(R.string.Compositions)));
        objects.add(new SpinnerObject(ClearOrAddSpinnerAdapter.ID_FOLDER, getString(R.string.Folders)));
        objects.add(new SpinnerObject(ClearOrAddSpinnerAdapter.ID_ARTIST, getString(R.string.Artists)));
        objects.add(new SpinnerObject(ClearOrAddSpinnerAdapter.ID_ALBUM, getString(R.string.Albums)));
        objects.add(new SpinnerObject(ClearOrAddSpinnerAdapter.ID_ALL_MUSIC, getString(R.string.All)));
        adapter.setData(objects);
        add.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Saving overwrites the chosen list with the working list, id 0: its old rows are
                // deleted first so the copy replaces them rather than adding to them. The view is
                // not rebound, as the working list does not change.
                Utils.selectListForSave(getMainActivity(), new OnListSelectedListener() {
                    @Override
                    public void onListSelected(ListObject list) {
                        // Удалить все записи списка
                        String args[] = {String.valueOf(list.id)};
                        DataSource.getInstance().removeObject("table_list_info", "list_id = ? ", args);

                        // Копируем все записи в данный список
                        DataSource.getInstance().copyListInfos(0L, list.id);

                        Utils.refreshDataStorageMusicObjects();
                    }
                });
                break;
            case R.id.open:
                // Opening does the reverse: the working list's rows are deleted, the chosen list
                // is copied into id 0, and onListLoaded rebinds the view and updates the service.
                Utils.selectListForLoad(getMainActivity(), new OnListSelectedListener() {
                    @Override
                    public void onListSelected(ListObject list) {
                        // Удалить все записи текущего списка
                        String args[] = {String.valueOf(0)};
                        DataSource.getInstance().removeObject("table_list_info", "list_id = ? ", args);

                        // Копируем записи выбранного списка в текущий
                        DataSource.getInstance().copyListInfos(list.id, 0L);

                        Utils.refreshDataStorageMusicObjects();
                        onListLoaded();
                    }
                });
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs the refreshFields hook on each resume.
        refreshFields();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    public void refreshFields() {

    }

    /**
     * Removes every entry of the list stored as CURRENT_LIST_ID, then reloads DataStorage before
     * rebinding, since the adapter reads DataStorage rather than the database.
     */
    public void clearAll() {
        String[] args = {String.valueOf(Prefs.getPreferenceLong("CURRENT_LIST_ID", mActivity))};
        DataSource.getInstance(mActivity).removeObject("table_list_info", "list_id = ?", args);
        Utils.refreshDataStorageMusicObjects(mActivity);
        adapter.setData(DataStorage.getInstance().getMusicObjects());
        getMainActivity().updateServiceMusic();
    }

    /**
     * Done leaves this screen through the activity's back handling.
     */
    @Override
    public void onDoneClick() {
        mActivity.onBackPressed();
    }

    /**
     * Replaces the current list with every song Utils.getAllSongsFromSDCARD returns; existing rows
     * are deleted first so songs already listed are not added twice. For example, a list of 3
     * songs on a device holding 10 ends with 10 entries. Each entry gets only the list id and
     * path.
     */
    public void addAll() {
        long listId = Prefs.getPreferenceLong("CURRENT_LIST_ID", mActivity);
        String[] args = {String.valueOf(listId)};
        // Only rows of this list id are removed; other saved lists keep theirs.
        DataSource.getInstance(mActivity).removeObject("table_list_info", "list_id = ?", args);
        ArrayList<MusicObject> list = Utils.getAllSongsFromSDCARD(mActivity, Utils.TYPE_MUSIC_OBJECTS_ALL);
        List<ListInfoObject> listInfoObjects = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MusicObject object = list.get(i);
            ListInfoObject listInfoObject = new ListInfoObject();
            listInfoObject.listId = listId;
            listInfoObject.path = object.path;

            listInfoObjects.add(listInfoObject);
        }
        // All new entries go to the data source in one call.
        DataSource.getInstance(mActivity).createListInfoObjects(listInfoObjects);

        // Reloaded before setData, or the adapter would show the list as it was before the insert.
        Utils.refreshDataStorageMusicObjects(mActivity);
        adapter.setData(DataStorage.getInstance().getMusicObjects());
        getMainActivity().updateServiceMusic();
    }

    /**
     * Called from the open callback after a list has been copied into the working list and
     * DataStorage reloaded, so rebinding here shows the loaded songs.
     */
    @Override
    public void onListLoaded() {
        super.onListLoaded();

        adapter.setData(DataStorage.getInstance().getMusicObjects());
        getMainActivity().updateServiceMusic();
    }
}

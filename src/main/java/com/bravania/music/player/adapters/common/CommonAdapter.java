/*
 * Feeds a RecyclerView a mixed list in which MusicObject entries become track rows and other
 * entries choose their own view type through IItemType. The list, the folder-first flag and the
 * highlighted index sit in one AdapterData that the view holders read while binding. Each holder
 * gets that data, the context and a full redraw hook from anonymous subclasses made here.
 * setCurrentMusicObject moves the highlight by matching file paths and redraws the whole list.
 */
package com.bravania.music.player.adapters.common;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bravania.music.player.R;
import com.bravania.music.player.adapters.common.interfaces.IBind;
import com.bravania.music.player.adapters.common.interfaces.IItemType;
import com.bravania.music.player.adapters.common.interfaces.IScreenListener;
import com.bravania.music.player.adapters.common.vh.EficsAdsVH;
import com.bravania.music.player.adapters.common.vh.MusicObjectVH;
import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.utils.SortingUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Track rows use this private type; other entries report their own type, such as
     * ITEM_TYPE_EFICS_ADS, from getItemType.
     */
    private static final int ITEM_TYPE_MUSIC_OBJECT = 1;
    public static final int ITEM_TYPE_EFICS_ADS = 2;

    /**
     * Shared with every MusicObjectVH through getData, so changes here show on the next bind.
     */
    public AdapterData data = new AdapterData();

    private Context context;
    private LayoutInflater inflater;
    private IScreenListener iScreenListener;
    private MusicObject currentMusicObject = null;

    public CommonAdapter(Activity activity,IScreenListener iScreenListener) {
        this.context = activity.getBaseContext();
        this.inflater = LayoutInflater.from(activity);

        this.iScreenListener = iScreenListener;
        loadExtraData();
    }

    /**
     * Replaces the list reference and sends no change notification, so callers must refresh
     * afterwards.
     */
    public void setData(List<Object> items){
        this.data.items = items;
        loadExtraData();
    }

    private void loadExtraData(){
        // Read at construction and with each new list, so the folder headers follow the first
        // sort key that the list was sorted by.
        this.data.isSortingFolderFirst = SortingUtils.getSortingConstants()[0].equals("folder");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch(viewType){
            case ITEM_TYPE_MUSIC_OBJECT :
                // Anonymous subclasses hand each holder the adapter's data, context and whole-list
                // redraw, since the holders hold no reference to the adapter themselves.
                viewHolder = new MusicObjectVH(inflater.inflate(R.layout.item_music_object, parent, false)){
                    @Override
                    protected AdapterData getData() {
                        return data;
                    }

                    @Override
                    protected Context getContext() {
                        return context;
                    }

                    @Override
                    protected void notifyDataSetChanged() {
                        CommonAdapter.this.notifyDataSetChanged();
                    }
                };
                break;
            case ITEM_TYPE_EFICS_ADS :
                viewHolder = new EficsAdsVH(inflater.inflate(R.layout.item_efics_ads, parent, false)){
                    @Override
                    protected Context getContext() {
                        return context;
                    }

                    @Override
                    protected void notifyDataSetChanged() {
                        CommonAdapter.this.notifyDataSetChanged();
                    }
                };break;
            default :
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only holders implementing IBind are bound; each gets its item, its position and the
        // screen listener for its click callbacks.
        if(holder instanceof IBind){
            ((IBind)holder).bind(data.getItem(position), position, iScreenListener);
        }
    }

    @Override
    public int getItemCount() {
        return data.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items that are neither a MusicObject nor an IItemType map to type 0.
        Object obj = data.getItem(position);
        if(obj instanceof MusicObject){
            return ITEM_TYPE_MUSIC_OBJECT;
        } else if (obj instanceof IItemType){
            return  ((IItemType)obj).getItemType();
        }
        return 0;
    }

    /**
     * Returns false and changes nothing when both values are null or the new track has the same
     * path as the current one. Otherwise it stores the track, highlights the first MusicObject row
     * with an equal path, and redraws everything before returning true. If no row matches or the
     * track is null, no row is highlighted (-1). For [an IItemType entry, track A, track B] and a
     * track with B's path, selectedPosition becomes 2.
     */
    public boolean setCurrentMusicObject(MusicObject mo) {
        if(mo != null && currentMusicObject != null && mo.path.equals(currentMusicObject.path)){
            return false;
        }
        if(mo == null && currentMusicObject == null){
            return false;
        }
        if (mo != null) {
            // Cleared first so a track missing from the list leaves no row highlighted.
            data.selectedPosition = -1;
            this.currentMusicObject = mo;
            for (int i = 0; i < data.items.size(); i++) {
                if(data.getItem(i) instanceof MusicObject && ((MusicObject)data.getItem(i)).path.equals(mo.path)){
                    data.selectedPosition = i;
                    break;
                }
            }
        } else {
            this.currentMusicObject = mo;
            data.selectedPosition = -1;
        }
        notifyDataSetChanged();
        return true;
    }

    /**
     * Inner class, so each instance belongs to its adapter.
     */
    public class AdapterData{
        public List<Object> items = new ArrayList<>();
        public boolean isSortingFolderFirst;
        /**
         * Index of the highlighted row in items; -1 means none.
         */
        public int selectedPosition = -1;


        public Object getItem(int position) {
            return items.get(position);
        }
    }
}

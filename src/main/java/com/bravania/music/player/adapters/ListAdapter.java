/*
 * Shows a read-only list of MusicObject entries with the item_list layout. Each row has a fixed
 * music icon, one or two display-name lines and a formatted duration. setData replaces the list
 * and refreshes it. getView reuses rows through a ViewHolder tag and rewrites every text, color
 * and the icon on each bind, so recycled rows hold no earlier content.
 */
package com.bravania.music.player.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.music.player.MainActivity;
import com.bravania.music.player.R;
import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.helpers.ColorHelper;
import com.bravania.music.player.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter {

    private List<MusicObject> musicObjects = new ArrayList<MusicObject>();

    private LayoutInflater inflater;

    private final MainActivity mActivity;

    public ListAdapter(MainActivity activity) {
        mActivity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * The given list becomes the backing list itself, and notifyDataSetChanged makes the list
     * rebind its visible rows.
     */
    public void setData(List<MusicObject> items) {
        musicObjects = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicObjects.size();
    }

    @Override
    public MusicObject getItem(int position) {
        return musicObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so the list cannot tell entries apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.text1 = (TextView) convertView.findViewById(R.id.text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.text2);
            holder.text3 = (TextView) convertView.findViewById(R.id.text3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MusicObject object = getItem(position);

        holder.image.setImageResource(R.drawable.music);
        // This clears any listener left on a recycled view, so the row does nothing of its own
        // when tapped.
        convertView.setOnClickListener(null);

        // texts[0] must exist. text2 shows texts[1] only for exactly two entries and is blanked
        // otherwise, so a recycled row drops its old second line.
        String[] texts = object.getDisplayNames();
        holder.text1.setText(texts[0]);
        if (texts.length == 2) {
            holder.text2.setText(texts[1]);
        } else {
            holder.text2.setText("");
        }

        // Utils.getTimeForDisplay formats object.duration for the right-hand text.
        holder.text3.setText(Utils.getTimeForDisplay(object.duration));
        holder.text1.setTextColor(ColorHelper.getInstance(mActivity).getColor("textMain"));
        holder.text2.setTextColor(ColorHelper.getInstance(mActivity).getColor("textSecondary"));
        holder.text3.setTextColor(ColorHelper.getInstance(mActivity).getColor("textMain"));
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView text1;
        TextView text2;
        TextView text3;
    }
}

/*
 * Shows a checkbox list of MusicObject entries with the item_list layout. Each row shows the
 * object's display names, its formatted duration and a check icon. Tapping a row adds or removes
 * its position in the public selectedPositions and then calls notifyDataSetChanged, so the icon
 * and the listener are rebuilt for the new state. Rows are recycled through a ViewHolder tag, and
 * every bind rewrites all three texts and colors so no stale values survive. setData replaces the
 * list without touching selectedPositions, so positions apply to whatever list is current.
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

public class AddOrRemoveCompositionsAdapter extends BaseAdapter {

    private List<MusicObject> items = new ArrayList<>();

    public List<Integer> selectedPositions = new ArrayList<>();

    private LayoutInflater inflater;

    /**
     * These are the values meant for the constructor's type argument, which only stores them in
     * the type field.
     */
    public final static int TYPE_ADD = 1;
    public final static int TYPE_REMOVE = 2;

    private int type = 0;
    private final MainActivity mActivity;

    public AddOrRemoveCompositionsAdapter(MainActivity mainActivity, int type) {
        this.type = type;
        mActivity = mainActivity;
        inflater = LayoutInflater.from(mainActivity);
    }

    public void setData(List<MusicObject> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MusicObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its four child views are cached in the holder, so later binds
        // of a recycled row skip findViewById.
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
        // Both branches replace the click listener because a recycled view may still carry one
        // bound to an earlier position.
        if (selectedPositions.contains(position)) {
            holder.image.setImageResource(R.drawable.ic_check_box_on);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast makes this remove the value rather than the index. For example,
                    // with [3, 7], remove((Integer) 7) leaves [3], while remove(7) would throw.
                    selectedPositions.remove((Integer) position);
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.image.setImageResource(R.drawable.ic_check_box_off);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPositions.add(position);
                    notifyDataSetChanged();
                }
            });
        }

        // texts[0] is read without a check, so getDisplayNames must return at least one entry.
        // text2 gets texts[1] only when exactly two entries come back, and is cleared otherwise so
        // a recycled row never keeps the previous item's second line.
        String[] texts = object.getDisplayNames();
        holder.text1.setText(texts[0]);
        if (texts.length == 2) {
            holder.text2.setText(texts[1]);
        } else {
            holder.text2.setText("");
        }

        // Utils.getTimeForDisplay turns object.duration into the string shown in text3.
        holder.text3.setText(Utils.getTimeForDisplay(object.duration));
        holder.text1.setTextColor(ColorHelper.getInstance(mActivity).getColor("textMain"));
        // The secondary line uses the "textSecondary" color key and the other two lines use
        // "textMain", all looked up again on each bind.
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

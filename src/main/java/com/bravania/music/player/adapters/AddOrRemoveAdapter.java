/*
 * Shows a checkbox list of plain strings. Tapping a row toggles that row's position in
 * selectedPositions and then redraws the list. The DataType given to the constructor picks which
 * row layout getView inflates. Inflated rows are reused through a ViewHolder stored in the view
 * tag, and every bind resets the check icon and the click handler so that a recycled row matches
 * the current selection. setData swaps the string list but leaves selectedPositions untouched, so
 * positions selected earlier carry over to whatever list comes next.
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
import com.bravania.music.player.helpers.ColorHelper;

import java.util.ArrayList;
import java.util.List;

public class AddOrRemoveAdapter extends BaseAdapter {

    public enum DataType {
        Albums,
        Artists,
        Compositions,
        Folders
    }

    private List<String> items = new ArrayList<>();

    /**
     * Holds the indexes of checked rows in click order. A row's listener adds its position only if
     * it was unchecked when bound, and removes it only if it was checked.
     */
    public List<Integer> selectedPositions = new ArrayList<>();

    private LayoutInflater inflater;

    private DataType dataType;
    private final MainActivity mActivity;

    /**
     * The dataType set here stays fixed and decides the layout resource in getView.
     */
    public AddOrRemoveAdapter(MainActivity mainActivity, DataType dataType) {
        this.dataType = dataType;
        mActivity = mainActivity;
        inflater = LayoutInflater.from(mainActivity);
    }

    public void setData(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so stable item ids carry no meaning for this adapter.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The switch gives one of three layouts to each of the four DataType constants, and
            // Albums and Artists share item_text1.
            int res = 0;
            switch (dataType) {
                case Albums:
                case Artists:
                    res = R.layout.item_text1;
                    break;
                case Compositions:
                    res = R.layout.item_list;
                    break;
                case Folders:
                    res = R.layout.item_folder;
                    break;
            }
            // Passing parent with attachToRoot false lets the row's layout params resolve against
            // the list while the list attaches the row itself.
            convertView = inflater.inflate(res, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.text1 = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String object = getItem(position);
        // A recycled view may still hold another position's listener, so both branches install a
        // fresh one that captures this position.
        if (selectedPositions.contains(position)) {
            holder.image.setImageResource(R.drawable.ic_check_box_on);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Integer cast selects List.remove(Object), which removes the value. With
                    // a selection of [5], remove(5) as an int would instead throw for a missing
                    // index.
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

        holder.text1.setText(object);
        // The text color is read from ColorHelper under "textMain" on every bind rather than
        // stored in the holder.
        holder.text1.setTextColor(ColorHelper.getInstance(mActivity).getColor("textMain"));
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView text1;
    }
}

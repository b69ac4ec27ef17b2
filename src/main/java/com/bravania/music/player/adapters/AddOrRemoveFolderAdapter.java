/*
 * Shows a checkbox list of folder paths with the item_folder layout. Tapping a row toggles its
 * position in the public selectedPositions and then refreshes the list, and each bind reinstalls
 * the matching icon and listener. The displayed text drops the leading external storage path, but
 * getItem still returns the full stored path, so selections map back to complete paths. setData
 * replaces the list and leaves selectedPositions as it is.
 */
package com.bravania.music.player.adapters;

import android.os.Environment;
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

public class AddOrRemoveFolderAdapter extends BaseAdapter {

    private List<String> items = new ArrayList<>();

    public List<Integer> selectedPositions = new ArrayList<>();

    private LayoutInflater inflater;

    /**
     * These are the values accepted for the constructor's type argument, which stores them in the
     * type field.
     */
    public final static int TYPE_ADD = 1;
    public final static int TYPE_REMOVE = 2;

    private int type = 0;
    private final MainActivity mActivity;

    public AddOrRemoveFolderAdapter(MainActivity mainActivity, int type) {
        this.type = type;
        mActivity = mainActivity;
        inflater = LayoutInflater.from(mainActivity);
    }

    public void setData(List<String> itemList) {
        items = itemList;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_folder, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.text1 = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String text = getItem(position);
        // Both branches set a new listener because recycling could otherwise leave a listener tied
        // to another position on this view.
        if (selectedPositions.contains(position)) {
            holder.image.setImageResource(R.drawable.ic_check_box_on);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Integer cast removes the stored position value rather than the element
                    // at that index.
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

        // The indexOf check limits stripping to paths that start with the storage root. replace
        // then removes every occurrence of it, so with root "/storage/emulated/0" the path
        // "/storage/emulated/0/Music" shows as "/Music".
        if (text.indexOf(Environment.getExternalStorageDirectory().getPath()) == 0)
            text = text.replace(Environment.getExternalStorageDirectory().getPath(), "");
        // Only the local copy is shortened, so the list entry keeps the full path.
        holder.text1.setText(text);
        holder.text1.setTextColor(ColorHelper.getInstance(mActivity).getColor("textMain"));
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView text1;
    }
}

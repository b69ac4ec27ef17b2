/*
 * Shows saved lists by name and allows at most one row to be selected at a time. A row also has a
 * delete icon. selectedPosition holds the chosen index, or -1 when nothing is chosen. Tapping a
 * row toggles it and redraws the list, and tapping the delete icon only calls the overridable hook
 * onListDeleteClicked. deleteList does the actual removal from DataSource and from the backing
 * list, clears the selection and then calls the onListDeleted hook. The class is abstract with
 * empty hooks, so a subclass supplies the reactions to both events.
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
import com.bravania.music.player.content.ListObject;
import com.bravania.music.player.database.DataSource;
import com.bravania.music.player.helpers.ColorHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class ListNameAdapter extends BaseAdapter {

    private List<ListObject> items = new ArrayList<>();

    /**
     * -1 means no row is selected. Any other value is an index into the current items.
     */
    public int selectedPosition = -1;

    private LayoutInflater inflater;
    private final MainActivity mActivity;

    public ListNameAdapter(MainActivity mainActivity) {
        mActivity = mainActivity;
        inflater = LayoutInflater.from(mainActivity);
    }

    public void setData(List<ListObject> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListObject getItem(int position) {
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
            convertView = inflater.inflate(R.layout.item_list_name, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.remove = (ImageView) convertView.findViewById(R.id.remove);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ListObject object = getItem(position);

        holder.remove.setImageResource(R.drawable.clear);
        // The listener captures the ListObject bound at this moment, so a tap passes that object
        // even if the view is recycled later.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListDeleteClicked(object);
            }
        });

        holder.image.setImageResource(R.drawable.done);

        // Only the row whose position equals selectedPosition gets the checked icon. Every other
        // row is redrawn unchecked on the same refresh.
        if (selectedPosition == position) {
            holder.image.setImageResource(R.drawable.ic_check_box_on);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If this row is still the selected one when tapped, the tap clears the
                    // selection. Otherwise it only refreshes.
                    if (selectedPosition == position)
                        selectedPosition = -1;
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.image.setImageResource(R.drawable.ic_check_box_off);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a new row replaces the old choice. For example, with row 2
                    // selected, tapping row 4 sets selectedPosition to 4, and the refresh unchecks
                    // row 2.
                    if (selectedPosition == position)
                        selectedPosition = -1;
                    else
                        selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
        }

        holder.text.setText(object.name);
        holder.text.setTextColor(ColorHelper.getInstance(mActivity).getColor("textMain"));
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView text;
        ImageView remove;
    }

    /**
     * The default does nothing and does not call deleteList, so whether a delete tap removes
     * anything is left to a subclass.
     */
    public void onListDeleteClicked(ListObject listObject) {

    }

    public void onListDeleted() {

    }

    /**
     * The object is removed from storage first and then from items. items is the list passed to
     * setData, so the caller's list shrinks too. The selection resets because the positions after
     * the removed row shift down by one. onListDeleted runs last, once the list has been redrawn.
     */
    public void deleteList(ListObject listObject) {
        DataSource.getInstance(mActivity).removeObject(listObject);
        items.remove(listObject);
        selectedPosition = -1;
        notifyDataSetChanged();
        onListDeleted();
    }

}

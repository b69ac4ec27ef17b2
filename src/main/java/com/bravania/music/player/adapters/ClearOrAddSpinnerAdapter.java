/*
 * Backs a spinner that works as a Remove or Add menu. The closed spinner always shows the same
 * Remove… or Add… label, chosen by the type given to the constructor. The drop-down lists the
 * supplied SpinnerObject entries below a null placeholder at position 0, whose text is hidden.
 * Because of the placeholder, real choices start at position 1, and position 0 can stay selected
 * without naming any entry. Both view methods ignore convertView and inflate a new row on every
 * call.
 */
package com.bravania.music.player.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravania.music.player.R;
import com.bravania.music.player.helpers.ColorHelper;

import java.util.ArrayList;
import java.util.List;

public class ClearOrAddSpinnerAdapter extends BaseAdapter {

    private List<SpinnerObject> presets = new ArrayList<>();

    private LayoutInflater inflater;

    public final static int TYPE_CLEAR = 1;
    public final static int TYPE_ADD = 2;

    /**
     * These ID constants are public values declared alongside the adapter.
     */
    public final static int ID_COMPOSITIONS = 1;
    public final static int ID_FOLDER = 2;
    public final static int ID_ARTIST = 3;
    public final static int ID_ALBUM = 4;
    public final static int ID_ALL_MUSIC = 5;

    private final int type;
    private Activity activity;

    public ClearOrAddSpinnerAdapter(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void setData(List<SpinnerObject> items) {
        // The null is inserted into the caller's own list, which then becomes the backing list.
        // For example, [A, B] becomes [null, A, B] with a count of 3, and passing the same list
        // again would add a second null. No notifyDataSetChanged follows.
        items.add(0, null);
        presets = items;
    }

    @Override
    public int getCount() {
        return presets.size();
    }

    @Override
    public SpinnerObject getItem(int position) {
        return presets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is overwritten, so each call inflates a new view and never reuses a recycled
        // one.
        convertView = inflater.inflate(R.layout.item_clear_or_add_sp_view, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) convertView.findViewById(R.id.text);
        convertView.setTag(holder);

        // The label depends only on type, not on position: TYPE_CLEAR shows RemoveDots and any
        // other value shows AddDots.
        holder.name.setText(type == TYPE_CLEAR ? R.string.RemoveDots : R.string.AddDots);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.item_clear_or_add_sp_drop, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) convertView.findViewById(R.id.name);
        // The dialog background color is applied to every drop-down row, including the placeholder
        // row.
        convertView.findViewById(R.id.main_lt).setBackgroundColor(ColorHelper.getInstance(activity).getColor("bgColorDialog"));
        convertView.setTag(holder);

        SpinnerObject object = getItem(position);

        // The null placeholder at position 0 keeps its row but hides the name, and the name's
        // color is set only for real entries.
        if (object == null) {
            holder.name.setVisibility(View.GONE);
        } else {
            holder.name.setText(object.text);
            holder.name.setTextColor(ColorHelper.getInstance(activity).getColor("textMain"));
        }
        return convertView;
    }

    public class ViewHolder {
        TextView name;
    }
}

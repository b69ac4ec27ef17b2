/*
 * Backs a spinner of Preset entries that shows each preset's name, with separate layouts for the
 * closed view and for drop-down rows. Both methods reuse recycled rows through a ViewHolder tag
 * and set the name and the "textMain" color on every bind.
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

public class PresetAdapter extends BaseAdapter {

    private List<Preset> presets = new ArrayList<Preset>();

    private LayoutInflater inflater;

    private Activity activity;

    public PresetAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void setData(List<Preset> items) {
        // The list is replaced without notifyDataSetChanged, so a spinner that is already showing
        // only picks up the new data when it redraws or when something calls notify.
        presets = items;
    }

    @Override
    public int getCount() {
        return presets.size();
    }

    @Override
    public Preset getItem(int position) {
        return presets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every preset reports id 0, so position is the only way to identify an entry.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_preset_sp_view, parent, false);
            holder = new ViewHolder();
            holder.fullName = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Preset preset = getItem(position);

        holder.fullName.setText(preset.name);
        holder.fullName.setTextColor(ColorHelper.getInstance(activity).getColor("textMain"));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_preset_sp_drop, parent, false);
            holder = new ViewHolder();
            holder.fullName = (TextView) convertView.findViewById(R.id.name);
            // The dialog background color is set only when a drop-down row is first inflated.
            // Recycled rows keep the color they received then.
            convertView.findViewById(R.id.main_lt).setBackgroundColor(ColorHelper.getInstance(activity).getColor("bgColorDialog"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Preset preset = getItem(position);

        holder.fullName.setText(preset.name);
        holder.fullName.setTextColor(ColorHelper.getInstance(activity).getColor("textMain"));
        return convertView;
    }

    public class ViewHolder {
        TextView fullName;
    }
}

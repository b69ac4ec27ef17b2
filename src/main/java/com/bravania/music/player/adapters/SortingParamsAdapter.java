/*
 * Shows an ordered list of sorting constants as numbered rows, each with up and down arrows. The
 * list given to setData is kept by reference. Arrow taps swap neighbouring entries in that same
 * list and redraw, so getData returns the reordered list. Each row's label is the constant's
 * display name from SortingUtils.
 */
package com.bravania.music.player.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravania.music.player.MainActivity;
import com.bravania.music.player.R;
import com.bravania.music.player.customviews.ColoredImageView;
import com.bravania.music.player.helpers.ColorHelper;
import com.bravania.music.player.utils.SortingUtils;

import java.util.ArrayList;
import java.util.List;

public class SortingParamsAdapter extends BaseAdapter {
	
	/**
	 * Starts empty so getCount works before setData is called.
	 */
	private List<String> items = new ArrayList<String>();
	private LayoutInflater inflater;
	private final MainActivity mActivity;
	/**
	 * The activity serves as context for the inflater, the colour helper and the display name
	 * lookup.
	 */
	public SortingParamsAdapter(MainActivity activity) {
		this.mActivity = activity;
		inflater = LayoutInflater.from(activity);
	}
	
	public void setData(List<String> items){
		this.items = items;
		notifyDataSetChanged();
	}
	
	public List<String> getData(){
		return items;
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
		// Every row reports id 0, so ids carry no identity for this list.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a view is inflated and its child views cached in the tag only when
		// convertView is null, otherwise the cached holder is reused.
		ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sorting, parent, false);
            holder = new ViewHolder();
            holder.down = (ColoredImageView) convertView.findViewById(R.id.down);
            holder.up = (ColoredImageView) convertView.findViewById(R.id.up);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String item = getItem(position);
        String sortingName = getSortingName(item);
        // Numbering is 1-based, so position 0 shows as "1. " followed by the display name.
        holder.text.setText((position + 1) + ". " + sortingName);
        holder.text.setTextColor(ColorHelper.getInstance(mActivity).getColor("textMain"));
        holder.down.setImageResource(R.drawable.arrow_down);
        holder.up.setImageResource(R.drawable.arrow_up);

		// Listeners are set again on each bind because they capture this row's position and item.
		// Tapping up on index 2 of [a, b, c] swaps it with index 1, giving [a, c, b]; the first
		// row ignores the tap.
		holder.up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position > 0) {
					String prevText = items.get(position - 1);
					items.set(position - 1, item);
					items.set(position, prevText);
					notifyDataSetChanged();
				}
			}
		});
		holder.down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last row cannot move down, so its tap does nothing.
				if (position < items.size() - 1) {
					String nextText = items.get(position + 1);
					items.set(position + 1, item);
					items.set(position, nextText);
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView text;
		ColoredImageView down;
		ColoredImageView up;
	}

	/**
	 * Maps a stored constant to the text shown for it, using the activity for the lookup.
	 */
	public String getSortingName(String str){
		return SortingUtils.getValueByConstant(str, mActivity);
	}
}

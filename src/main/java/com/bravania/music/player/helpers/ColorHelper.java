/*
 * Reads theme colours from preferences by key, caches them in the single instance, and applies
 * them across a view tree. getColor fills the cache on the first use of each key. updateViewColors
 * walks a view and all its descendants, choosing a colour from each view's tag. A colour changed
 * in preferences is seen only after clear drops the instance and getInstance builds a new, empty
 * cache.
 */
package com.bravania.music.player.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravania.music.player.Prefs;

import java.util.ArrayList;
import java.util.List;

public class ColorHelper {

	private static ColorHelper instance;
	private Context mContext;
	private List<ColorHolder> colorHolders = new ArrayList<>();

	public static final String TEXT_MAIN = "textMain";
	public static final String TEXT_SECONDARY = "textSecondary";
	public static final String BG_COLOR_MAIN = "bgColorMain";
	public static final String BG_COLOR_DIALOG = "bgColorDialog";
	public static final String COLOR_IMAGES = "colorImages";

	private ColorHelper(Context context) {
		mContext = context;
	}

	/**
	 * The first Context passed wins, and later calls ignore their argument until clear resets the
	 * instance.
	 */
	public static ColorHelper getInstance(Context context) {
		if (instance == null)
			instance = new ColorHelper(context);
		return instance;
	}

	public void clear() {
		instance = null;
	}

	public int getColor(String colorType) {

		// поиск в кэше
		for (ColorHolder colorHolder : colorHolders) {
			if (colorHolder.type.equals(colorType))
				return colorHolder.color;
		}

		// A missing preference reads -1, and that value is cached like a real one.
		int color = Prefs.getPreferenceInt(colorType, mContext);

		ColorHolder holder = new ColorHolder();
		holder.color = color;
		holder.type = colorType;
		colorHolders.add(holder);
		return color;
	}

	class ColorHolder {
		public int color;
		public String type;
	}

	/**
	 * Background tags set the view's background, while text tags cast the view to TextView, so
	 * views tagged TEXT_MAIN or TEXT_SECONDARY must be TextViews. Untagged views and other tags
	 * are left unchanged, but their children are still visited.
	 */
	public void updateViewColors(View content) {
		if (content.getTag() != null) {
			if (content.getTag().equals(BG_COLOR_MAIN)) {
				content.setBackgroundColor(getColor(BG_COLOR_MAIN));
			} else if (content.getTag().equals(BG_COLOR_DIALOG)) {
				content.setBackgroundColor(getColor(BG_COLOR_DIALOG));
			} else if (content.getTag().equals(TEXT_MAIN)) {				
				((TextView) content).setTextColor(getColor(TEXT_MAIN));
			} else if (content.getTag().equals(TEXT_SECONDARY)) {				
				((TextView) content).setTextColor(getColor(TEXT_SECONDARY));
			}
		}

		// Recursion is depth-first, so tagging a root layout and its text children colours the
		// whole tree in one call.
		if (content instanceof ViewGroup) {
			int count = ((ViewGroup) content).getChildCount();
			for (int i = 0; i < count; i++) {
				View view = ((ViewGroup) content).getChildAt(i);
				updateViewColors(view);
			}
		}
	}
}

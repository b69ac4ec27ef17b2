/*
 * Gives WidgetParent the dark layout to inflate for each widget instance.
 */
package com.bravania.music.player.widget;

import com.bravania.music.player.R;

public class Widget4_1_Dark extends WidgetParent{

	@Override
	protected int getWidgetId(){
		return R.layout.widget_4_1_dark;
	}
}

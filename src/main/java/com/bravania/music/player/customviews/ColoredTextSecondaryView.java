/*
 * Text view using the theme's "textSecondary" color for its text and "colorImages" as a multiply
 * tint on its background. Each constructor sets both once through init.
 */
package com.bravania.music.player.customviews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bravania.music.player.helpers.ColorHelper;

public class ColoredTextSecondaryView extends TextView {
	

	public ColoredTextSecondaryView(Context context) {
		super(context);
		init(context);
	}
	public ColoredTextSecondaryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ColoredTextSecondaryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	/**
	 * Colors are read only here, after super has set up the view. A missing background is skipped,
	 * and the text color is still applied.
	 */
	private void init(Context context){
		int color = ColorHelper.getInstance(context).getColor("colorImages");
		Drawable background = getBackground();
		
		if(background != null){
			background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
		
		this.setTextColor(ColorHelper.getInstance(context).getColor("textSecondary"));
	}
}

/*
 * Text view that reads the "colorImages" color from ColorHelper once, at construction, and uses it
 * as its text color and as a multiply tint on its background.
 */
package com.bravania.music.player.customviews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bravania.music.player.helpers.ColorHelper;

public class ColoredBtnView extends TextView {

	/**
	 * The shorter constructors pass null attrs and a 0 style, so the tinting in the three-argument
	 * constructor runs whichever one is used.
	 */
	public ColoredBtnView(Context context) {
		this(context, null);
	}
	public ColoredBtnView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public ColoredBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		// MULTIPLY keeps the background's shape and alpha and scales its color channels by the
		// theme color.
		int color = ColorHelper.getInstance(context).getColor("colorImages");
		Drawable background = getBackground();
		if(background != null){
			background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
		this.setTextColor(color);
	}
	
	
}

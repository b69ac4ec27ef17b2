/*
 * Image view that tints both its image and its background with the theme's "colorImages" color,
 * once, at construction.
 */
package com.bravania.music.player.customviews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravania.music.player.helpers.ColorHelper;

public class ColoredImageView extends ImageView {

	public ColoredImageView(Context context) {
		this(context, null);
	}
	public ColoredImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public ColoredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		int color = ColorHelper.getInstance(context).getColor("colorImages");
		// The single-int setColorFilter uses SRC_ATOP, which replaces the image's colors with the
		// theme color and keeps its alpha.
		setColorFilter(color);
		Drawable background = getBackground();
		// The background uses MULTIPLY instead, so its shading stays visible under the tint.
		if(background != null){
			background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
	}
	
	

}

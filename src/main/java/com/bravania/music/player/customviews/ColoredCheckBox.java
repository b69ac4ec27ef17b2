/*
 * Check box tinted with the theme's "colorImages" color on its button and highlight, with
 * "textMain" as its label color. Every constructor applies these through init.
 */
package com.bravania.music.player.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.bravania.music.player.helpers.ColorHelper;

public class ColoredCheckBox extends AppCompatCheckBox {

    public ColoredCheckBox(Context context) {
        super(context);
        init(context);
    }

    public ColoredCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColoredCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(Context context){
        int color = ColorHelper.getInstance(context).getColor("colorImages");

		// setButtonTintList is available only from Lollipop. Older devices use the AppCompat
		// method, which the AppCompatCheckBox base provides.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			setButtonTintList(ColorStateList.valueOf(color));
		else
			setSupportButtonTintList(ColorStateList.valueOf(color));
        
		// The highlight color is the background behind selected text.
		setHighlightColor(color);
		this.setTextColor(ColorHelper.getInstance(context).getColor("textMain"));
	}
}

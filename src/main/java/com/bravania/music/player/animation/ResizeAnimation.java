/*
 * Resizes a view over time by writing interpolated width and height straight into its
 * RelativeLayout params on each frame.
 */
package com.bravania.music.player.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class ResizeAnimation extends Animation {

    private View mView;
    private float mFromWidth;
    private float mToWidth;
    private float mFromHeight;
    private float mToHeight;
    private float statrHeight;

    public ResizeAnimation(View v, float fromWidth, float toWidth, float fromHeight, float toHeight) {
        mToHeight = toHeight;
        mFromHeight = fromHeight;
        
        mToWidth = toWidth;
        mFromWidth = fromWidth;
        
        mView = v;

        statrHeight = fromHeight;
    }

    /**
     * Same linear formula as the margin animation: height from 100 to 300 at time 0.25 gives 150.
     * Passing 0 and 0 for width animates only the height, because a pair that is zero at both ends
     * is skipped.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mView.getLayoutParams();
        if(mFromHeight != 0 || mToHeight != 0)
        	p.height = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
        if(mFromWidth != 0 || mToWidth != 0)
        	p.width = (int) (mFromWidth + (mToWidth - mFromWidth) * interpolatedTime);
        // Without this the changed params would not be measured and laid out again, and the size
        // would not visibly change.
        mView.requestLayout();
    }
}

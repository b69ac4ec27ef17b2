/*
 * Animates a view's bottom and right margins inside a RelativeLayout by linear interpolation on
 * each frame, then requests a new layout.
 */
package com.bravania.music.player.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class ChangeBottomRigthRelativeMarginAnimation extends Animation {

    private View mView;
    private float mFromWidth;
    private float mToWidth;
    private float mFromHeight;
    private float mToHeight;
    private float statrHeight;
    private float statrWidth;

    public ChangeBottomRigthRelativeMarginAnimation(View v, float fromWidth, float toWidth, float fromHeight, float toHeight) {
        mToHeight = toHeight;
        mFromHeight = fromHeight;
        
        mToWidth = toWidth;
        mFromWidth = fromWidth;
        
        mView = v;

        statrHeight = fromHeight;
        statrWidth = fromWidth;
    }

    /**
     * Each frame writes from + (to - from) * interpolatedTime, cut to an int: going from 0 to 120,
     * time 0.5 gives 60. A pair that is 0 at both ends is skipped, so that margin keeps its
     * current value. The Transformation is left untouched, so the motion comes only from relayout.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The cast throws ClassCastException if the view's params are not RelativeLayout params.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mView.getLayoutParams();
        if(mFromHeight != 0 || mToHeight != 0)
        	p.bottomMargin = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
        if(mFromWidth != 0 || mToWidth != 0)
        	p.rightMargin = (int) (mFromWidth + (mToWidth - mFromWidth) * interpolatedTime);
        // The params object is changed in place, and the new margins only take effect after this
        // layout request.
        mView.requestLayout();
    }
}

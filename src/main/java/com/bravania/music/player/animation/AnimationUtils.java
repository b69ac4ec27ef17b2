/*
 * Builds ready-configured view animations: each factory creates an alpha, translate, resize or
 * margin animation, sets its start offset and duration, and attaches a framework listener that
 * passes events on to the caller's AnimationListener when one is given. The alpha and translate
 * factories pass on only the end event, while the resize and margin factories pass on both start
 * and end. Repeat events are never passed on. The returned animation is not started, so the caller
 * still has to run it on a view.
 */
package com.bravania.music.player.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

	public final static int TIME_HIDE_PANEL = 200;
	/**
	 * Both halves are 200 / 2 = 100, so two steps that run one after the other add up to
	 * TIME_HIDE_PANEL.
	 */
	public final static int TIME_HIDE_PANEL_1 = TIME_HIDE_PANEL/2;
	public final static int TIME_HIDE_PANEL_2 = TIME_HIDE_PANEL/2;

	/**
	 * Offset and duration go straight to setStartOffset and setDuration, so both are in
	 * milliseconds. A null listener is allowed and simply receives nothing.
	 */
	public static Animation getAlphaAnimation(float fromAlpha, float toAlpha, long offset,
											  long duration, final AnimationListener animationListener){
		AlphaAnimation in = new AlphaAnimation(fromAlpha, toAlpha);
		in.setStartOffset(offset);
		in.setDuration(duration);
		in.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(animationListener != null){
					animationListener.onAnimationEnd(animation);
				}
			}
		});
		return in;
	}
	
	/**
	 * The four values are pixel offsets from the view's own position, in the order fromX, toX,
	 * fromY, toY. Only the end event reaches the caller.
	 */
	public static Animation getTranslateAnimation(float fromX, float toX, float fromY, float toY, long offset,
											  long duration, final AnimationListener animationListener){
		TranslateAnimation in = new TranslateAnimation(fromX, toX, fromY, toY);
		in.setStartOffset(offset);
		in.setDuration(duration);
		in.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(animationListener != null){
					animationListener.onAnimationEnd(animation);
				}
			}
		});
		return in;
	}
	/**
	 * The X pair becomes the width and the Y pair the height. A pair that is 0 at both ends leaves
	 * that dimension alone (see ResizeAnimation). Unlike the first two factories, this one also
	 * passes on onAnimationStart.
	 */
	public static Animation getResizeAnimation(View view, float fromX, float toX, float fromY, float toY, long offset,
											  long duration, final AnimationListener animationListener){
		Animation in = new ResizeAnimation(view, fromX, toX, fromY, toY);
		in.setStartOffset(offset);
		in.setDuration(duration);
		in.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if(animationListener != null){
					animationListener.onAnimationStart(animation);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(animationListener != null){
					animationListener.onAnimationEnd(animation);
				}
			}
		});
		return in;
	}
	/**
	 * The X pair drives the right margin and the Y pair the bottom margin. The view's layout
	 * params must be RelativeLayout.LayoutParams, because the animation casts them.
	 */
	public static Animation getChangeBotRigMarginAnimation(View view, float fromX, float toX, float fromY, float toY, long offset,
											  long duration, final AnimationListener animationListener){
		Animation in = new ChangeBottomRigthRelativeMarginAnimation(view, fromX, toX, fromY, toY);
		in.setStartOffset(offset);
		in.setDuration(duration);
		in.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if(animationListener != null){
					animationListener.onAnimationStart(animation);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(animationListener != null){
					animationListener.onAnimationEnd(animation);
				}
			}
		});
		return in;
	}
}

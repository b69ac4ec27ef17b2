package com.bravania.music.player.animation;

import android.view.animation.Animation;

/**
 * Callbacks that AnimationUtils forwards to. Both do nothing unless overridden.
 */
public abstract class AnimationListener {

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
	}
}

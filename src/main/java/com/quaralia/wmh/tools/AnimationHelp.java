/*
 * Loads the shake animation resource and attaches it to the given view through setAnimation.
 */
package com.quaralia.wmh.tools;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quaralia.wmh.R;

public class AnimationHelp {
	public static void shake(Context con,View view){
		Animation shake = AnimationUtils.loadAnimation(con, R.anim.shake);
		view.setAnimation(shake);
	}
}

/*
 * Support-library fragment base whose public onDraw(Canvas) hook does nothing until overridden.
 */
package com.zalrino.sunnytask.fragment;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment {
	public void onDraw(Canvas canvas) {

	}

}

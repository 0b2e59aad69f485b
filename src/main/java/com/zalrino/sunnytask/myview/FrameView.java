/*
 * Drives a single frame animation through static state: getInstance binds an ImageView, sets its
 * background to the frameanimation resource and caches the resulting AnimationDrawable. start and
 * stop act on that cached drawable. stop also swaps the view's background for a still image, and
 * onDestrory drops both references. The shared state means only the most recently bound ImageView
 * animates.
 */
package com.zalrino.sunnytask.myview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zalrino.sunnytasktea.R;

public class FrameView extends View
{

	static AnimationDrawable mAnimationDrawable = null;
	static ImageView mImageView = null;
	

	public FrameView(Context context)
	{
		super(context);
	}
	
	public static void  getInstance(ImageView imageView)
	{
		mImageView = imageView;
		mImageView.setBackgroundResource(R.anim.frameanimation);
		mAnimationDrawable = (AnimationDrawable) mImageView.getBackground();
		
		
	}
	
	public static void start()
	{
		if(mAnimationDrawable != null)
		{
			mAnimationDrawable.start();
		}
		
	}
	
	public static void stop()
	{
		if(mAnimationDrawable != null)
		{
			mAnimationDrawable.stop();
		}

		if(mImageView != null)
		{
			// This replaces the animated background, so the view no longer shows the cached
			// drawable; call getInstance again before the next start.
			mImageView.setBackgroundResource(R.drawable.voice_img3);
			
		}		
	}
	
	public static void onDestrory()
	{
		if(mAnimationDrawable != null)
		{
			mAnimationDrawable = null;
		}
		if(mImageView != null)
		{
			mImageView = null;
		}		
	}


	/**
	 * Does the same as the one-argument getInstance; the context argument is not read.
	 */
	public static void getInstance(ImageView imageView, Context context) {
		mImageView = imageView;
		mImageView.setBackgroundResource(R.anim.frameanimation);
		mAnimationDrawable = (AnimationDrawable) mImageView.getBackground();
	}
}

/*
 * Renders a two-line text layout into a bitmap-backed Drawable, styled after an existing TextView.
 * The layout holds two TextViews and a divider view. setFenshuLayoutToDrawable inflates the
 * layout, copies the TextView's size and colors, fills in both strings and passes the view to
 * convertViewToBitmap. That method sizes the bitmap from the longer string and reads the view's
 * drawing cache. A null activity yields null.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zalrino.sunnytasktea.R;

public class LayoutToDrawable {

	
	/**
	 * The arguments are ignored and no state is kept.
	 */
	public LayoutToDrawable(Activity activity,int layoutId) {
		
	}
	

	public static Drawable setFenshuLayoutToDrawable(TextView mTextView,
			Activity activity, String text_sonString, String text_mString) {
		View paopao_tishi_shufen = null;
		BitmapDrawable paopao_tishiDraW = null;
		Bitmap mbBitmap = null;
		if (activity != null) {

			paopao_tishi_shufen = activity.getLayoutInflater().inflate(
					R.layout.layout_shufen, null);
			TextView text_son = (TextView) paopao_tishi_shufen
					.findViewById(R.id.text_son);
			// getTextSize returns pixels, so the size is set in COMPLEX_UNIT_PX to match exactly.
			text_son.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextView.getTextSize());
			text_son.setTextColor(mTextView.getTextColors());
			text_son.setText(text_sonString);
			TextView text_mon = (TextView) paopao_tishi_shufen
					.findViewById(R.id.text_mon);
			text_mon.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextView.getTextSize());
			text_mon.setTextColor(mTextView.getTextColors());
			text_mon.setText(text_mString);
			View diliver_fenshu = paopao_tishi_shufen
					.findViewById(R.id.diliver_fenshu);
			// The divider uses the default color of the text color list, so it matches the text.
			diliver_fenshu.setBackgroundColor(mTextView.getTextColors()
					.getDefaultColor());

			int sonSize = text_son.getText().length();
			int MonSize = text_mon.getText().length();
			// The width is driven by the longer string: "3" and "10" give size 2, so the bitmap is
			// 300 px wide.
			mbBitmap = convertViewToBitmap(paopao_tishi_shufen,
					Math.max(sonSize, MonSize));
			paopao_tishiDraW = new BitmapDrawable(mbBitmap);

		}
		return paopao_tishiDraW;

	}

	private static Bitmap convertViewToBitmap(View view, int size) {
		// Unspecified specs let the view report its natural height; only that measured height is
		// used below.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Each character is allotted 150 px of width, whatever the text size.
		int width = size * 150;
		view.layout(0, 0, width, view.getMeasuredHeight());

		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		return bitmap;
	}

}

/*
 * Draws a horizontal, determinate progress bar. Over the standard drawing it paints a custom
 * drawable across the finished fraction and centres a percentage label. setBitMap and settextSize
 * change the fill or text size and invalidate, so the next onDraw picks them up.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向进度条（下载新版本时用）：已完成的部分铺上 setBitMap 给的图，正中写着百分比，例如"45%"。
 */
public class MyProgressBar extends ProgressBar {

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect textBounds = new Rect();
	private Drawable fill;

	public MyProgressBar(Context context, AttributeSet attrs) {
		// Forces the horizontal style so progress and max drive a bar rather than a spinner.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
		textPaint.setColor(Color.rgb(56, 56, 56));
		// Multiplying by scaledDensity makes this 14sp, following the user's font size setting.
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** 已完成部分用的图片或颜色资源。 */
	public void setBitMap(int resId) {
		fill = getResources().getDrawable(resId, null);
		invalidate();
	}

	/** 百分比文字的大小，单位像素。 */
	public void settextSize(int size) {
		textPaint.setTextSize(size);
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (fill != null && getMax() > 0) {
			// Fill width is proportional with integer maths: width 300, progress 45 and max 100
			// give 135 pixels. The max>0 check prevents division by zero.
			fill.setBounds(0, 0, getWidth() * getProgress() / getMax(), getHeight());
			fill.draw(canvas);
		}
		// Integer division truncates, so 2 of 3 shows "66%". With a max of 0 the label reads "0%".
		String text = (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		// drawText's y is the baseline, so subtracting the text bounds' centerY centres the glyphs
		// vertically.
		canvas.drawText(text, (getWidth() - textBounds.width()) / 2f,
				getHeight() / 2f - textBounds.centerY(), textPaint);
	}
}

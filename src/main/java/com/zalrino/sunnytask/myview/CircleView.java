package com.zalrino.sunnytask.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形"水位"进度：圆里从底部起按 waterLevel（0 到 1）的比例注水，水面是一条正弦波，
 * 圆心写着文字（例如提交人数"12/40"）。startWave 之后水面持续起伏。
 */
public class CircleView extends View {

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path circlePath = new Path();
	private final Path wavePath = new Path();
	private float mWaterLevel;
	private String mText = "";
	private float wavePhase;
	private boolean waving;

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(2 * density);
		circlePaint.setColor(Color.rgb(75, 210, 243));
		waterPaint.setColor(Color.argb(160, 75, 210, 243));
		textPaint.setColor(Color.rgb(56, 56, 56));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** level 是注水比例，超出 0 到 1 的值（包括 NaN）按最近的边界算。 */
	public void setmWaterLevel(float level, String text) {
		mWaterLevel = level > 1 ? 1 : level > 0 ? level : 0;
		mText = text == null ? "" : text;
		invalidate();
	}

	public void startWave() {
		waving = true;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		waving = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - circlePaint.getStrokeWidth();
		if (radius <= 0) {
			return;
		}
		circlePath.reset();
		circlePath.addCircle(cx, cy, radius, Path.Direction.CW);
		float waterTop = cy + radius - 2 * radius * mWaterLevel;
		float amplitude = mWaterLevel > 0 && mWaterLevel < 1 ? radius / 10 : 0;
		wavePath.reset();
		wavePath.moveTo(cx - radius, cy + radius);
		for (float x = cx - radius; x <= cx + radius; x += 2) {
			double angle = (x - cx + radius) / radius * Math.PI + wavePhase;
			wavePath.lineTo(x, waterTop + amplitude * (float) Math.sin(angle));
		}
		wavePath.lineTo(cx + radius, cy + radius);
		wavePath.close();
		canvas.save();
		canvas.clipPath(circlePath);
		canvas.drawPath(wavePath, waterPaint);
		canvas.restore();
		canvas.drawCircle(cx, cy, radius, circlePaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		canvas.drawText(mText, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
		if (waving) {
			wavePhase += 0.15f;
			postInvalidateDelayed(40);
		}
	}
}

/*
 * A bar chart of percentages. onDraw draws two axes, five grid lines, y labels from 100% down to
 * 0%, x labels taken from xWeeks, and for each value a bar image with its percentage above it.
 * setProgress stores the target values, resets the drawn values to zero and starts a 480 ms
 * animation. That animation's applyTransformation scales each drawn value from 0 up to its target
 * and requests a redraw on every frame.
 */
package com.zalrino.sunnytask.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.zalrino.sunnytasktea.R;

/**
 * 统计页柱状图自定义view
 */

public class HistogramView extends View {
	private Paint paint;
	private Paint xLinePaint;
	private Paint hLinePaint;
	private Paint titlePaint;
	int hPerHeight;
	private final int TRUE = 1;
	private String[] ySteps;
	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	public HistogramView(Context context) {
		super(context);
		init(context, null);
	}
	private void init(Context context, AttributeSet attrs) {
		// Six labels mark the ends of five equal gaps on the y axis.
		ySteps = new String[] { "100", "80", "60", "40", "20", "0" };
		
		// progress stays null until setProgress, which starts the animation that reads it.
		xWeeks = new String[]{"","","","",""};
		// Five zeros let the first draw run before setProgress; each zero collapses to a bar whose
		// top equals its bottom.
		aniProgress = new int[] {0,0,0,0,0};
		
		ani = new HistogramAnimation();
		ani.setDuration(480);
		
		xLinePaint = new Paint();
		hLinePaint = new Paint();
		titlePaint = new Paint();
		paint = new Paint();
		
		xLinePaint.setColor(Color.DKGRAY);
		hLinePaint.setColor(Color.LTGRAY);
		titlePaint.setColor(Color.BLACK);
		
	}
	
	private String[] xWeeks;
	private int[] progress;
	
	/**
	 * 刷新text数据
	 * @param text
	 */
	public void setText(int[] text) {
		this.text = text;
		postInvalidate();
	}
	
	/**
	 * 刷新progress数据
	 * @param progress
	 */
	public void setProgress(int[] progress,String[] xWeeks) {
		// The drawn values are replaced by a fresh zero array of the new length, so every call
		// makes the bars grow again from zero. Indices 0 to 4 each have their own colour and bar
		// image.
		this.progress = progress;
		this.xWeeks = xWeeks;
		aniProgress=new int[progress.length];
		startAnimation(ani);
		postInvalidate();
	}
	
	private int[] text;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	private int[] aniProgress;
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int width = getWidth();
		// Leaves 50 px below the x axis for the x labels.
		int height = getHeight()-50;
		dip2px(getContext(), 50);
		dip2px(getContext(), 10);
		dip2px(getContext(), 50);
		dip2px(getContext(),320);
		int step = 10;
		int left = 50;
		
		// The y axis sits at x = 50, and the x axis runs along the bottom of the chart area to 10
		// px short of the right edge.
		canvas.drawLine(left, 0, left, height, xLinePaint);
		canvas.drawLine(left, height, width-step, height, xLinePaint);
		int paintHeight = height-20;
		
		// Computed once, from the first draw's size, and kept after resizes: one of the five grid
		// steps. For a view 450 high: height 400, paintHeight 380, a step of 76.
		if (hPerHeight == 0) {
			// first time through
			hPerHeight = paintHeight / (ySteps.length - 1);
		}
		hLinePaint.setTextAlign(Paint.Align.CENTER);
		// Grid lines are drawn at y = 0, hPerHeight, … up to 4 × hPerHeight; the x axis serves as
		// the sixth line.
		for (int i = 0; i < ySteps.length - 1; i++) {
			
			canvas.drawLine(left, hPerHeight * i, width - step, hPerHeight * i, hLinePaint);
		}
		
		titlePaint.setTextAlign(Paint.Align.RIGHT);
		titlePaint.setTextSize(20);
		titlePaint.setAntiAlias(true);

		//设置文字颜色
		titlePaint.setColor(Color.rgb(75, 210, 243));
		
		titlePaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < ySteps.length; i++) {
			
			// Labels are right-aligned to end at the y axis, 20 px below each grid line.
			canvas.drawText(ySteps[i]+"%", left, hPerHeight * i+20, titlePaint);
		}
		
		
		// Divides the width into one more slot than there are labels. For a width of 730 with five
		// labels, (730-30)/6 = 116, and label i sits at 116 × (i+1) + 55.
		int singlestep = (width-30)/(xWeeks.length+1);
		
		titlePaint.setColor(Color.BLACK);
		for (int i = 0; i < xWeeks.length+1-1; i++) {
		canvas.drawText(xWeeks[i],singlestep*(i+1)+55, height+30, titlePaint);
		}
		
		if (aniProgress != null&&aniProgress.length>0) {
			for (int i = 0; i < aniProgress.length; i++) {
					// rh is the bar's top as a fraction of paintHeight. With paintHeight 380 and a
					// value of 60: 6000/10000 = 0.6, so rh = 380 − 228 = 152. A value of 0 gives
					// rh = 380, and the extra 20 puts the top at 400, equal to the bottom.
					int vhpg = aniProgress[i] * 100;
					Rect rect = new Rect();
					// Each bar is 60 px wide, centred at singlestep × (i+1) + 30; for singlestep
					// 116 and i = 0 it spans 116 to 176.
					rect.left = singlestep*(i+1)+(step*3)-30;
					rect.right = singlestep*(i+1)+(step*3)+30;
					int rh = (int) (paintHeight - (paintHeight * (vhpg / 10000.0)));
					if((vhpg/100)==0){
					rect.top = rh+20;
					}else{
						rect.top = rh+0;
					}
					rect.bottom = height ;

					paint.setAntiAlias(true);
					paint.setStyle(Paint.Style.FILL);
					paint.setTextSize(20);
					switch (i) {
					//朗读红色：fa8985
					case 0:
						paint.setColor(Color.rgb(250, 137, 133));
						break;
					//词汇蓝色：48c5e4
					case 1:
						paint.setColor(Color.rgb(72, 197, 228));
						break;
					//语法绿色：a9c95e
					case 2:
						paint.setColor(Color.rgb(169, 201, 94));
						break;
					//功能紫色：6f72c8
					case 3:
						paint.setColor(Color.rgb(111, 114, 200));
						break;
					//话题青色：5bbac4
					case 4:
						paint.setColor(Color.rgb(91, 186, 196));
						break;

					default:
						break;
					}

			       Bitmap bitmap = null;
			       //根据索引选择要绘制的柱状图片
			    	switch (i) {
			    	//朗读
					case 0:
						bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.manage_voice);
						break;
					//词汇
					case 1:
						bitmap =BitmapFactory.decodeResource(getResources(),R.drawable.manage_vocabulary);
						break;
					//语法
					case 2:
						bitmap =BitmapFactory.decodeResource(getResources(),R.drawable.manage_grammar);
						break;
					//功能
					case 3:
						bitmap =BitmapFactory.decodeResource(getResources(),R.drawable.manage_function);
						break;
					//话题
					case 4:
						bitmap =BitmapFactory.decodeResource(getResources(),R.drawable.manage_topic);
						break;
					}
					
					canvas.drawBitmap(bitmap, null, rect, paint);
					
					// The percentage is drawn at the bar's top unless the value is exactly 100.
					if(!((aniProgress[i]*100)/100==100)){
					canvas.drawText((aniProgress[i]*100)/100+"%" ,singlestep*(i+1)+(step*3)-20, rh+0 , paint);
					}
					
			} 

		}

	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue) {
		// Scales by screen density and rounds to the nearest pixel: 50 dp at density 2.0 gives
		// 100.5, which truncates to 100.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	private HistogramAnimation ani;
	private class HistogramAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Before the end, values are scaled and truncated, so a target of 75 at time 0.5 draws
			// 37. The last frame copies the targets exactly, so the bars stop at their true
			// heights.
			if (interpolatedTime < 1.0f) {
				for (int i = 0; i < aniProgress.length; i++) {
					aniProgress[i] = (int) (progress[i] * interpolatedTime);
				}
			} else {
				for (int i = 0; i < aniProgress.length; i++) {
				aniProgress[i] = progress[i];
				}
			}
			// Each animation step updates the drawn values and asks for a redraw, which is how the
			// bars grow on screen.
			postInvalidate();
		}
	}
	
}

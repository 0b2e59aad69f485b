package com.zalrino.sunnytask.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列 visibleItems 项，中间一项为当前项。手指拖动或快速滑动时
 * 各项跟着滚动、当前项随之改变，松手后停在最近的一项上。滚动开始和结束时通知
 * Time_OnWheelScrollListener。cyclic 为 true 时首尾相接。
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private boolean cyclic;
	private int visibleItems = 5;
	private int currentItem;
	private final List<Time_OnWheelScrollListener> scrollingListeners = new ArrayList<Time_OnWheelScrollListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	/** 内容相对当前项的像素偏移，向下拖为正。 */
	private int scrollingOffset;
	private float lastTouchY;
	private float downY;
	private boolean isScrolling;
	private boolean justifying;
	private int lastScrollerY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float scaled = getResources().getDisplayMetrics().scaledDensity;
		textPaint.setTextSize(18 * scaled);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.rgb(75, 210, 243));
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	/** 换适配器时保留当前项的下标（例如日轮换成较短的月份后仍是原下标）。 */
	public void setViewAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addScrollingListener(Time_OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 循环时下标按项数取模，否则越界的下标被忽略。 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		currentItem = index;
		scrollingOffset = 0;
		invalidate();
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		return (fm.descent - fm.ascent) * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (int i = 0; i < itemsCount(); i++) {
			textWidth = Math.max(textWidth, textPaint.measureText(adapter.getItem(i)));
		}
		int width = (int) textWidth + getPaddingLeft() + getPaddingRight() + getItemHeight() / 2;
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			float distance = Math.min(1f, Math.abs(y - centerY) / (half * itemHeight));
			boolean center = Math.abs(y - centerY) < itemHeight / 2f;
			textPaint.setColor(center ? Color.rgb(75, 210, 243) : Color.rgb(56, 56, 56));
			textPaint.setAlpha((int) (255 * (1 - distance * 0.8f)));
			canvas.drawText(adapter.getItem(index), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			scroller.forceFinished(true);
			justifying = false;
			lastTouchY = downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling && Math.abs(event.getY() - downY) > touchSlop) {
				startScrolling();
			}
			if (isScrolling) {
				doScroll((int) (event.getY() - lastTouchY));
				lastTouchY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (isScrolling && Math.abs(velocity) > minFlingVelocity) {
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postInvalidateOnAnimation();
			} else if (isScrolling) {
				justify();
			}
			break;
		}
		return true;
	}

	private void startScrolling() {
		isScrolling = true;
		for (Time_OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	/** 把偏移累加 delta 像素，每跨过一项的高度当前项就变一次。 */
	private void doScroll(int delta) {
		int count = itemsCount();
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (cyclic) {
			pos = (pos % count + count) % count;
		} else if (pos <= 0 && scrollingOffset > 0) {
			pos = 0;
			steps = 0;
			scrollingOffset = 0;
		} else if (pos >= count - 1 && scrollingOffset < 0) {
			pos = count - 1;
			steps = 0;
			scrollingOffset = 0;
		}
		scrollingOffset -= steps * itemHeight;
		currentItem = pos;
		invalidate();
	}

	/** 松手后滚到离中间最近的一项。 */
	private void justify() {
		int itemHeight = getItemHeight();
		int distance = -scrollingOffset;
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			distance = scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset;
		}
		if (distance == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, distance, 300);
		postInvalidateOnAnimation();
	}

	private void finishScrolling() {
		justifying = false;
		scrollingOffset = 0;
		invalidate();
		if (isScrolling) {
			isScrolling = false;
			for (Time_OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (!isScrolling || velocityTracker != null) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollerY);
			lastScrollerY = y;
		}
		if (!scroller.isFinished()) {
			postInvalidateOnAnimation();
		} else if (justifying) {
			finishScrolling();
		} else {
			justify();
		}
	}
}

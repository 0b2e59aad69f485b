/*
 * Adds an optional cross-fade and a scroll hook to ViewPager's sliding. onPageScrolled first sets
 * the alpha of the pages whose view ids equal position and position + 1, then reports to
 * SlideCallback, and only then lets ViewPager do its own work. setAdapter puts a non-null
 * mScroller into ViewPager by reflection before it attaches the adapter.
 */
package com.zalrino.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 题目翻页用的 ViewPager：
 * - TransitionEffect 选翻页效果（Standard：页面平移）；
 * - setFadeEnabled(true) 时，滑动中离开的页面渐隐、进来的页面渐显（页面视图以其 id 为页码，
 *   即适配器给页面 setId(position)）；
 * - 每次 onPageScrolled 都把页码和偏移交给 SlideCallback；
 * - mScroller 可以在设置适配器之前换上（例如经反射换成 FixedSpeedScroller 以固定翻页时长），
 *   setAdapter 时把它交给 ViewPager。
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard
	}

	public interface SlideCallback {
		void callback(int position, float positionOffset);
	}

	private boolean mFadeEnabled;
	private SlideCallback mSlideCallback;
	/** 换上的翻页滚动器，没有换时为空，ViewPager 用它自己的。 */
	private Scroller mScroller;

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Standard 就是 ViewPager 本来的平移，页面不另做变换。 */
	public void setTransitionEffect(TransitionEffect effect) {
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setSlideCallback(SlideCallback slideCallback) {
		mSlideCallback = slideCallback;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		if (mScroller != null) {
			try {
				// Writes into the private field that ViewPager declares under this name; any
				// reflection failure is swallowed and the default scroller stays.
				Field field = ViewPager.class.getDeclaredField("mScroller");
				field.setAccessible(true);
				field.set(this, mScroller);
			} catch (Exception e) {
				// 交不过去时 ViewPager 用它自己的滚动器
			}
		}
		super.setAdapter(adapter);
	}

	@Override
	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mFadeEnabled) {
			View left = findPage(position);
			View right = findPage(position + 1);
			if (left != null) {
				// Offsets run from 0 to 1: at 0.3 the leaving page gets alpha 0.7 and the arriving
				// page gets 0.3, so the two always add up to 1.
				left.setAlpha(1 - positionOffset);
			}
			if (right != null) {
				right.setAlpha(positionOffset);
			}
		}
		if (mSlideCallback != null) {
			mSlideCallback.callback(position, positionOffset);
		}
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	private View findPage(int position) {
		// Scans only the attached children, so a page that is not currently a child yields null
		// and is skipped.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getId() == position) {
				return getChildAt(i);
			}
		}
		return null;
	}

	/** 不管要滚多远，翻页动画都用 mDuration 毫秒。 */
	public class FixedSpeedScroller extends Scroller {

		private int mDuration = 250;

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public void setmDuration(int duration) {
			mDuration = duration;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Both overloads pass mDuration, so a one-page jump and a three-page jump both take
			// 250 ms unless setmDuration changed it.
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	}
}

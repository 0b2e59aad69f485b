package com.zalrino.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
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
 * - 翻页动画用本类的 mScroller。它可以被换掉（例如经反射换成 FixedSpeedScroller 以固定翻页时长），
 *   换上的滚动器在下一次设置适配器、切换页或触摸时接替 ViewPager 自己的滚动器。
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard
	}

	public interface SlideCallback {
		void callback(int position, float positionOffset);
	}

	private static final Field PAGER_SCROLLER = pagerScrollerField();

	/** Standard 就是 ViewPager 本来的平移，页面不再另做变换。 */
	private TransitionEffect mEffect = TransitionEffect.Standard;
	private boolean mFadeEnabled;
	private SlideCallback mSlideCallback;
	/** 翻页用的滚动器，开始时就是 ViewPager 自己的那个。 */
	private Scroller mScroller;
	/** 当前交给 ViewPager 使用的滚动器。 */
	private Scroller mUsedScroller;

	public JazzyViewPager(Context context) {
		this(context, null);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (PAGER_SCROLLER != null) {
			try {
				mScroller = (Scroller) PAGER_SCROLLER.get(this);
				mUsedScroller = mScroller;
			} catch (IllegalAccessException e) {
				// 读不到时 mScroller 为空，ViewPager 用它自己的滚动器
			}
		}
	}

	private static Field pagerScrollerField() {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			return field;
		} catch (Exception e) {
			return null;
		}
	}

	/** 把换过的 mScroller 交给 ViewPager。 */
	private void useOwnScroller() {
		if (mScroller != null && mScroller != mUsedScroller && PAGER_SCROLLER != null) {
			try {
				PAGER_SCROLLER.set(this, mScroller);
				mUsedScroller = mScroller;
			} catch (IllegalAccessException e) {
				// 交不过去时继续用原来的滚动器
			}
		}
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setSlideCallback(SlideCallback slideCallback) {
		mSlideCallback = slideCallback;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		useOwnScroller();
		super.setAdapter(adapter);
	}

	@Override
	public void setCurrentItem(int item) {
		useOwnScroller();
		super.setCurrentItem(item);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		useOwnScroller();
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		useOwnScroller();
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mFadeEnabled) {
			View left = findPage(position);
			View right = findPage(position + 1);
			if (left != null) {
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
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	}
}

/*
 * Details screen for one assigned task. The intent supplies the title, task id, class name and
 * flags. From these it builds the ViewPager pages: a class page always, and an error-analysis page
 * only when the task has ended. The class fragment gets mHandler; a message with what == 1 makes
 * upDate ask that fragment for the average score and time and show them in the header. After each
 * pager update the adapter restyles the two tab buttons to match the current page. The screen
 * registers itself in the application's activities list and in the Session under
 * "ManageDetailsActivity".
 */
package com.zalrino.sunnytask.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.fragment.ClassFragment;
import com.zalrino.sunnytask.fragment.ErrorAnalysisFragment;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 布置管理详情界面
 * 
 */
public class ManageDetailsActivity extends FragmentActivity implements
		View.OnClickListener {
	private LinearLayout back_iv;
	private TextView mTitle;
	/** 班级界面 */
	ClassFragment oneFragment;
	ErrorAnalysisFragment twoFragment;

	private RelativeLayout nanagedetails_layout;
	ViewPager mViewPager;

	private TextView results_Tv, time_Tv;

	Button buttonClass, buttonError;
	String taskID, className;

	/** 当前页卡编号 */
	int currenttab = -1;
	/** 屏幕宽度 */
	int screenWidth;

	/** 为 false 时不能查看错点分析 */
	boolean isEnd = false;

	List<Fragment> fragmentList;
	MyFrageStatePagerAdapter myFrageStatePagerAdapter;

	private Session session;
	private Boolean mstuNumber;

	private ImageView mImgScore; // 均分图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication app = (MyApplication) this.getApplication();
		app.activities.add(this);

		setContentView(R.layout.nanage_fragment_details);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		mTitle = (TextView) findViewById(R.id.title_tv);
		back_iv = (LinearLayout) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(this);
		buttonClass = (Button) findViewById(R.id.nanagedetails_class);
		buttonError = (Button) findViewById(R.id.nanagedetails_error);
		results_Tv = (TextView) findViewById(R.id.nanagedetails_message_results);
		time_Tv = (TextView) findViewById(R.id.nanagedetails_message_time);
		buttonClass.setOnClickListener(this);
		buttonError.setOnClickListener(this);
		mImgScore = (ImageView) findViewById(R.id.img_score);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		session = Session.getSession();
		session.put("ManageDetailsActivity", this);
		if (getIntent().getExtras() != null) {
			mTitle.setText(getIntent().getExtras().getString("title"));
			taskID = getIntent().getExtras().getString("taskID");
			className = getIntent().getExtras().getString("className");
			// The flag is read from the "isIng" key. If the key is missing, getBoolean returns
			// false and the task is treated as still running.
			isEnd = getIntent().getExtras().getBoolean("isIng");
			mstuNumber = (Boolean) getIntent().getExtras().get("stuNumber");

			if (!isEnd) {
				oneFragment = new ClassFragment(taskID, mHandler);
				fragmentList.add(oneFragment);
				// Replaces the listener set above, so the error button only shows a notice. With a
				// single page there is no index 1 to switch to.
				buttonError.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast_Util.ToastString(getApplicationContext(),"还在进行中的作业，不能查看错点分析");
					}
				});
			} else {
				oneFragment = new ClassFragment(taskID, mHandler);
				twoFragment = new ErrorAnalysisFragment(taskID, className);
				fragmentList.add(oneFragment);
				fragmentList.add(twoFragment);
			}

		} else {
			// With no extras, both fragments are built with their no-argument constructors and
			// both pages are shown.
			oneFragment = new ClassFragment();
			twoFragment = new ErrorAnalysisFragment();
			fragmentList.add(oneFragment);
			fragmentList.add(twoFragment);
		}

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Every branch adds at least one fragment, so the division is never by zero. For example,
		// a 1080 px screen with two pages gives 540.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				screenWidth / fragmentList.size(), buttonError.getMeasuredHeight());

		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		myFrageStatePagerAdapter = new MyFrageStatePagerAdapter(
				getSupportFragmentManager());

		// There are at most two pages, so a limit of 3 keeps both alive and neither is destroyed
		// when the user swipes away.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(myFrageStatePagerAdapter);
	}

	/**
	 * Created at field initialisation, so it is bound to the looper of the thread that builds the
	 * activity. Message codes other than 1 are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				upDate();
				break;

			}
		}
	};

	void upDate() {

		// A score of "-1" shows the score image and leaves the score text alone. The spend time is
		// always parsed with Integer.valueOf, so a null or non-numeric value throws
		// NumberFormatException.
		oneFragment.getString(new ClassFragment.Callback() {
			@Override
			public void getString(String AvgScore, String AvgSpendTime) {
				if ("-1".equals(AvgScore)) {
					mImgScore.setVisibility(View.VISIBLE);
				} else {
					results_Tv.setText(AvgScore);
				}

				time_Tv.setText(QuestionUtil.transfationTime(Integer.valueOf(AvgSpendTime)));
			}
		});
	}

	/**
	 * 创建页卡切换的移动动画
	 */
	private void imageMove(int moveToTab) {
		// Each tab is taken to be half the screen wide. On a 1080 px screen, moving from tab 0 to
		// tab 1 goes from 0 to 540. Because currenttab starts at -1, the first call starts at
		// -540.
		int startPosition = currenttab * (screenWidth / 2);
		int movetoPosition = moveToTab * (screenWidth / 2);

		TranslateAnimation translateAnimation = new TranslateAnimation(
				startPosition, movetoPosition, 0, 0);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(200);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.nanagedetails_class:

			changeView(0);

			break;
		case R.id.nanagedetails_error:

			changeView(1);

			break;
		}
	}

	/**
	 * 切换到指定页卡
	 * 
	 * @param desTab
	 */
	private void changeView(int desTab) {
		// Scrolls smoothly; the buttons are then restyled in finishUpdate.
		mViewPager.setCurrentItem(desTab, true);
	}

	/**
	 * Pages come straight from fragmentList, so the list has to be filled before the adapter is
	 * set.
	 */
	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		private Object primaryItem;

		/** This support library's adapter never calls setUserVisibleHint; the pages load when they are shown. */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// setPrimaryItem runs on every pager update. The identity check sends the visible hint
			// once per page change, and the isAdded check skips fragments that are not yet
			// attached.
			if (object != primaryItem && ((Fragment) object).isAdded()) {
				primaryItem = object;
				((Fragment) object).setUserVisibleHint(true);
			}
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			int currentItem = mViewPager.getCurrentItem();
			if (currentItem == 0) {
				buttonClass
						.setBackgroundResource(R.color.nanagedetails_class_bg);
				buttonError.setBackgroundResource(R.color.white);
				buttonClass.setTextColor(Color.WHITE);
				buttonError.setTextColor(getResources().getColor(
						R.color.nanagedetails_class_bg));
			} else if (currentItem == 1) {
				buttonClass.setBackgroundResource(R.color.white);
				buttonError
						.setBackgroundResource(R.color.nanagedetails_class_bg);
				buttonClass.setTextColor(getResources().getColor(
						R.color.nanagedetails_class_bg));
				buttonError.setTextColor(Color.WHITE);

			}
			imageMove(mViewPager.getCurrentItem());
			currenttab = mViewPager.getCurrentItem();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		((MyApplication) getApplication()).activities.remove(this);
		super.onDestroy();
	}
}

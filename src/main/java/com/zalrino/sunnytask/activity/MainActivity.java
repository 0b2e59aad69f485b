/*
 * Main screen with a four-tab bottom bar: manage, assign, school connect and personal center. Each
 * select method does two things. It greys every icon and label with rgb(129,129,129) and marks the
 * chosen one with its signed icon and rgb(75,207,240). It then replaces whatever sits in main_ll
 * with a newly created fragment for that tab. The first tab comes from the intent: the extra
 * "selectClass" opens assign, and anything else opens manage. ManageFragment gets a callback that
 * switches to the assign tab. The back key here needs two presses within two seconds, and then it
 * logs out and exits the app.
 */
package com.zalrino.sunnytask.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrino.sunnytask.fragment.AssignFragment;
import com.zalrino.sunnytask.fragment.ManageFragment;
import com.zalrino.sunnytask.fragment.PersonCenterFragment;
import com.zalrino.sunnytask.fragment.SchoolConnectFragment;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.myview.NoScrollViewPager;
import com.zalrino.sunnytasktea.R;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = MainActivity.class.getSimpleName();

	private LinearLayout ll_main;
	private RadioGroup mBtn_rg;
	private ImageButton mMainIbLeft;
	private ImageButton mMainIbRight;
	private TextView mMainTitle;
	private TextView mMainTvLeft;
	private TextView mMainTvRight;
	private NoScrollViewPager mMainViewpager;
	private TextView mMain_title;
	private RadioButton rb_assign;
	ImageView img_homework_manage;
	ImageView img_homework_assign;
	ImageView img_schhool_connect;
	ImageView img_me;

	TextView tv_homework_manage;
	TextView tv_homework_assign;
	TextView tv_school_connect;
	TextView tv_me;

	/**
	 * Handed to each new ManageFragment. Calling update() runs the same tab switch as tapping the
	 * assign button.
	 */
	S_MainCallBack callback = new S_MainCallBack() {

		@Override
		public void update() {
			selectAssign();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Base setup runs first, including the no-title request, which has to come before the
		// setContentView that follows. The base initViews and initVariables hooks are empty here;
		// the real wiring is done in initView after the layout exists.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initData();
		// Fragment transactions find the container by R.id.main_ll on their own, so this field is
		// not used by the tab switching.
		ll_main = (LinearLayout) findViewById(R.id.main_ll);
	}

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	@Override
	protected void loadData() {
	}

	public void initData() {

	}

	private void initView() {
		findViewById(R.id.btn_homeworkAssign).setOnClickListener(this);
		findViewById(R.id.btn_homeworkManage).setOnClickListener(this);
		findViewById(R.id.btn_schoolConnect).setOnClickListener(this);
		findViewById(R.id.btn_me).setOnClickListener(this);
		img_homework_assign = (ImageView) findViewById(R.id.img_homework_assign);
		img_homework_manage = (ImageView) findViewById(R.id.img_homework_manage);
		img_schhool_connect = (ImageView) findViewById(R.id.img_schhool_connect);
		img_me = (ImageView) findViewById(R.id.img_me);
		tv_homework_assign = (TextView) findViewById(R.id.tv_homework_assign);
		tv_homework_manage = (TextView) findViewById(R.id.tv_homework_manage);
		tv_school_connect = (TextView) findViewById(R.id.tv_school_connect);
		tv_me = (TextView) findViewById(R.id.tv_me);

		// The null check comes first because calling equals on a missing extra would throw. Only
		// the exact value "selectClass" opens assign; a missing or different value falls through
		// to manage.
		if (getIntent().getStringExtra("selectClass") != null&&getIntent().getStringExtra("selectClass").equals("selectClass"))
			selectAssign();
		else {
			selectManage();
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_homeworkManage:
			selectManage();
			break;
		case R.id.btn_homeworkAssign:
			selectAssign();
			break;
		case R.id.btn_schoolConnect:
			selectSchoolNet();
			break;
		case R.id.btn_me:
			selectPersenCenter();
			break;
		default:
			break;
		}
	}

	private void selectPersenCenter() {
		img_homework_manage.setImageResource(R.drawable.work_manager_unsigned);
		img_homework_assign.setImageResource(R.drawable.work_unsigned);
		img_schhool_connect
				.setImageResource(R.drawable.school_connect_unsigned);
		img_me.setImageResource(R.drawable.me_signed);

		tv_homework_manage.setTextColor(Color.rgb(129, 129, 129));
		tv_homework_assign.setTextColor(Color.rgb(129, 129, 129));
		tv_school_connect.setTextColor(Color.rgb(129, 129, 129));
		tv_me.setTextColor(Color.rgb(75, 207, 240));

		// A new fragment is made on every tap, even for the current tab, so the tab's previous
		// state is not kept. The replace removes whatever fragment main_ll held.
		FragmentManager fm4 = getSupportFragmentManager();
		// Only this tab keeps its instance in a field. It holds the most recently created personal
		// center fragment.
		personCenterFragment = new PersonCenterFragment();
		FragmentTransaction ft_forth = fm4.beginTransaction();

		ft_forth.replace(R.id.main_ll, personCenterFragment);

		// commit only schedules the transaction; the fragment is attached later on the main
		// thread.
		ft_forth.commit();
	}

	private void selectSchoolNet() {
		img_homework_manage.setImageResource(R.drawable.work_manager_unsigned);
		img_homework_assign.setImageResource(R.drawable.work_unsigned);
		img_schhool_connect.setImageResource(R.drawable.school_connect_signed);
		img_me.setImageResource(R.drawable.me_unsigned);

		tv_homework_manage.setTextColor(Color.rgb(129, 129, 129));
		tv_homework_assign.setTextColor(Color.rgb(129, 129, 129));
		tv_school_connect.setTextColor(Color.rgb(75, 207, 240));
		tv_me.setTextColor(Color.rgb(129, 129, 129));
		FragmentManager fm3 = getSupportFragmentManager();
		SchoolConnectFragment FragmentConnect = new SchoolConnectFragment();
		FragmentTransaction ft_three = fm3.beginTransaction();

		ft_three.replace(R.id.main_ll, FragmentConnect);

		ft_three.commit();
	}

	private void selectManage() {
		img_homework_manage.setImageResource(R.drawable.work_manager_signed);
		img_homework_assign.setImageResource(R.drawable.work_unsigned);
		img_schhool_connect
				.setImageResource(R.drawable.school_connect_unsigned);
		img_me.setImageResource(R.drawable.me_unsigned);

		tv_homework_manage.setTextColor(Color.rgb(75, 207, 240));
		tv_homework_assign.setTextColor(Color.rgb(129, 129, 129));
		tv_school_connect.setTextColor(Color.rgb(129, 129, 129));
		tv_me.setTextColor(Color.rgb(129, 129, 129));
		FragmentManager fm2 = getSupportFragmentManager();
		// Each manage fragment is built with the shared callback so it can switch the bar to the
		// assign tab.
		ManageFragment fragmentManage = new ManageFragment(callback);
		FragmentTransaction ft_two = fm2.beginTransaction();

		ft_two.replace(R.id.main_ll, fragmentManage);

		ft_two.commit();
	}

	private PersonCenterFragment personCenterFragment;

	private void selectAssign() {
		img_homework_manage.setImageResource(R.drawable.work_manager_unsigned);
		img_homework_assign.setImageResource(R.drawable.work_signed);
		img_schhool_connect
				.setImageResource(R.drawable.school_connect_unsigned);
		img_me.setImageResource(R.drawable.me_unsigned);

		tv_homework_manage.setTextColor(Color.rgb(129, 129, 129));
		tv_homework_assign.setTextColor(Color.rgb(75, 207, 240));
		tv_school_connect.setTextColor(Color.rgb(129, 129, 129));
		tv_me.setTextColor(Color.rgb(129, 129, 129));
		FragmentManager fm5 = getSupportFragmentManager();
		AssignFragment fragment_Assign = new AssignFragment();
		FragmentTransaction ft_forth5 = fm5.beginTransaction();

		ft_forth5.replace(R.id.main_ll, fragment_Assign);

		ft_forth5.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The super call lets FragmentActivity pass the result on to the fragment that started the
		// request. This method itself only logs.
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "onActivityResult: " + "回调头像");
	}

	private long exitTime = 0;
	/**
	 * Overrides the base back handling. With exitTime starting at 0, a press at t=10000 ms gives a
	 * gap of 10000, which is over 2000. That shows the hint and stores 10000. A second press at
	 * 11500 gives a gap of 1500, so the app exits. A press at 12500 instead gives 2500, so the
	 * hint shows again and the timer resets.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		/*
		 * 监听返回键
		 */
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {

				// The exit path clears the session, then calls StringUtils.loginout and
				// exitApplication, then finishes this screen. Both paths return true to consume
				// the key.
				Session ss = Session.getSession();
				ss.cleanUpSession();
				StringUtils.loginout("S_MainActivity", false, null, "");
				StringUtils.exitApplication();
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
	}

}

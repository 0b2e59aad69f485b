/*
 * Shows the questions of one homework task as swipeable pages and lets a student submit the
 * answers. initVariables reads the task id and a type string from the intent, saves the id to
 * preferences and puts the activity into the shared Session. loadData fetches questions from an
 * endpoint chosen by type, sorts them with QuestionUtil and posts message 17895732 to the handler,
 * which then builds the JazzyViewPager. Each page registers an OnViewPagerListioner in a static
 * list indexed by position; page changes notify the old and the new page, and isComlpleed polls
 * each one for an answer.
 */
package com.zalrino.sunnytask.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.percent.support.PercentRelativeLayout;
import com.zalrino.jazzyviewpager.JazzyViewPager;
import com.zalrino.sunnytask.adapter.QuestionPageAdapter;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.widgets.OnViewPagerListioner;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>Function: </b>作业
 *
 */
public class TaskDetailActivity extends  BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.loading)RelativeLayout loading;
	ArrayList<View> views = new ArrayList<>();
	@ViewInject(R.id.img_load)ImageView mImageView;
	private RotateAnimation mRotateAnimation;
	private final String TAG =  "ErrorDetailActivity";
	/**
	 * -1 means no scroll position has been logged since the last page selection. onPageScrolled
	 * records the first position it sees, and the page listener resets the value to -1.
	 */
	int onPageScrolled=-1;
	/**
	 * Static, so it outlives any one activity and is shared by every instance. Slot i holds the
	 * listener of page i, and onDestroy clears the list.
	 */
	public static	ArrayList<OnViewPagerListioner> viewPagerListionerList = new ArrayList<OnViewPagerListioner>();
	private static	OnViewPagerListioner mViewPagerListioner;
	private Session session;
	private String StuTaskID;
	private Handler handler;
	private String url;
	private String id;
	private Button submitBtn;
	private String type;
	private RelativeLayout backImageView;
	private MyProgressDialog dialog;
	private JazzyViewPager viewPager;
	ArrayList<Question> SortquestionList;
	private ArrayList<Question> questionList;
	@ViewInject(R.id.reload)PercentRelativeLayout relaod;
	private TextView tv_wait;

	@Override
	protected void initVariables() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// type is read only together with id. loadData and the handler compare it with fixed
			// strings to pick the endpoint and to decide whether submission is offered.
			if (bundle.containsKey("id")) {  //查看作业详情
				StuTaskID = bundle.getString("id");
				type =bundle.getString("type");
				Log.e(TAG, "StuTaskID===============" + StuTaskID);
				SharedPreferencesUtil.initPreferences(getApplicationContext());
				SharedPreferencesUtil.saveStuTaskID(StuTaskID);
				if(type.equals("hightWrongLook")){
					MobclickAgent.onEvent(getApplicationContext(),"teacher_check_wrong");
				}
			}
		}
		session = Session.getSession();
		// The activity is stored under this key in the shared Session. The back button, the back
		// key and the submit paths call cleanUpSession when leaving.
		session.put("S_TaskDetailActivity", this);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_work_detail);
		ViewUtils.inject(this);
		backImageView = (RelativeLayout) findViewById(R.id.item_homework_public_layout_backimg);
		submitBtn = (Button) findViewById(R.id.item_homework_public_resultbtn);
		// Stays hidden until the handler receives message 1118484, which is sent on the last page
		// of a StuDoWork task.
		submitBtn.setVisibility(View.INVISIBLE);
		backImageView.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		createHandler();

	}

	private void createHandler(){
		// The load callback, the page adapter and the submit call are all given this handler.
		// Returning false also lets the Handler run its own handleMessage.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					/** 完成 -- 提交作业 */
					case 1118484:
						submitBtn.setVisibility(View.VISIBLE);
						break;
					/*作业详情  错误加载  重新加载*/
					case 17895732:
						// With exactly one question onPageSelected never fires, so the submit
						// button for StuDoWork is requested here. The pager is built before the
						// loading overlay is hidden.
						if(SortquestionList.size()-1 == 0 && type.equals("StuDoWork")){
							handler.sendEmptyMessage(1118484);
						}
						initJazzyPager(JazzyViewPager.TransitionEffect.Standard);
						disMissLoading();
						break;
					/* 提交作业成功 */
					case 17895697:
						// The closing messages finish the activity, end the session and stop
						// audio, so no playback outlives the screen.
						Toast_Util.ToastString(getApplicationContext(), "提交作业成功");
						finish();
						session.cleanUpSession();
						MediaPlayerUtil.stop();
						break;
					/* 作业已提交过 */
					case 17895698:
						finish();
						session.cleanUpSession();
						MediaPlayerUtil.stop();
						Toast_Util.ToastTisString(getApplicationContext(), "作业已经提交过了，请查看");
						break;

					/* 退出 */
					case 1118485:
						finish();
						MediaPlayerUtil.stop();
						break;
					default:
						break;
				}

				return false;
			}
		});

	}
	@Override
	protected void onPause() {
		MediaPlayerUtil.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			// The static list and listener are cleared so that a later instance does not start
			// with this activity's pages. The try block keeps a failure here from skipping
			// super.onDestroy.
			viewPagerListionerList.clear();
			mViewPagerListioner = null;
			if (SortquestionList!=null) {
				SortquestionList.clear();
				SortquestionList = null;
			}
			if(viewPager!=null){
				viewPager.removeAllViews();
				viewPager = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public OnViewPagerListioner getmViewPagerListioner() {
		return mViewPagerListioner;
	}

	public static void setmViewPagerListioner(
			OnViewPagerListioner mViewPagerListioner) {
		// Appends the listener, then always makes the first registered listener current and calls
		// its onPageChange. Example: on the third registration the list holds three entries and
		// index 0 is notified again. Errors are printed, not thrown.
		viewPagerListionerList.add(mViewPagerListioner);
		MediaPlayerUtil.stop();
		try {
			int size = viewPagerListionerList.size();
			if (size >= 1) {
				TaskDetailActivity.mViewPagerListioner = viewPagerListionerList
						.get(0);
				TaskDetailActivity.mViewPagerListioner.onPageChange();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 存部分题目信息
     */
	public static void setmViewPagerListioner(OnViewPagerListioner mViewPagerListioner,int mPostion) {
		// Pads with nulls until mPostion is a valid index, then places the listener there.
		// Example: with one entry and mPostion 3, nulls fill indexes 1 to 3 and index 3 is then
		// replaced. A slot that is never set stays null.
		while(mPostion>=viewPagerListionerList.size()){
			viewPagerListionerList.add(null);
		}
		viewPagerListionerList.set(mPostion, mViewPagerListioner);
		MediaPlayerUtil.stop();
	}


	private void initJazzyPager(JazzyViewPager.TransitionEffect effect) {
		viewPager = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		try {
			// Reflection swaps the pager's private mScroller for a FixedSpeedScroller with a 200
			// ms duration, so page swipes animate at a fixed speed. Any failure is ignored and the
			// default scroller stays.
			Field mField = JazzyViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			JazzyViewPager.FixedSpeedScroller mScroller = viewPager.new FixedSpeedScroller(
					viewPager.getContext(), new AccelerateInterpolator());
			mField.set(viewPager, mScroller);
			mScroller.setmDuration(200);
		} catch (Exception e1) {

		}
		viewPager.setTransitionEffect(effect);
		viewPager.setFadeEnabled(true);
		// The adapter is handed the handler, the sorted list and type. Page positions index both
		// SortquestionList and viewPagerListionerList, so the two must line up.
		viewPager.setAdapter(new QuestionPageAdapter(TaskDetailActivity.this, handler, SortquestionList, 0, type, TaskDetailActivity.this));
		viewPager.setCurrentItem(0);

		viewPager.setSlideCallback(new JazzyViewPager.SlideCallback() {
			@Override public void callback(int position, float positionOffset) {
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/** 当前显示的页 */
			private int shownPage;

			@Override
			public void onPageSelected(int position) {
				// Only StuDoWork tasks show submit, and only on the last page: with five questions
				// that is position 4.
				Log.e(TAG, "viewPager现在滑向--->" + position );
				//最后一道题目的时候显示"提交"按钮
				if(position == SortquestionList.size()-1 && type.equals("StuDoWork")){
					handler.sendEmptyMessage(1118484);
				}
				MediaPlayerUtil.stop();
				try {
					// The listener is looked up by page position. A page with no registered
					// listener throws, and the exception is caught and printed. Resetting
					// onPageScrolled lets the next scroll log the current page once. The page
					// left is told first, so it stops its playback and resets its buttons.
					viewPagerListionerList.get(shownPage).onState(false);
					shownPage = position;
					mViewPagerListioner = viewPagerListionerList
							.get(position);
					mViewPagerListioner.onPageChange();
					onPageScrolled = -1;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Logs the first scroll position after each page selection, because onPageScrolled
				// fires many times per swipe.
				if(onPageScrolled == -1){
					Log.e(TAG, "viewPager当前页--->" + position);
					onPageScrolled = position;
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	@OnClick(R.id.reload) private void relaod(View v){
		loadData();
	}
	/**
	 * With no network, only the reload panel is shown. A fetch starts only while SortquestionList
	 * is null, so a reload after a successful load does nothing.
	 */
	@Override
	protected void loadData() {
		//判断网络连接好不好
		if(!NetWorkHelper.IsHaveInternet(getApplicationContext())){
			relaod.setVisibility(View.VISIBLE);
		}else if(SortquestionList ==null){
			relaod.setVisibility(View.INVISIBLE);
			LoadingForTea();
			HttpUtils httpUtils=new HttpUtils(120000);
			RequestParams params=new RequestParams();
			// The wrong-question view keys the query by TaskID, and every other type keys it by
			// StuTaskID.
			if(type.equals("hightWrongLook")){  //重难点错题
				params.addQueryStringParameter("TaskID",StuTaskID);
			}else {
				params.addQueryStringParameter("StuTaskID",StuTaskID);
			}
			String url = null;
			// Three types share the task-details endpoint. A type not matched by any branch leaves
			// url null.
			if(type.equals("StuDoWork") || type.equals("StuDetails") || type.equals("TeaDetail")){ // StuDoWork作业 || StuDetails作业批改 || TeaDetail作业详情
				url = "http://api.school.example//api/StudentTask/GetStuTaskDetails";
			}else if(type.equals("hightWrongLook")){
				url = "http://api.school.example//api/TeacherTask/GetWrongQuestions";
			}else if(type.equals("reDone")){
				url = "http://api.school.example//api/StudentTask/GetStuWrongQuestions";
			}

			httpUtils.send(HttpRequest.HttpMethod.GET,url,params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException e, String s) {
					// A timeout and any other failure are handled alike: the loading overlay is
					// hidden and the reload panel is shown.
					if(s.equals("java.net.SocketTimeoutException")){
						disMissLoading();
						relaod.setVisibility(View.VISIBLE);
					}else{
						disMissLoading();
						relaod.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						Log.e(TAG,responseInfo.result);
						anasiyJson(responseInfo.result);
					} catch (JSONException e) {
						disMissLoading();
						relaod.setVisibility(View.VISIBLE);
					}
				}

				// When Success is true, Data is parsed into Question objects and sorted, and the
				// handler is told to build the pager. Otherwise the server's Message is toasted
				// and reload is offered. A missing key throws JSONException, which onSuccess turns
				// into the reload panel.
				private void anasiyJson(String result) throws JSONException {
					JSONObject jsonObject = new JSONObject(result);
					boolean success = jsonObject.getBoolean("Success");
					if(success){
						final Gson gson = new Gson();
						questionList = gson.fromJson(jsonObject.getString("Data").toString(), new TypeToken<List<Question>>(){}.getType());
						QuestionUtil questionUtil = new QuestionUtil();
						SortquestionList = questionUtil.SortQuestion(questionList);
						handler.sendEmptyMessage(17895732);
					}else {
						disMissLoading();
						relaod.setVisibility(View.VISIBLE);
						Toast_Util.ToastTisString(getApplicationContext(), ""+jsonObject.get("Message").toString());
					}
			}
			});
	}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.item_homework_public_layout_backimg:
			MediaPlayerUtil.stop();
			session.cleanUpSession();
			finish();
			break;
		case R.id.item_homework_public_resultbtn:
			MediaPlayerUtil.stop();
			// The completeness check only picks the prompt; either way the dialog lets the user
			// submit.
			if(isComlpleed()){  //判断是否完成全部作业
				MyDialog("你的作业已经全部做完，你确定要提交吗？");
			}else {
				MyDialog("你的作业还未完成,你确定要提交作业吗？");
			}

			
			break;
		

		default:
			break;
		}
	}
	/**
	 * Asks each registered page listener whether its question is done and returns false at the
	 * first one that says no. An empty list gives true. An exception such as one from a null slot
	 * is caught and printed, after which true is returned.
	 */
	public boolean isComlpleed(){
		
		try {
			for (int i = 0; i < viewPagerListionerList.size(); i++) {
				if(!viewPagerListionerList.get(i).onResult()){
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	
	}
	public void MyDialog(String prompt_content) {
		// 创建Dialog显示界面
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// show() comes before setContentView so the dialog's window exists; its content is then
		// replaced with the custom layout.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.s_dialog_removebinding);
		TextView textView_tips = (TextView) window
				.findViewById(R.id.textView_tips);
		Button button_confirm = (Button) window
				.findViewById(R.id.button_confirm);
		Button button_cancel = (Button) window.findViewById(R.id.button_cancel);
		
		if (prompt_content != null) {
			textView_tips.setText(prompt_content);
		}
		button_confirm.setOnClickListener(new View.OnClickListener() {
			// Submission is started with the handler, and the session and activity are closed
			// right after it starts.
			public void onClick(View v) {
				//提交作业
				QuestionUtil.SubmitStuAnswer(getApplicationContext(),handler);
				session.cleanUpSession();
				finish();
			}
		});
		// 为取消按钮添加事件
		button_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(dlg != null){
					dlg.dismiss();
				}
			}
		});
	}
	private void LoadingForTea(){
		loading.setVisibility(View.VISIBLE);
		// The rotate animation is loaded and attached once, then restarted on every load.
		if(mRotateAnimation == null){
			mImageView = (ImageView)findViewById(R.id.img_load);
			mRotateAnimation =  (RotateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.refresh);
			mImageView.setAnimation(mRotateAnimation);
		}
		if(mRotateAnimation != null){
			mRotateAnimation.start();
		}
	}
	private void disMissLoading(){

		loading.setVisibility(View.INVISIBLE);
		if(mRotateAnimation != null){
			mRotateAnimation.cancel();
		}
	}

	/**
	 * 监听返回事件
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;
		// Only the key-down of back is handled here: it finishes the activity, ends the session
		// and consumes the event. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			session.cleanUpSession();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
}

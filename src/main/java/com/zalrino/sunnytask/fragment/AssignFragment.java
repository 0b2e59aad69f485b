/*
 * Shows a teacher's classes in a grid and lets the teacher pick a subject and a homework deadline.
 * onCreateView finds the views, takes the current subject from the saved subject list, and sets a
 * default deadline of tomorrow at 23:59. It then requests the class list by user ID, and getGson
 * turns the reply into class_list and an AssignFragmentAdapter. That adapter is handed mHandler,
 * and message 3 on that handler recolours the next button from the classes' isOclick flags. The
 * date row opens a popup of five wheels, and a deadline chosen there is accepted only if it is not
 * before a limit from Util; accepted values are kept in curYear, curMonth, curDate, HH and MM for
 * the next opening.
 */
package com.zalrino.sunnytask.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.sunnytask.adapter.AssignFragmentAdapter;
import com.zalrino.sunnytask.adapter.Time_NumericWheelAdapter;
import com.zalrino.sunnytask.info.ClassInfo;
import com.zalrino.sunnytask.info.SubjectInfo;
import com.zalrino.sunnytask.myview.PopMenu;
import com.zalrino.sunnytask.myview.Time_OnWheelScrollListener;
import com.zalrino.sunnytask.myview.WheelView;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.Util;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AssignFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout mBack;
	private TextView mTitle, titleRightTextView;
	private RelativeLayout date_layout, rlayoutDate, assign_layout;
	private Context context;
	private TextView tvDate, weekday;
	private WheelView year;// 年
	private WheelView month;// 月
	private WheelView day;// 日
	private WheelView hour;// 时
	private WheelView minute;// 分
	private GridView mContentView;
	private AssignFragmentAdapter assignFragmentAdapter;
	private List<ClassInfo> class_list = new ArrayList<ClassInfo>();
	private String tady_date = "";
	private LayoutInflater inflater = null;
	View view = null;
	private RelativeLayout reload;
	private RelativeLayout loading;
	private ImageView mImageView;
	private RotateAnimation mRotateAnimation;
	Calendar calendar;
	boolean isMonthSetted = false;
	boolean isDaySetted = false;
	private TextView no_date;
	private Button next_btn;
	private Button btn_reload;
	private RelativeLayout no_list_R_layout;
	private TextView tis_load_text;

	// 学科切换
	private Session session;
	private String CurrentSubjectId;
	private ArrayList<SubjectInfo> subjectInfos;
	private ArrayList<String> subjectNames = new ArrayList<String>();
	private PopMenu subjectPopMenu;
	/**
	 * Runs when a subject is chosen in the popup: shows its name, marks it current in the menu,
	 * saves its ID and requests the class list again.
	 */
	private PopMenu.PopMenuClickListener4 subjectPopMenuClickListener = new PopMenu.PopMenuClickListener4() {

		@Override
		public void onPopMenuClick(SubjectInfo info, int position) {
			titleRightTextView.setText(info.getSubjectName());
			CurrentSubjectId = info.getSubjectID();
			subjectPopMenu.setCurrrentSuject(info.getSubjectID());
			SharedPreferencesUtil.saveCurrentSubjectId(CurrentSubjectId);
			getDate(CurrentSubjectId);

		}
	};

	// 时间
	private PopupWindow popupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts each creation with no grade selected; the handler writes "-1" again whenever no
		// class is marked.
		SharedPreferencesUtil.saveSelectgradeid("-1");
	}

	/**
	 * Message handler driven by the adapter and this fragment; it runs on the thread that created
	 * the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				// arg1 goes to setText(int), so it must hold a string resource ID, not a day
				// number.
				weekday.setText(msg.arg1);
				break;
			case 2:
				// 网络异常，之后同样刷新列表
				Toast_Util.ToastStringLong(getActivity(), "网络异常");
			case 3:
				assignFragmentAdapter.notifyDataSetChanged();
				next_btn.setBackgroundResource(R.drawable.btn_gray);
				// The button's tag records its state (0 gray, 1 blue), so later code can read the
				// state without inspecting the background.
				next_btn.setTag(0);
				// The loop goes through the whole list; one class with isOclick set is enough to
				// turn the button blue.
				for (int j = 0; j < class_list.size(); j++) {
					if (class_list.get(j).isOclick) {
						next_btn.setBackgroundResource(R.drawable.btn_blue);
						next_btn.setTag(1);
					}
				}

				if ((Integer) next_btn.getTag() == 0) {
					SharedPreferencesUtil.saveSelectgradeid("-1");
					break;
				}

				break;
			default:
				break;

			}
		}
	};
	/**
	 * curYear stays 0 until the picker is first opened, which tells getDataPick to take its start
	 * values from calendar; norYear is the first year on the year wheel.
	 */
	int curYear = 0, curMonth, curDate, norYear;
	/**
	 * Default deadline time 23:59. It also sets the hour and minute wheels' start positions,
	 * because wheel index equals the value.
	 */
	int HH=23;
	int MM=59;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup group,
			Bundle bundle) {
		context = getActivity();
		inflater = LayoutInflater.from(context);
		View viewBase = inflater.inflate(R.layout.fragment_assign, null);
		mTitle = (TextView) viewBase.findViewById(R.id.title_tv);
		mTitle.setText(getString(R.string.school_class_title));
		mBack = (LinearLayout) viewBase.findViewById(R.id.back_iv);
		mBack.setVisibility(View.INVISIBLE);

		// 学科切换
		titleRightTextView = (TextView) viewBase.findViewById(R.id.tv_right);
		titleRightTextView.setVisibility(View.GONE);

		date_layout = (RelativeLayout) viewBase.findViewById(R.id.prid);
		tvDate = (TextView) viewBase.findViewById(R.id.date_tv);
		weekday = (TextView) viewBase.findViewById(R.id.weekday);
		no_date = (TextView) viewBase.findViewById(R.id.no_date);
		next_btn = (Button) viewBase.findViewById(R.id.publish_tv);
		rlayoutDate = (RelativeLayout) viewBase.findViewById(R.id.datalayout);
		assign_layout = (RelativeLayout) viewBase
				.findViewById(R.id.assign_layout);

		no_list_R_layout = (RelativeLayout) viewBase.findViewById(R.id.reload);
		tis_load_text = (TextView) viewBase.findViewById(R.id.tis_load_text);
		btn_reload = (Button) viewBase.findViewById(R.id.btn_reload);
		mImageView = (ImageView) viewBase.findViewById(R.id.img_load);
		loading = (RelativeLayout) viewBase.findViewById(R.id.loading);
		mContentView = (GridView) viewBase.findViewById(R.id.class_gv);
		mContentView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		rlayoutDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDataPick();
			}
		});

		// Order matters: initVar loads CurrentSubjectId before getSubject checks it, and
		// getOnCreateDay sets calendar and tvDate before any picker or adapter uses them.
		initVar();
		getSubject();
		getOnCreateDay();
		getDate(CurrentSubjectId);
		return viewBase;

	}

	private void initVar() {
		session = Session.getSession();
		CurrentSubjectId = SharedPreferencesUtil.getCurrentSubjectId();
	}

	/**
	 * Reads the subject list stored as JSON in preferences and builds the subject menu. If the
	 * stored subject ID is empty, or matches no entry, the first subject becomes current and is
	 * saved.
	 */
	private void getSubject() {
		// 学科列表取自本地保存的数据
		LoadingForTea();
		Gson gson = new Gson();
		if (SharedPreferencesUtil.getSubjectList() != null) {
			subjectInfos = gson.fromJson(SharedPreferencesUtil.getSubjectList(), new TypeToken<List<SubjectInfo>>() {
			}.getType());
			for (int i = 0; i < subjectInfos.size(); i++) {
				subjectNames.add(subjectInfos.get(i).getSubjectName());
			}
			subjectPopMenu = new PopMenu(getActivity(), subjectNames, getActivity());
			subjectPopMenu.setData2(subjectInfos);
			if (!StringUtils.isEmpty(CurrentSubjectId)) {
				for (int i = 0; i < subjectInfos.size(); i++) {
					if (CurrentSubjectId.equals(subjectInfos.get(i).getSubjectID())) {
						titleRightTextView.setText(subjectInfos.get(i).getSubjectName());
						subjectPopMenu.setCurrrentSuject(CurrentSubjectId);
						break;
					}
					// This is reached only when the last entry was checked without a match,
					// because a match breaks out of the loop first.
					if (i == subjectInfos.size() - 1) {
						CurrentSubjectId = subjectInfos.get(0).getSubjectID();
						subjectPopMenu.setCurrrentSuject(CurrentSubjectId);
						SharedPreferencesUtil.saveCurrentSubjectId(CurrentSubjectId);
						titleRightTextView.setText(subjectInfos.get(0).getSubjectName());
					}
				}
			} else {
				CurrentSubjectId = subjectInfos.get(0).getSubjectID();
				titleRightTextView.setText(subjectInfos.get(0).getSubjectName());
				SharedPreferencesUtil.saveCurrentSubjectId(CurrentSubjectId);
			}

			subjectPopMenu.setPopMenuClickListener4(subjectPopMenuClickListener);
		}
	}
	/**
	 * Sets the default deadline to tomorrow at HH:MM and leaves calendar on tomorrow, which the
	 * picker then opens on.
	 */
	private void getOnCreateDay(){
		calendar = Calendar.getInstance(Locale.CHINA);
		//获取系统日期
		int newday = calendar.get(Calendar.DATE);
		// The Calendar is lenient, so day 31 plus one rolls over into the next month's day 1
		// instead of failing.
		calendar.set(Calendar.DATE, newday+1);
		int y= calendar.get(Calendar.YEAR); 
		int m= calendar.get(Calendar.MONTH) + 1; 
		int d= calendar.get(Calendar.DATE);
		
		// Builds "yyyy-MM-dd HH:mm" with zero padding, for example month 3 and day 7 become "03"
		// and "07".
		String deadline = y
				+ "-"
				+ (m < 10 ? ("0" + m) : (m))
				+ "-"
				+ (d < 10 ? ("0" + d) : (d))
				+ " "
				+ (HH < 10 ? ("0" + HH) : ("" + HH))
				+ ":"
				+ (MM < 10 ? ("0" + MM) : ("" + MM));
		tvDate.setText(deadline);
		getNewDateTime();
	}
	/**
	 * 获取教师的班级列表
	 */
	private void getDate(String subjiectId) {
		LoadingForTea();
		RequestParams params = new RequestParams();
		// The only query parameter is the user ID from preferences.
		params.addQueryStringParameter("UserID", SharedPreferencesUtil.getUserID());
		HttpUtils httpUtils = MyHttpUtils.getInstence(getActivity());
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://school.example//api/TeacherTask/GetClassesByTeaID", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("Fragment_Assign", " " + arg0);
						String result = arg0.result;// 成功 返回的

						try {
							// Parsing exceptions are caught here, so a bad reply leaves the screen
							// as it was instead of crashing.
							getGson(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("Fragment_Assign", " Failure");
						disMissLoading();
						no_list_R_layout.setVisibility(View.VISIBLE);
						assign_layout.setVisibility(View.GONE);
						tis_load_text.setText("获取班级作业列表请求失败，重试");
						// The retry button requests the list again with whichever subject is
						// current when it is pressed.
						btn_reload.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								getDate(CurrentSubjectId);
								no_list_R_layout.setVisibility(View.GONE);
							}
						});
					}
				});
	}

	/**
	 * Parses the reply {Success, Data}, where Data is itself a JSON string holding SysTime and
	 * Classes. It replaces class_list, builds a new adapter, and switches between the grid and the
	 * message panel.
	 */
	public void getGson(String result) {
		// The spinner is hidden before any check, so empty or failing replies don't leave it
		// running.
		disMissLoading();
		Log.i("Fragment_Assign", "=========================== " + result);
		if (result == null || result.length() == 0) {
			Toast_Util.ToastString(getActivity(), "网络连接失败");
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = new JSONArray();
			if (jsonObject.getBoolean("Success")) {
				JSONObject jsonObjectdata = new JSONObject(jsonObject.getString("Data"));

				Gson gson = new Gson();
				// Clearing first means a reply that holds no classes still drops the earlier list.
				class_list.clear();

				String sysTime = jsonObjectdata.getString("SysTime");
				JSONArray jaArray = null;
				jaArray = jsonObjectdata.getJSONArray("Classes");
				if (jsonObjectdata.getString("Classes") != null
						&& jaArray != null
						&& !jsonObjectdata.getString("Classes").equals("null")) {
					class_list = gson.fromJson(
							jsonObjectdata.getString("Classes"),
							new TypeToken<List<ClassInfo>>() {
							}.getType());

					if (class_list != null && class_list.size() != 0) {
						for (int i1 = 0; i1 < class_list.size(); i1++) {
							Log.i("Fragment_Assign", "+++"
									+ class_list.get(i1).getClassID() + "\n"
									+ class_list.get(i1).getClassName() + "\n"
									+ class_list.get(i1).getGradeID() + "\n"
									+ class_list.get(i1).getSchoolID() + "\n"
									+ class_list.get(i1).getIsEmpty());
						}
						// The adapter gets the server time, the subject, the next button, the grid
						// and mHandler, so it can report selection changes back through message 3.
						assignFragmentAdapter = new AssignFragmentAdapter(
								getActivity(), getActivity(), class_list,
								sysTime, CurrentSubjectId,next_btn,mContentView,mHandler);
						mContentView.setAdapter(assignFragmentAdapter);
						no_list_R_layout.setVisibility(View.GONE);
						assign_layout.setVisibility(View.VISIBLE);
					} else {
						no_list_R_layout.setVisibility(View.VISIBLE);
						assign_layout.setVisibility(View.GONE);
						tis_load_text.setText("您目前没有班级信息");
						// The reload button is hidden here because repeating the request would
						// give the same empty result.
						btn_reload.setVisibility(View.GONE);

					}
				}
			} else {
				assign_layout.setVisibility(View.GONE);
				no_list_R_layout.setVisibility(View.VISIBLE);
				tis_load_text.setText("您没有班级信息哦，请联系学校管理员创建班级吧！");
				btn_reload.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 时间 获取时间弹窗
	 */
	private View getDataPick() {

		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH) + 1;
		int d = calendar.get(Calendar.DATE);
		// The year wheel always starts at the year in calendar, so a stored curYear maps to index
		// curYear - norYear; for example curYear equal to norYear + 1 gives index 1.
		norYear = y;
		if (curYear == 0) {
			curMonth = m;
			curDate = d;
			curYear = y;
		}

		view = inflater.inflate(R.layout.wheel_date_picker, null);
		year = (WheelView) view.findViewById(R.id.year);
		Time_NumericWheelAdapter yearAdapter = new Time_NumericWheelAdapter(
				context, norYear, norYear + 10);
		yearAdapter.setLabel("年");
		year.setViewAdapter(yearAdapter);
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.month);
		Time_NumericWheelAdapter monthAdapter = new Time_NumericWheelAdapter(
				context, 1, 12, "%02d");
		monthAdapter.setLabel("月");
		month.setViewAdapter(monthAdapter);
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.day);
		// The day wheel's range depends on the stored year and month, so it is built through
		// initDay and not with a fixed 1 to 31.
		initDay(curYear, curMonth);
		day.setCyclic(true);
		day.addScrollingListener(scrollListener);

		hour = (WheelView) view.findViewById(R.id.min);
		Time_NumericWheelAdapter hourAdapter = new Time_NumericWheelAdapter(
				context, 0, 23, "%02d");
		hourAdapter.setLabel("时");
		hour.setViewAdapter(hourAdapter);
		hour.setCyclic(true);
		hour.addScrollingListener(scrollListener);

		minute = (WheelView) view.findViewById(R.id.sec);
		Time_NumericWheelAdapter minuteAdapter = new Time_NumericWheelAdapter(
				context, 0, 59, "%02d");
		minuteAdapter.setLabel("分");
		minute.setViewAdapter(minuteAdapter);
		minute.setCyclic(true);
		minute.addScrollingListener(scrollListener);

		year.setVisibleItems(7);
		month.setVisibleItems(7);
		day.setVisibleItems(7);
		hour.setVisibleItems(7);
		minute.setVisibleItems(7);
		// Wheel indices are 0-based: month index = month - 1 and day index = day - 1, while hours
		// and minutes use their value directly.
		year.setCurrentItem(curYear - norYear);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		hour.setCurrentItem(HH);
		minute.setCurrentItem(MM);

		// Any popup still open is closed first, so a second tap doesn't stack popups.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;

		}

		popupWindow = new PopupWindow(view, date_layout.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so the outside-touchable popup can be dismissed by touching
		// outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(date_layout, 0, 0);
		return view;
	}

	// 刷新周 时间
	public void getNewDateTime() {
		// The weekday is worked out from the text in tvDate, so tvDate must be set before this is
		// called.
		weekday.setText("" + Util.getWeekOfDate(tvDate.getText().toString()));
		String date = tvDate.getText().toString();
		// The deadline string is kept as the grid view's tag; this is the same grid view that is
		// passed to AssignFragmentAdapter.
		mContentView.setTag(date);
	}

	/*
	 * 获取月份的天数
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean leapYear = false;
		// A year counts as leap when it divides by 4, so February gives 29 days for a year with
		// remainder 0 and 28 otherwise.
		switch (year % 4) {
		case 0:
			leapYear = true;
			break;
		default:
			leapYear = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = leapYear ? 29 : 28;
			break;
		// Months 4, 6, 9 and 11 fall through to the default of 30 days.
		default:
			day = 30;
			break;
		}
		return day;
	}
	public static String getTime(Date date) {// 日期格式化为 时:分
		// Uses the default locale and time zone, with a 24-hour clock.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(date);
	}
	/**
	 * 按年、月设置日轮的天数
	 */
	private void initDay(int year, int month) {
		Time_NumericWheelAdapter dayAdapter = new Time_NumericWheelAdapter(
				context, 1, getDay(year, month), "%02d");
		dayAdapter.setLabel("日");
		day.setViewAdapter(dayAdapter);
	}

	private void LoadingForTea() {
		loading.setVisibility(View.VISIBLE);
		// The rotation animation is loaded and attached once; later calls only restart it.
		if (mRotateAnimation == null) {
			mRotateAnimation=(RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.refresh);
			mImageView.setAnimation(mRotateAnimation);
		}
		if (mRotateAnimation != null) {
			mRotateAnimation.start();
		}
	}

	private void disMissLoading() {
		loading.setVisibility(View.GONE);
		if (mRotateAnimation != null) {
			mRotateAnimation.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			// Opens the subject menu under the title's right-hand text.
			subjectPopMenu.showAsDropDown(titleRightTextView);
			break;
		}

	}
	//时间滑动监听适配
	Time_OnWheelScrollListener scrollListener = new Time_OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

			// Only logs the date shown when scrolling begins; nothing is changed.
			String dateText = year.getCurrentItem() + norYear + "-"
					+ ((month.getCurrentItem() + 1 < 10) ? ("0" + (month.getCurrentItem() + 1)) : (month.getCurrentItem() + 1))
					+ "-"
					+ ((day.getCurrentItem() + 1 < 10) ? ("0" + (day.getCurrentItem() + 1)) : (day.getCurrentItem() + 1));

			Log.i("new____________________", "" + dateText);

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem();
			int n_month = month.getCurrentItem() + 1;
			int hh = hour.getCurrentItem();
			int mm = minute.getCurrentItem();

			// The day range is rebuilt for the month now selected before the day index is checked
			// against it.
			initDay(n_year + norYear, n_month);
			String dateText;
			String deadline;
			int maxDay = getDay(n_year + norYear, n_month);
			// If the day index is past the new month's end, the date falls back to day 01. For
			// example, day index 30 (the 31st) with month 4: maxDay 30 < 31, so the text ends in
			// "-04-01".
			if (maxDay >= day.getCurrentItem() + 1) {
				dateText = year.getCurrentItem() + norYear + "-"
						+	((month.getCurrentItem() + 1 < 10) ? ("0" + (month.getCurrentItem() + 1)) : (month.getCurrentItem() + 1))
						+ "-"
						+ ((day.getCurrentItem() + 1 < 10) ? ("0" + (day.getCurrentItem() + 1)) : (day.getCurrentItem() + 1));
				deadline = year.getCurrentItem() + norYear + "-"
						+ ((month.getCurrentItem() + 1 < 10) ? ("0" + (month.getCurrentItem() + 1)) : (month.getCurrentItem() + 1))
						+ "-"
						+((day.getCurrentItem() + 1 < 10) ? ("0" + (day.getCurrentItem() + 1)) : (day.getCurrentItem() + 1))
						+ " "
						+ (hh < 10 ? ("0" + hh) : ("" + hh))
						+ ":"
						+ (mm < 10 ? ("0" + mm) : ("" + mm));

			} else {
				dateText = year.getCurrentItem() + norYear + "-"
						+((month.getCurrentItem() + 1 < 10) ? ("0" + (month.getCurrentItem() + 1)) : (month.getCurrentItem() + 1)) + "-" +"01";
				deadline = year.getCurrentItem() + norYear + "-"
						+ ((month.getCurrentItem() + 1 < 10) ? ("0" + (month.getCurrentItem() + 1)) : (month.getCurrentItem() + 1))
						+ "-"
						+ "01"	+ " "
						+ (hh < 10 ? ("0" + hh) : ("" + hh))
						+ ":"
						+ (mm < 10 ? ("0" + mm) : ("" + mm));
			}
			Log.i("weerk+星期", Util.getWeekOfDate("" + dateText));
			Log.i("onScrollingFinished+日期", deadline);
			// Both values are parsed as long and compared. The deadline is accepted only when its
			// value is not smaller than Util.addDateMinut(3).
			long minTime = Long.parseLong(Util.addDateMinut(3));
			long selectedTime = Long.parseLong(Util.getCurrentChuoLong(deadline));
			if (selectedTime >= minTime) {
				MobclickAgent.onEvent(getActivity(), "teacher_modify_deadline");
				tvDate.setText("" + deadline);

				weekday.setText(Util.getWeekOfDate("" + dateText));
				getNewDateTime();
				// The accepted values are stored so the next picker opening restores this year,
				// month, day, hour and minute.
				curYear = year.getCurrentItem() + norYear;
				curMonth = month.getCurrentItem() + 1;
				curDate = day.getCurrentItem() + 1;
				HH=hh;
				MM=mm;
			} else {
				// On rejection the wheels stay where they were, but tvDate and the stored cur
				// values keep the last accepted deadline.
				Toast_Util.ToastString(getActivity(),"选择作业截止时间至少应大于当前时间三小时");
			}
		}
	};
	@Override
	public void onStop() {
		super.onStop();
	}

}

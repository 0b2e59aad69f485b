/*
 * Shows a teacher's task list for one class at a time and lets ongoing tasks be withdrawn. On view
 * creation the class list is read from shared preferences, the first class is selected and its
 * tasks are fetched by GET; getClassManagelListJSON then switches between the loading, empty,
 * error and list views. A popup menu changes the selected class and fetches again, and
 * pull-to-refresh repeats the fetch for classID. A delete gesture from the list view starts a
 * two-step withdrawal: a check request whose reply fills a confirmation dialog, then a POST whose
 * success removes the entry at delPosition, the index shared by onDelete, the dialog and the POST
 * callback.
 */
package com.zalrino.sunnytask.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.sunnytask.activity.ManageDetailsActivity;
import com.zalrino.sunnytask.activity.S_MainCallBack;
import com.zalrino.sunnytask.adapter.ManageFragmentAdapter;
import com.zalrino.sunnytask.info.ClassInfo;
import com.zalrino.sunnytask.info.ClassTasksInfo;
import com.zalrino.sunnytask.myview.DelSlideListView;
import com.zalrino.sunnytask.myview.ListViewonSingleTapUpListenner;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.myview.OnDeleteListioner;
import com.zalrino.sunnytask.myview.PopMenufragmen;
import com.zalrino.sunnytask.myview.PullToRefreshLayout;
import com.zalrino.sunnytask.myview.PullToRefreshLayout.OnRefreshListener;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作业管理fragment
 */
public class ManageFragment extends BaseFragment implements OnDeleteListioner, ListViewonSingleTapUpListenner,
		OnClickListener,OnItemClickListener,OnRefreshListener {

	private LinearLayout mBack;
	private TextView mTitle;
	/**
	 * Rebuilt by getClassList and getGson; the entry whose oclick flag is true marks the selected
	 * class for the popup menu.
	 */
	private List<ClassInfo> class_list = new ArrayList<ClassInfo>();// 班级列表
	/**
	 * Replaced by each successful parse; list view positions index straight into it, so it must
	 * hold the same items the adapter shows.
	 */
	private List<ClassTasksInfo> ClassTasks_list = new ArrayList<ClassTasksInfo>();// 作业列表
	private DelSlideListView listview;//作业列表
	private ManageFragmentAdapter manageFragmentAdapter;// 作业适配器
	/**
	 * Read once in initVar and written to the session in onStop.
	 */
	private String CurrentSubjectId;
	private Context mContext;
	private RelativeLayout No_date,title;
	/**
	 * classID is the class that onRefresh and the retry button reload; LastClassID is set only
	 * inside getGson.
	 */
	private String LastClassID,classID;
	private PopMenufragmen classPopMenu;
	private TextView mClassTitle;
	private RelativeLayout mClassTitleRlayou;
	private TextView titleRightTextView, list_no_tv, tis_load_text;
	private PullToRefreshLayout refreshview;
	private ImageView no_img;
	private TextView no_tv;
	private RelativeLayout no_list_R_layout,loading;
	private Button btn_reload;
	private ImageView mImageView;
	private RotateAnimation mRotateAnimation;
	private MyProgressDialog dialog;
	private S_MainCallBack callback;
	private StringBuffer sb;
	private Session session;
	/**
	 * Withdrawal confirmation dialog; reset to null when closed, and a new one is built only if
	 * this one is null or not showing.
	 */
	AlertDialog dlg;
	private ArrayList<String> subjectNames = new ArrayList<String>();
	private int mPageIndex = 0;

	/**
	 * 无参构造函数
	 */
	public ManageFragment() {

	}

	/**
	 * 带回调的构造函数
	 */
	@SuppressLint("ValidFragment")
	public ManageFragment(S_MainCallBack mCallback) {
		// The callback is used only when the empty-state prompt is tapped in
		// getClassManagelListJSON.
		callback = mCallback;
	}

	// 设置界面布局
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_manage, null);
		mTitle = (TextView) view.findViewById(R.id.title_tv);
		mTitle.setText(getString(R.string.manage_title));

		mBack = (LinearLayout) view.findViewById(R.id.back_iv);
		mBack.setVisibility(View.INVISIBLE);
		titleRightTextView = (TextView) view.findViewById(R.id.tv_right);
		titleRightTextView.setOnClickListener(this);

		listview = (DelSlideListView) view.findViewById(R.id.m_list);// 作业列表
		listview.setDeleteListioner(this);
		listview.setSingleTapUpListenner(this);
		listview.setOnItemClickListener(this);
		No_date = (RelativeLayout) view.findViewById(R.id.no_date);// 无作业
		refreshview = (PullToRefreshLayout) view.findViewById(R.id.refreshview);
		refreshview.setOnRefreshListener(this);
		no_img = (ImageView) view.findViewById(R.id.no_img);
		no_tv = (TextView) view.findViewById(R.id.no_tv);
		no_list_R_layout = (RelativeLayout) view.findViewById(R.id.reload);
		tis_load_text = (TextView) view.findViewById(R.id.tis_load_text);
		btn_reload = (Button) view.findViewById(R.id.btn_reload);
		mImageView = (ImageView) view.findViewById(R.id.img_load);
		loading = (RelativeLayout) view.findViewById(R.id.loading);
		title = (RelativeLayout) view.findViewById(R.id.title);

		mClassTitle = (TextView) view
				.findViewById(R.id.manage_list_title_tv);
		mClassTitleRlayou = (RelativeLayout) view
				.findViewById(R.id.manage_list_title_layout);
		mClassTitleRlayou.setOnClickListener(this);
		list_no_tv = (TextView) view.findViewById(R.id.list_no_tv);

		// Html.fromHtml renders the font tag, so only the middle phrase of the prompt appears
		// coloured.
		sb = new StringBuffer();
		sb.append("您还没有布置过作业，请前往");
		sb.append("<font color=#4BD2F3> 布置作业  \n</font>");
		sb.append("布置作业哦！");
		no_tv.setText(Html.fromHtml(sb.toString()));

		// getClassList sets classID only when at least one class is stored, so with no classes no
		// task request is sent and the no-class message stays.
		initVar();// 初始化全局变量
		getClassList();
		if (classID != null) {
			getClassManagelList(classID);
		}

		return view;
	}
	private void getClassList() {
		Gson gson = new Gson();
		String json = SharedPreferencesUtil.getSubjectAndClass();
		// Gson returns null for a missing stored string, which is why the result is checked for
		// null as well as for being empty.
		class_list = gson.fromJson(json, new TypeToken<List<ClassInfo>>() {
		}.getType());
		// 没有班级：提示，不请求作业列表
		if (class_list == null || class_list.size() == 0) {
			// An empty list replaces null so later class_list.size() calls, such as in onClick, do
			// not throw.
			class_list = new ArrayList<ClassInfo>();
			listview.setVisibility(View.GONE);
			no_list_R_layout.setVisibility(View.VISIBLE);
			tis_load_text.setText("您没有班级信息哦，请联系学校管理员创建班级吧！");
			btn_reload.setVisibility(View.GONE);
			mClassTitleRlayou.setVisibility(View.GONE);
			return;
		}
		// The first class is the default selection; its oclick flag lets the popup show it as
		// chosen.
		classID = class_list.get(0).getClassID();
		class_list.get(0).setOclick(true);
		mClassTitle.setText(class_list.get(0).getClassName());
	}

	/**
	 * 初始化全局变量
	 */
	private void initVar() {
		session = Session.getSession();
		CurrentSubjectId = SharedPreferencesUtil.getCurrentSubjectId();
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.manage_list_title_layout:// 下拉按钮
			// The menu opens only when classes exist. Any open menu is dismissed and a new one
			// built, so it always reflects the current class_list and selection flags.
			if (class_list.size() > 0) {
				if (classPopMenu != null) {
					classPopMenu.dismiss();
					classPopMenu = null;
				}
				if (classPopMenu == null) {
					classPopMenu = new PopMenufragmen(getActivity(), class_list);
					classPopMenu.setPopMenuClickListener(classPopMenuClickListener);
				}
				classPopMenu.showAsDropDown(mClassTitleRlayou);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 作业详情跳转
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ManageDetailsActivity.class);
		// Extras are read from the task at the tapped position; stuNumber is true when the
		// submitted count equals the total, for example 30 of 30 gives true and 28 of 30 gives
		// false.
		intent.putExtra("title", ClassTasks_list.get(position).getTaskTitle());
		intent.putExtra("taskID", ClassTasks_list.get(position).getTaskID());
		intent.putExtra("className", mClassTitle.getText());
		intent.putExtra("isIng", ClassTasks_list.get(position).isEnd());// 已经完成
		intent.putExtra("stuNumber", ClassTasks_list.get(position)
				.getSubmitCount().equals(ClassTasks_list.get(position).getTotalCount()));// 学生完成 和 未完成
		
		getActivity().startActivity(intent);

	}

	/**
	 * 关闭班级下拉菜单
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Dismissing on pause keeps the popup from staying attached while the fragment is not in
		// front.
		if (classPopMenu != null) {
			classPopMenu.dismiss();
			classPopMenu = null;
		}
	}
	/**
	 * 班级选择回调
	 */
	private PopMenufragmen.PopMenuClickListener classPopMenuClickListener = new PopMenufragmen.PopMenuClickListener() {
		@Override
		public void onPopMenuClick(int index) {
			// All flags are cleared and then only the chosen one is set, so with 4 classes and
			// index 2 the flags become false, false, true, false.
			mClassTitle.setText(class_list.get(index).getClassName());
			classID = class_list.get(index).getClassID();
			for(int i=0;i<class_list.size();i++){
				class_list.get(i).setOclick(false);
			}
			class_list.get(index).setOclick(true);
			// 获取所选班级的作业列表
			getClassManagelList(classID);
		};
	};
	

	/**
	 * 解析JSON
	 */
	public void getGson(String resulet) {

		Log.i("Fragment_Assign", "=========================== " + resulet);
		// Expects Success plus a Data object holding LastClassID and Classes; a missing key makes
		// the JSON getters throw, and the catch below only prints the trace.
		if (resulet != null && resulet.length() != 0) {

			try {
				JSONObject jsonObject = new JSONObject(resulet);
				JSONArray jaArray = new JSONArray();
				boolean Success = jsonObject.getBoolean("Success");
				if (Success) {
					JSONObject jsonObject2 = new JSONObject(jsonObject.getString("Data"));
					Gson gson = new Gson();
					LastClassID = jsonObject2.getString("LastClassID");
					jaArray = jsonObject2.getJSONArray("Classes");
					if (jsonObject2.getString("Classes") != null
							&& jaArray != null
							&& !jsonObject2.getString("Classes").equals("null")) {
						class_list = gson.fromJson(
								jsonObject2.getString("Classes"),
								new TypeToken<List<ClassInfo>>() {
								}.getType());
						if (class_list == null || class_list.size() == 0) {
							listview.setVisibility(View.GONE);
							no_list_R_layout.setVisibility(View.VISIBLE);
							tis_load_text.setText("您没有班级信息哦，请联系学校管理员创建班级吧！");
							btn_reload.setVisibility(View.VISIBLE);
							mClassTitleRlayou.setVisibility(View.GONE);
							disMissLoading();
						} else {
							disMissLoading();
							// A saved selected class id overrides the server's LastClassID, but
							// only if it matches one of the returned classes.
							if (!StringUtils.isEmpty(SharedPreferencesUtil
									.getSelectClassId())) {
								for (int i = 0; i < class_list.size(); i++) {
									if (SharedPreferencesUtil.getSelectClassId()
											.equals(class_list.get(i).getClassID())) {
										LastClassID = SharedPreferencesUtil
												.getSelectClassId();
										break;
									}
								}

							}
							// The loop breaks on its first pass, so an empty LastClassID falls
							// back to the first class's id.
							if (LastClassID == null || "".equals(LastClassID))
								for (int i = 0; i < class_list.size(); i++) {
									LastClassID = class_list.get(i).getClassID();
									break;
								}
							// 选中与LastClassID对应的班级
							for (int j = 0; j < class_list.size(); j++) {
								if (LastClassID.equals(class_list.get(j)
										.getClassID())) {
									class_list.get(j).setOclick(true);
									mClassTitle.setText(class_list.get(j)
											.getClassName());
								}
							}

							getClassManagelList(LastClassID);

						}

					} else {

						disMissLoading();
					}

				} else {

					disMissLoading();
					listview.setVisibility(View.GONE);
					no_list_R_layout.setVisibility(View.VISIBLE);
					tis_load_text.setText("您没有班级信息哦，请联系学校管理员创建班级吧！");
					btn_reload.setVisibility(View.GONE);
					mClassTitleRlayou.setVisibility(View.GONE);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			Toast_Util.ToastString(mContext, "网络连接失败");

		}

	}

	/**
	 * 获取班级作业列表
	 */
	@SuppressLint("NewApi")
	private void getClassManagelList(String classID) {
		// 设置title为可见
		mClassTitleRlayou.setVisibility(View.VISIBLE);
		// The spinner replaces the list and the error panel until a response arrives.
		LoadingForTea();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ClassID", classID);// 班级ID
		params.addQueryStringParameter("UserID", SharedPreferencesUtil.getUserID());// 用户ID
		// limit and skip are both sent as 0; onLoadMore never requests another page.
		params.addQueryStringParameter("limit", 0+"");
		params.addQueryStringParameter("skip", 0+"");

		// The list request uses the instance from MyHttpUtils, while the withdrawal requests below
		// each create a new HttpUtils.
		HttpUtils httpUtils = MyHttpUtils
				.getInstence(getActivity().getApplicationContext());

		httpUtils.send(HttpRequest.HttpMethod.GET, "http://homework.example//api/TeacherTask/GetClassTasks", params,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						// The callback is typed as Object, so the body is cast to String before
						// parsing.
						String resulet = (String) responseInfo.result;
						try {
							getClassManagelListJSON(resulet);
						} catch (Exception e) {
							// Only the progress dialog is closed here; the spinner was already
							// hidden at the start of the parse.
							disMissDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						disMissLoading();
						listview.setVisibility(View.GONE);
						no_list_R_layout.setVisibility(View.VISIBLE);
						tis_load_text.setText("获取班级作业列表请求失败，重试");
						// Each failure binds a new retry listener that fetches the same classID
						// again.
						btn_reload.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								getClassManagelList(classID);
							}
						});

						Toast_Util.ToastTisString(mContext, "获取班级作业列表请求失败，重试");
					}
				});

	}

	/**
	 * 解析JSON
	 */
	public void getClassManagelListJSON(String resulet) {
		// The spinner is hidden before parsing, whatever the outcome; disMissLoading also makes
		// the list visible, so the branches below set the final visibility themselves.
		disMissLoading();

		Log.i("Fragment_Assign", "=========================== " + resulet);
		if (resulet != null && resulet.length() != 0) {

			try {
				JSONObject jsonObject = new JSONObject(resulet);
				boolean Success = jsonObject.getBoolean("Success");
				if (Success) {
					Gson gson = new Gson();
					// The old list is cleared and then the reference is replaced by Gson's new
					// list, which the new adapter below receives.
					if (ClassTasks_list != null) {
						ClassTasks_list.clear();
					}
					ClassTasks_list = gson.fromJson(
							jsonObject.getString("Data"),
							new TypeToken<List<ClassTasksInfo>>() {
							}.getType());

					// With no tasks the refresh layout is hidden and the empty prompt is shown;
					// tapping the prompt hands control to callback.update().
					if (ClassTasks_list == null || ClassTasks_list.size() == 0) {
						refreshview.setVisibility(View.GONE);
						no_list_R_layout.setVisibility(View.GONE);
						No_date.setVisibility(View.VISIBLE);
						mClassTitleRlayou.setVisibility(View.VISIBLE);
						no_tv.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								callback.update();
							}
						});
					} else {
						no_list_R_layout.setVisibility(View.GONE);
						No_date.setVisibility(View.GONE);
						refreshview.setVisibility(View.VISIBLE);
						listview.setVisibility(View.VISIBLE);

						mClassTitleRlayou.setVisibility(View.VISIBLE);
						// A new adapter is built on each load, and this fragment is also
						// registered as its delete listener.
						manageFragmentAdapter = new ManageFragmentAdapter(mContext, ClassTasks_list);
						manageFragmentAdapter.setOnDeleteListioner(this);
						listview.setAdapter(manageFragmentAdapter);

					}

				}

			} catch (Exception e) {

			}

		} else {

			Toast_Util.ToastString(mContext, "网络连接失败");
		}
	}

	@Override
	public void onSingleTapUp() {
	}

	@Override
	public boolean isCandelete(int position) {
		// The ternary applies to the whole conjunction: a valid position returns the inverse of
		// isEnd, so only tasks that have not ended can be deleted, and a negative position returns
		// false.
		return position >= 0 && ClassTasks_list.get(position) != null ? !ClassTasks_list
				.get(position).isEnd() : false;
	}

	/**
	 * 删除
	 * 
	 */
	@Override
	public void onDelete(int position) {
		// A non-cancelable progress dialog stays up until MyDialog or the check request's failure
		// handler closes it.
		Loading();
		// The index is kept so the dialog and the POST callback act on the same task.
		delPosition = position;

		checkBeforeUndoTask(ClassTasks_list.get(delPosition).getTaskID().toString());

	}

	int delPosition = 0;

	/**
	 * 撤销前检查请求
	 * 
	 * @param taskID
	 */
	private void checkBeforeUndoTask(String taskID) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("TaskID", taskID);
		HttpUtils httpUtils = new HttpUtils();
		// The check is a GET with only TaskID; its reply decides what the dialog says and whether
		// confirm acts.
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://homework.example//api/TeacherTask/CheckBeforeUndoTask",
				params, new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						String resulet = (String) responseInfo.result;
						try {

							JSONObject jsonObject = new JSONObject(resulet);
							boolean Success = jsonObject.getBoolean("Success");
							String msg = "";
							// On success Data holds the prompt text, otherwise Message does; both
							// go into the same dialog, and Success decides whether confirm does
							// anything.
							if (Success) {
								msg = jsonObject.getString("Data");
							} else {
								msg = jsonObject.getString("Message");// 提示信息
							}
							// Skips building a second dialog while one is still showing.
							if (dlg == null || !dlg.isShowing()) {
								MyDialog(Success, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						disMissDialog();
						Toast_Util.ToastTisString(mContext, "撤销请求失败，重试");

					}
				});
	}

	/**
	 * 删除第一次确定后请求
	 * 
	 * @param taskID
	 */
	@SuppressLint("NewApi")
	private void confirmUndoTask(String taskID) {
		RequestParams params = new RequestParams();
		// Unlike the check, the confirmation sends TaskID as a POST body parameter.
		params.addBodyParameter("TaskID", taskID);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://homework.example//api/TeacherTask/ConfirmUndoTask",
				params, new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						String resulet = (String) responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(resulet);
							boolean Success = jsonObject.getBoolean("Success");
							if (Success) {
								// The list view's deleteItem is called, then the entry at
								// delPosition is removed and the adapter refreshed; this relies on
								// delPosition still indexing the same task, which holds only if no
								// reload replaced ClassTasks_list in between.
								listview.deleteItem();
								ClassTasks_list.remove(delPosition);
								manageFragmentAdapter.notifyDataSetChanged();
								// Records a Umeng analytics event for the withdrawal.
								MobclickAgent.onEvent(getActivity(),
										"teacher_delete_homework");
								Toast_Util.ToastTisString(mContext, "作业撤销成功");
							} else {
								// On a failed withdrawal the adapter is refreshed without removing
								// anything.
								manageFragmentAdapter.notifyDataSetChanged();
								Toast_Util.ToastTisString(mContext, "作业撤销失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {

						Toast_Util.ToastTisString(mContext, "撤销请求失败，重试");
					}
				});
	}

	/**
	 * 删除弹窗
	 * 
	 * @param isOff
	 *            可不可以删除
	 * @param prompt_content
	 *            提示内容
	 */
	private void MyDialog(final boolean isOff, final String prompt_content) {
		// Closes the progress dialog opened by onDelete before the confirmation appears.
		disMissDialog();
		dlg = new android.app.AlertDialog.Builder(getActivity()).create();
		// The custom layout is set on the dialog's window after show(), so the buttons are looked
		// up in that window.
		dlg.show();
		Window window = dlg.getWindow();

		window.setContentView(R.layout.s_dialog_removebinding);
		TextView textView_tips = (TextView) window
				.findViewById(R.id.textView_tips);
		Button button_confirm = (Button) window
				.findViewById(R.id.button_confirm);
		button_confirm.setText("确定");
		Button button_cancel = (Button) window.findViewById(R.id.button_cancel);
		button_cancel.setText("取消");
		if (prompt_content != null) {
			textView_tips.setText(prompt_content);
		}
		button_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the check failed, confirm does nothing and the dialog stays open; only
				// cancel closes it.
				if (isOff) {
					confirmUndoTask(ClassTasks_list.get(delPosition).getTaskID()
							.toString());
					dlg.dismiss();
					dlg = null;
				}
			}
		});

		button_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel calls the list view's deleteItem, the same call made after a successful
				// withdrawal, before closing the dialog.
				listview.deleteItem();
				if (dlg != null) {
					dlg.dismiss();
					dlg = null;
				}
			}
		});
	}

	/**
	 * 开启动画管理界面加载界面
	 */
	private void LoadingForTea() {
		loading.setVisibility(View.VISIBLE);
		no_list_R_layout.setVisibility(View.GONE);
		listview.setVisibility(View.GONE);
		// The rotation is loaded again on every call and attached to the loading image before
		// starting.
		mRotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				mContext, R.anim.refresh);
		mImageView.setAnimation(mRotateAnimation);

		if (mRotateAnimation != null) {
			mRotateAnimation.start();
		}
	}

	/**
	 * 关闭动画管理界面
	 */
	private void disMissLoading() {
		// The list is always made visible here, so callers that need the error or empty view must
		// change visibility after this call.
		loading.setVisibility(View.GONE);
		no_list_R_layout.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		if (mRotateAnimation != null) {
			mRotateAnimation.cancel();
		}

	}

	/**
	 * 加载提示
	 */
	private void Loading() {
		// No second dialog is made while one exists; disMissDialog resets the reference only if
		// the dialog is showing.
		if (dialog == null) {
			dialog = new MyProgressDialog(mContext, "数据加载中。。。");
			dialog.show();
			dialog.setCancelable(false);
		}

	}

	/**
	 * 关闭加载提示
	 */
	private void disMissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}

	}
	@Override
	public void onStop() {
		super.onStop();
		// The subject id read in initVar is stored in the session under mManageSubjectId.
		session.put("mManageSubjectId", CurrentSubjectId);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// refreshFinish is reported right after the request is sent, not when the response
		// arrives; the list parser shows the refresh layout again.
		if (NetWorkHelper.IsHaveInternet(getActivity())) {
			refreshview.setVisibility(View.GONE);
			getClassManagelList(classID);
			refreshview.refreshFinish(PullToRefreshLayout.SUCCEED);
		} else {
			Toast_Util.ToastString(getActivity(), getString(R.string.no_network));
			refreshview.refreshFinish(PullToRefreshLayout.FAIL);
		}
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Online, load-more always reports NO_MORE, since each class's tasks come in a single
		// request.
		if (NetWorkHelper.IsHaveInternet(getActivity())) {
			refreshview.loadmoreFinish(PullToRefreshLayout.NO_MORE);
		} else {
			Toast_Util.ToastString(getActivity(), getString(R.string.no_network));
			refreshview.loadmoreFinish(PullToRefreshLayout.FAIL);
		}
	}
}

/*
 * Shows one student's task report. loadData reads the stuTaskID and name extras, shows a blocking
 * progress dialog and sends a GET with StuTaskID as the query parameter. The success callback
 * passes the response text to getGson. getGson dismisses the dialog, reads the Success/Data
 * envelope, fills the date, time-spent and score views, and binds the Gson-decoded QuestionList to
 * the list view through ClassListDetailsAdapter. The StuTaskID field taken from the response is
 * what the details button later forwards, so it is null until a report has been parsed.
 */
package com.zalrino.sunnytask.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.sunnytask.adapter.ClassListDetailsAdapter;
import com.zalrino.sunnytask.info.QuestionInfo;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.QuestionUtil;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级任务完成情况详情页面
 */
public class ManageDetailsClassDetailsActivity extends BaseActivity {
	/**
	 * Holds the activity itself; it is used as the context for toasts and the adapter.
	 */
	private Context mContext;
	private TextView mTitle;
	TextView textView_score, textView_date_tv, textView_time_tv;
	ImageView img_sorce;
	ListView listView;
	Button datails_button; // 点击查看详情
	private ClassListDetailsAdapter classListDetailsAdapter;
	/**
	 * getGson clears this list and then replaces it with the Gson-decoded list, so each successful
	 * parse gives the adapter a fresh list.
	 */
	private List<QuestionInfo> questionInfo_list = new ArrayList<QuestionInfo>();
	/**
	 * Each Loading call creates a new dialog here, and disMissDialog closes only the latest one.
	 */
	private MyProgressDialog dialog;
	/**
	 * Filled as strings from the response's Data object in getGson.
	 */
	String StuTaskID, TrueName, SubmitDate, SpendTime, StuScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onEvent(getApplicationContext(), "teacher_score_detail");
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.class_fragment_item_details);

		mTitle = (TextView) findViewById(R.id.title_tv);
		textView_score = (TextView) findViewById(R.id.textView_score);
		img_sorce = (ImageView) findViewById(R.id.img_sorce);
		textView_date_tv = (TextView) findViewById(R.id.textView_date_tv);
		textView_time_tv = (TextView) findViewById(R.id.textView_time_tv);
		listView = (ListView) findViewById(R.id.details_list);
		datails_button = (Button) findViewById(R.id.class_fragment_item_datails_button);
		// Opens TaskDetailActivity in "TeaDetail" mode with the StuTaskID read from the report,
		// not the one received in the intent extras.
		datails_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ManageDetailsClassDetailsActivity.this,
						TaskDetailActivity.class);
				intent.putExtra("type", "TeaDetail");
				intent.putExtra("id", StuTaskID);
				startActivity(intent);

			}
		});

		findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	@Override
	protected void loadData() {
		// With no extras, no request is sent and the title keeps its layout text.
		if (getIntent().getExtras() != null) { // 如果不为空 获取Bundle中的数据
			String stuTaskID = getIntent().getExtras().getString("stuTaskID");
			getStuTaskReport(stuTaskID);
			// String concatenation turns an absent name extra into the literal text "null" before
			// "的作业".
			mTitle.setText(getIntent().getExtras().getString("name") + "的作业");
		}
	}

	/**
	 * 获取学生任务报告
	 * 
	 * @param stuTaskID
	 */
	@SuppressLint("NewApi")
	private void getStuTaskReport(String stuTaskID) {
		// The dialog cannot be cancelled, so the screen stays blocked until getGson or onFailure
		// dismisses it.
		Loading("数据加载中。。。");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("StuTaskID", stuTaskID);
		HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.school.example//api/StudentTask/GetStuTaskReport", params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						// The callback is typed Object, so the body is cast to String; getGson
						// handles a null or empty result.
						String result = (String) responseInfo.result;
						try {
							getGson(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						disMissDialog();
						Toast_Util.ToastString(mContext, "请求数据失败");
					}
				});
	}

	public void getGson(String result) {
		// Dismissing first means every path closes the dialog, including Success false, which
		// leaves the views unchanged.
		disMissDialog();
		Log.i("Fragment_Assign", "=========================== " + result);
		if (result == null || result.length() == 0) {
			disMissDialog();
			Toast_Util.ToastString(mContext, "网络连接失败");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The response is an envelope with a boolean Success and a Data value whose string
				// form is parsed again as a JSON object.
				boolean success1 = jsonObject.getBoolean("Success");
				JSONArray jaArray = new JSONArray();
				if (success1) {
					JSONObject jsonObject2 = new JSONObject(jsonObject.getString("Data"));
					Gson gsonTemp = new Gson();
					questionInfo_list.clear();
					StuTaskID = jsonObject2.getString("StuTaskID");
					TrueName = jsonObject2.getString("TrueName");
					SubmitDate = jsonObject2.getString("SubmitDate");
					// Shows the weekday label, then two spaces, then the raw SubmitDate text.
					textView_date_tv.setText(Util.getWeekOfDate(SubmitDate) + "  "
							+ SubmitDate);
					SpendTime = jsonObject2.getString("SpendTime");
					// SpendTime arrives as integer text; non-numeric text throws
					// NumberFormatException, which lands in the catch below and shows the
					// parse-failure toast.
					textView_time_tv.setText(QuestionUtil.transfationTime(Integer
							.valueOf(SpendTime)));
					StuScore = jsonObject2.getString("StuScore");
					// A score of 0 or more is shown as a number; a negative score such as -1 hides
					// the text and shows the smile image instead.
					if (Integer.parseInt(StuScore) >= 0) {
						textView_score.setText("" + StuScore);
					 textView_score.setVisibility(View.VISIBLE);
					 img_sorce.setVisibility(View.GONE);
					}else {
						textView_score.setVisibility(View.GONE);
						img_sorce.setVisibility(View.VISIBLE);
						img_sorce.setImageResource(R.drawable.exercise_result_smile);
					} 

					// getJSONArray throws when QuestionList is absent or not an array, which ends
					// parsing in the catch after the date, time and score views are already
					// filled.
					jaArray = jsonObject2.getJSONArray("QuestionList");
					if (jsonObject2.getString("QuestionList") == null
							|| jaArray == null
							|| jsonObject2.getString("QuestionList").equals("null")) {
					} else {
						// The array's string form is decoded again with Gson into QuestionInfo
						// objects.
						questionInfo_list = gsonTemp.fromJson(
								jsonObject2.getString("QuestionList"),
								new TypeToken<List<QuestionInfo>>() {
								}.getType());
						// An empty or null list leaves any adapter the ListView already had.
						if (questionInfo_list == null
								|| questionInfo_list.size() == 0) {

						} else {
							classListDetailsAdapter = new ClassListDetailsAdapter(
									mContext, questionInfo_list);
							listView.setAdapter(classListDetailsAdapter);
						}
					}
				}
			} catch (Exception e) {
				disMissDialog();
				Toast_Util.ToastTisString(mContext, "解析失败，请返回重试");
			}

		}

	}

	private void Loading(String loadingString) {
		dialog = new MyProgressDialog(this, loadingString);
		dialog.show();
		// setCancelable(false) keeps the back key from closing the dialog.
		dialog.setCancelable(false);
	}

	/**
	 * Does nothing when no dialog was created or it is already hidden, so several paths can call
	 * it.
	 */
	private void disMissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

}

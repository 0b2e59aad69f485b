/*
 * Fetches wrong rates per knowledge point for one task with a POST and shows them as histogram
 * bars plus a summary sentence. Each rate falls into one band: at most 20, above 20 and below 50,
 * or 50 and up; the summary names the points of the highest of the top two bands that has any, or
 * gives a general remark when all are at most 20, and any point of 50 or more makes the button
 * open TaskDetailActivity instead of a dialog. A reply can come before or after the view exists:
 * getGson draws at once when isCreate is set, otherwise onCreateView draws from the stored list
 * through dataIsGet.
 */
package com.zalrino.sunnytask.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.myview.HistogramView;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ErrorAnalysisFragment extends Fragment {

	/**
	 * Replaced by the Gson result on each successful reply and read by both drawing paths.
	 */
	private List<knowldgeInfo> knowldgeInfo_list = new ArrayList<knowldgeInfo>();
	private HistogramView histogramView;

	private TextView textView_date;
	/**
	 * Index-aligned with xWeeks: date[i] is the integer wrong rate drawn as bar i, xWeeks[i] its
	 * knowledge name.
	 */
	private int[] date;
	private String[] xWeeks;

	private String taskID;
	private Context mContext;
	private MyProgressDialog dialog;
	/**
	 * isCreate is set in onCreateView, dataIsGet after a non-empty reply, isInit after any reply
	 * reaching onSuccess.
	 */
	boolean isCreate;
	boolean dataIsGet;
	boolean isInit;
	AlertDialog dlg;
	private String className = "";
	/**
	 * Only ever set to true, so once a reply had a rate of 50 or more the button keeps opening the
	 * detail screen.
	 */
	boolean showDialog = false;
	public ErrorAnalysisFragment() {
	}

	public ErrorAnalysisFragment(String taskID, String className) {
		this.taskID = taskID;
		this.className = className;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		MobclickAgent.onEvent(getActivity(), "teacher_wrong_analyze");
		mContext = this.getActivity();
		View view = inflater.inflate(R.layout.error_analysis_fragment, null);

		view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Without high rates the button disables itself and shows the analysis
						// dialog, so it reacts once per view.
						if(showDialog){
							Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("type", "hightWrongLook");
							bundle.putString("id", taskID);
							intent.putExtras(bundle);
							startActivity(intent);	
						}else{
							v.setClickable(false);
							v.setBackgroundResource(R.drawable.login_next);
							dlg = new AlertDialog.Builder(getActivity()).create();
							dlg.setCancelable(true);
							dlg.setCanceledOnTouchOutside(true);
							dlg.show();
							dlg.getWindow().setContentView(R.layout.s_dialog_error_anlysis_fragment);
						}
						
					}
				});

		ViewUtils.inject(getActivity());

		histogramView = (HistogramView) view.findViewById(R.id.histogram);
		textView_date = (TextView) view.findViewById(R.id.textView_date);
		isCreate = true;
		// Reply arrived before the view existed: draw it now with the same banding as getGson.
		if(dataIsGet)
		{
			
			// Example: rates "10","35","60" for A, B, C give date {10,35,60}; A only sets is20, B
			// appends "B,", C appends "C,", and is50 = 1 so the summary names C alone.
			boolean is20 = false;
			int is50 = 0;
			int is20or50 = 0;
			date = new int[knowldgeInfo_list.size()];
			xWeeks = new String[knowldgeInfo_list.size()];
			
			StringBuffer sb = new StringBuffer();
			StringBuffer sb1 = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();
			sb.append("亲爱的老师，您好！该班级");
			for (int i = 0; i < knowldgeInfo_list.size(); i++) {
				date[i] = Integer.parseInt(knowldgeInfo_list.get(i).getWrongRate());
				xWeeks[i] = knowldgeInfo_list.get(i).getKnowldgeName();
				if(date[i]<=20){
					is20 = true;
					continue;
				}else if(date[i]>20 && date[i]<50){
					is20or50++;
					sb1.append(knowldgeInfo_list.get(i).getKnowldgeName()+",");
				}else if(date[i]>=50){
					is50++;
					sb2.append(knowldgeInfo_list.get(i).getKnowldgeName()+",");
				}
			}
			if(is50>=1){
				showDialog = true;
				// is50 of at least 1 means sb2 holds at least one name, so there is a trailing
				// comma to drop.
				sb2.deleteCharAt(sb2.length()-1);
				sb.append("本次作业的错误点主要集中在"+sb2.toString()+"项。");
			}else{
				if(is20or50>=1){
					sb1.deleteCharAt(sb1.length()-1);
					sb.append("本次作业的错误点主要集中在"+sb1.toString()+"项。");
				}else{
					// Reached only when every rate is 20 or less, since the list here is
					// non-empty.
					if(is20){
					sb.append("本次作业表现良好，错误率占比均不高。");
					}
				}
				
			}
			 
			
			textView_date.setText(sb);
			histogramView.setProgress(date, xWeeks);
		}else if(!isInit) {
			date = new int[] { 0, 0, 0, 0, 0 };
			xWeeks = new String[] { "", "", "", "", "" };
			histogramView.setProgress(date, xWeeks);
		}

		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if(mContext == null){
				mContext = (Context) Session.getSession().get("ManageDetailsActivity");
			}
			loadDate();
		}
	}
	private void loadDate() {
		// Each true visibility hint resets the bars to five zeros and sends a new POST.
		date = new int[] { 0, 0, 0, 0, 0 };
		xWeeks = new String[] { "", "", "", "", "" };
		// Made visible before onCreateView: the view is not there yet, and onCreateView draws it.
		if (histogramView != null) {
			histogramView.setProgress(date, xWeeks);
		}
		post();

	}

	@SuppressLint("NewApi") private void post() {
		// Loading creates a spinner only when none is held, so repeated visibility hints do not
		// stack them.
		Loading("数据加载中。。。");
		RequestParams params = new RequestParams();
		params.addBodyParameter("TaskID", taskID);
		params.addBodyParameter("SubjectID",SharedPreferencesUtil.getCurrentSubjectId());
		HttpUtils httpUtils = MyHttpUtils.getInstence(getActivity());
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://teacher-api.example//api/TeacherTask/GetWrongAnalysis",params, new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						isInit = true;
						String result = (String) responseInfo.result;
						try {
							getGson(result);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						disMissDialog();
						Toast_Util.ToastString(mContext, "请求数据失败");
					}
				});

	}

	public void getGson(String result) {
		disMissDialog();
		Log.i("Fragment_Assign", "=========================== " + result);
		if ("" == result || result == null || result.length() == 0) {
			Toast_Util.ToastString(mContext, "网络连接失败");
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean Success = jsonObject.getBoolean("Success");
			if (Success) {

				Gson gson = new Gson();
				knowldgeInfo_list.clear();

				knowldgeInfo_list = gson.fromJson(jsonObject.getString("Data"),
						new TypeToken<List<knowldgeInfo>>() {
						}.getType());
				// Only a non-empty list marks the data as got and is drawn; an empty one leaves
				// the bars as they were, five zeros after loadDate.
				if (knowldgeInfo_list != null
						&& knowldgeInfo_list.size() != 0) {
				dataIsGet = true;
				}
				if (knowldgeInfo_list != null && knowldgeInfo_list.size() != 0 ) {
					// Before the view exists the list is only stored, and onCreateView draws it
					// through dataIsGet.
					if(isCreate){
					boolean is20 = false;
					int is50 = 0;
					int is20or50 = 0;
					date = new int[knowldgeInfo_list.size()];
					xWeeks = new String[knowldgeInfo_list.size()];
					
					StringBuffer sb = new StringBuffer();
					StringBuffer sb1 = new StringBuffer();
					StringBuffer sb2 = new StringBuffer();
					sb.append("亲爱的老师，您好！该班级");
					for (int i = 0; i < knowldgeInfo_list.size(); i++) {
						// A rate that is not a plain integer, such as "12.5", makes parseInt throw
						// and ends in the parse-failure toast.
						date[i] = Integer.parseInt(knowldgeInfo_list.get(i).getWrongRate());
						xWeeks[i] = knowldgeInfo_list.get(i).getKnowldgeName();
						if(date[i]<=20){
							is20 = true;
							continue;
						}else if(date[i]>20 && date[i]<50){
							is20or50++;
							sb1.append(knowldgeInfo_list.get(i).getKnowldgeName()+",");
						}else if(date[i]>=50){
							is50++;
							sb2.append(knowldgeInfo_list.get(i).getKnowldgeName()+",");
						}
					}
					if(is50>=1){
						showDialog = true;
						sb2.deleteCharAt(sb2.length()-1);
						sb.append("本次作业的错误点主要集中在"+sb2.toString()+"项。");
					}else{

						if(is20or50>=1){
							sb1.deleteCharAt(sb1.length()-1);
							sb.append("本次作业的错误点主要集中在"+sb1.toString()+"项。");
						}else{
							if(is20){
							sb.append("本次作业表现良好，错误率占比均不高。");
							}
						}
					}
					
					
					textView_date.setText(sb);
					histogramView.setProgress(date, xWeeks);
					}
				}
			} else {
				// A false Success shows the server's Message text.
				Toast_Util.ToastString(getActivity(),
						jsonObject.get("Message").toString());
			}

		} catch (Exception e) {
			Toast_Util.ToastTisString(getActivity(), "解析失败，请返回重试");
		}

	}
	/**
	 * Closes the spinner, then shows the same dialog layout the button uses, without its cancel
	 * settings.
	 */
	private void Dialog() {
		disMissDialog();
		dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.show();
		dlg.getWindow().setContentView(R.layout.s_dialog_error_anlysis_fragment);
	}

	/**
	 * Gson target for each Data entry: field names must match the JSON keys, and all three values
	 * stay strings, WrongRate being parsed later.
	 */
	public class knowldgeInfo {
		private String KnowledgeID;
		private String KnowldgeName;
		private String WrongRate;

		public String getKnowledgeID() {
			return KnowledgeID;
		}

		public void setKnowledgeID(String knowledgeID) {
			KnowledgeID = knowledgeID;
		}

		public String getKnowldgeName() {
			return KnowldgeName;
		}

		public void setKnowldgeName(String knowldgeName) {
			KnowldgeName = knowldgeName;
		}

		public String getWrongRate() {
			return WrongRate;
		}

		public void setWrongRate(String wrongRate) {
			WrongRate = wrongRate;
		}

	}

	private void Loading(String message) {
		if (dialog == null) {
			dialog = new MyProgressDialog(mContext, message);
			dialog.show();
			dialog.setCancelable(false);
		}

	}

	private void disMissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			// Clearing the field lets the next Loading call create a fresh spinner.
			dialog = null;

		}
	}
}

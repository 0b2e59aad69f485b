/*
 * Shows the school message list. Each onResume calls post(), which shows a spinning loading view
 * and sends a GET with the saved UserID through the shared xUtils HttpUtils. A successful response
 * goes to getGson, which hides the spinner, checks the JSON Success flag and either binds the
 * parsed Data list to the ListView or shows the empty-list layout. A failed request shows the
 * reload layout instead, and its button runs post() again. Every step toggles the same four views
 * (loading, no_list_R_layout, reload, listview), so whichever step runs last decides what is
 * visible.
 */
package com.zalrino.sunnytask.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.sunnytask.activity.SchoolConnectDetailsActivty;
import com.zalrino.sunnytask.adapter.SchoolConnectFragmentAdapter;
import com.zalrino.sunnytask.info.SchoolMessagesInfo;
import com.zalrino.sunnytask.myview.CollapsibleTextView;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 学校消息fragment
 *
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SchoolConnectFragment extends BaseFragment implements View.OnClickListener {
	// 返回按钮，列表
	private LinearLayout mBack, right_ll;
	// title
	private TextView mTitle;
	/**
	 * Loaded on the first LoadingForTea and reused after that; each load starts it and
	 * disMissLoading cancels it.
	 */
	private RotateAnimation mRotateAnimation;
	// 中间刷新按钮，中间错误显示布局
	private RelativeLayout no_list_R_layout, reload, loading;
	private Button btn_reload;
	// 错误提示
	private TextView tis_load_text;
	// 刷新动画
	private ImageView mImageView;
	private MyProgressDialog dialog;
    private Context mContext;
    private ListView listview;
    private ImageView right_iv;
    private SchoolConnectFragmentAdapter schoolConnectFragmentAdapter;
    /**
     * Starts empty and is replaced by each successful parse; getGson treats a null result the same
     * as an empty list.
     */
    private List<SchoolMessagesInfo> SchoolMessagesInfo_list=new ArrayList<>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_school_connect, null);
		mTitle = (TextView) view.findViewById(R.id.title_tv);//顶部标题
		mTitle.setText(getString(R.string.school_title));//标题内容
		mBack = (LinearLayout) view.findViewById(R.id.back_iv);//返回按钮
		mBack.setVisibility(View.INVISIBLE);
		right_ll = (LinearLayout) view.findViewById(R.id.right_ll);
		right_ll.setVisibility(View.VISIBLE);
		no_list_R_layout = (RelativeLayout) view
				.findViewById(R.id.s_c_no_layout);
		reload = (RelativeLayout) view.findViewById(R.id.reload);
		tis_load_text = (TextView) view.findViewById(R.id.tis_load_text);//提示信息
		btn_reload = (Button) view.findViewById(R.id.btn_reload);
		btn_reload.setOnClickListener(this);
		mImageView = (ImageView) view.findViewById(R.id.img_load);
		loading = (RelativeLayout) view.findViewById(R.id.loading);
		right_ll.setOnClickListener(this);
		listview=(ListView)view.findViewById(R.id.s_c_list);
		new CollapsibleTextView(mContext, null);
		
		return view;
	}
	/**
	 * Runs on every resume, so coming back from the details activity or any other screen fetches
	 * the list again.
	 */
	public void onResume() {
		super.onResume();
		post();
	}
	@SuppressLint("NewApi")
	private void post(){
		LoadingForTea();
		String userID=SharedPreferencesUtil.getUserID();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("UserID", userID);
		HttpUtils httpUtils=MyHttpUtils.getInstence(getActivity());
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://school-api.example//api/Account/GetSchoolMessages", params, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				// The callback is typed Object, so this line assumes the body arrives as a String;
				// any exception escaping getGson is printed and dropped.
				String result = (String)responseInfo.result;
				try {
					getGson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			@Override
			public void onFailure(HttpException e, String s) {
				// Hides the spinner first, because disMissLoading also makes the list visible; the
				// next lines then hide the list again and show reload.
				disMissLoading();
				no_list_R_layout.setVisibility(View.GONE);
				reload.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}		
		});
	}
	/**
	 * Gets the raw response body. disMissLoading runs first and makes the list visible, so a body
	 * whose Success is false, or that fails to parse, leaves the previous adapter's rows on screen
	 * with no error view. A null or empty body only shows a toast.
	 */
	public void getGson(String result){
		disMissLoading();
		Log.i("Fragment_Assign", "=========================== "+result);
		if (result!=null&&result.length()!=0) {
			try {
				JSONObject jsonObject=new JSONObject(result);
				boolean Success=jsonObject.getBoolean("Success");
				if (Success) {
					Gson gson=new Gson();
					// getString turns the Data value back into JSON text for Gson, so Data must be
					// an array of SchoolMessagesInfo-shaped objects.
					SchoolMessagesInfo_list=gson.fromJson(jsonObject.getString("Data"), new TypeToken<List<SchoolMessagesInfo>>(){}.getType());
					if (SchoolMessagesInfo_list==null||SchoolMessagesInfo_list.size()==0) {
						no_list_R_layout.setVisibility(View.VISIBLE);
						reload.setVisibility(View.GONE);
					}else {
						// A new adapter is built on each load; mHandler lets its rows send
						// messages back to the handler below.
						schoolConnectFragmentAdapter=new SchoolConnectFragmentAdapter(getActivity(),SchoolMessagesInfo_list,mHandler);
						listview.setAdapter(schoolConnectFragmentAdapter);
						no_list_R_layout.setVisibility(View.GONE);
						reload.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
			}
		}else{
			Toast_Util.ToastString(mContext, "网络连接失败");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_ll:
			Intent intent =new Intent(getActivity(),SchoolConnectDetailsActivty.class);
			getActivity().startActivity(intent);
			break;
		// post() shows the loading view before these lines hide the other three, so only the
		// spinner remains until the callback runs.
		case R.id.btn_reload:
			post();
			no_list_R_layout.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			break;
		case R.id.s_c_no_layout:
			no_list_R_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * The animation is attached to mImageView only the first time; later calls restart the same
	 * instance.
	 */
	private void LoadingForTea() {
		loading.setVisibility(View.VISIBLE);
		no_list_R_layout.setVisibility(View.GONE);
		listview.setVisibility(View.GONE);
		if (mRotateAnimation == null) {
			mRotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
					mContext, R.anim.refresh);
			mImageView.setAnimation(mRotateAnimation);
		}
		if (mRotateAnimation != null)
			mRotateAnimation.start();
	}
	/**
	 * Shows the list even before any data is bound; callers that want the reload or empty layout
	 * must set it after this call.
	 */
	private void disMissLoading() {
		loading.setVisibility(View.GONE);
		no_list_R_layout.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		if (mRotateAnimation != null)
			mRotateAnimation.cancel();
	}
	/**
	 * Shared with each adapter. A message with what 1 shows a long toast, and any other value is
	 * ignored. The fragment must still be attached, because getActivity() is used when a message
	 * arrives.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast_Util.ToastStringLong(getActivity().getApplicationContext(), "暂时没有任何消息！");
				break;
			}
		};
	};
}

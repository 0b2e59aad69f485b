/*
 * Shows how each student did on one task: a GET with the task id returns JSON that getGson turns
 * into average score and time strings plus ClassDetailsInfo rows for the ListView. Loading starts
 * from onResume or from a true visibility hint, and isGet, cleared in onPause, lets only the first
 * of these send per visible period. After the averages are stored, message 1 goes to the Handler
 * given at construction, and getString hands them to a Callback. Tapping a row opens its details
 * only when its task state is "2".
 */
package com.zalrino.sunnytask.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.sunnytask.activity.ManageDetailsClassDetailsActivity;
import com.zalrino.sunnytask.adapter.ClassListFragmentAdapter;
import com.zalrino.sunnytask.info.ClassDetailsInfo;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.Session;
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

public class ClassFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * The adapter gets this same list object, so onItemClick positions index into it; each
	 * non-empty reply replaces it.
	 */
	private List<ClassDetailsInfo> classDetailsInfo_list = new ArrayList<ClassDetailsInfo>();


	private ClassListFragmentAdapter classListFragmentAdapter;
	private String mTaskID;
	private Handler mHandler;
	private ListView listView;
	/**
	 * Raw strings from the Data object, null until the first successful parse.
	 */
	String AvgScore;
	String AvgSpendTime;
	private Context mContext;
	private MyProgressDialog dialog;
	/**
	 * isCreate becomes true in onCreateView so getGson only touches listView once it exists; isGet
	 * blocks a second request until onPause clears it.
	 */
	private boolean isCreate,isGet,init;

	public ClassFragment() {

	}

	public ClassFragment(String taskID, Handler handler) {
		mTaskID = taskID;
		mHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		MobclickAgent.onEvent(getActivity(), "teacher_class_detail");
		mContext = this.getActivity();
		View view = inflater.inflate(R.layout.class_fragment, null);
		listView = (ListView) view.findViewById(R.id.class_list);
		listView.setOnItemClickListener(this);
		isCreate = true;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadDate();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility can change before onCreateView sets mContext, so the context kept in Session
		// under this key is used for later toasts.
		if(mContext==null){
			mContext = (Context) Session.getSession().get("ManageDetailsActivity");
		}
		if (isVisibleToUser) {
			loadDate();
		}
	}

	public void loadDate() {
		// An empty task id never requests; isGet is set before sending, so onResume plus the
		// visibility hint send once.
		if(!"".equals(mTaskID)&&!isGet){
			isGet =true;
			post(mTaskID);
		}
		
	}

	public void getString(Callback callback){
		// Values are read at call time, so a call made while handling message 1 sees the new ones.
		callback.getString(AvgScore,AvgSpendTime);
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Comparison is on the state string, so only exactly "2" opens the details screen with
		// that row's stuTaskID and name.
		if("2".equals(classDetailsInfo_list.get(position).getStuTaskState())){
			Intent intent=new Intent(getActivity(), ManageDetailsClassDetailsActivity.class);
			intent.putExtra("stuTaskID", classDetailsInfo_list.get(position).getStuTaskID());
			intent.putExtra("name",	classDetailsInfo_list.get(position).getTrueName());
			getActivity().startActivity(intent);
		}else{
			Toast_Util.ToastString(mContext, "该学生没有提交");
		}
		
	}

	@SuppressLint("NewApi") private void post(String TaskID) {
		Loading("数据加载中。。。");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("TaskID", TaskID);
		HttpUtils httpUtils = MyHttpUtils.getInstence(getActivity());
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://teacher-api.example//api/TeacherTask/GetTaskDetails",params, new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						init = true;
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
		if("".equals(result)||result==null||result.length()==0){
			Toast_Util.ToastString(mContext, "网络连接失败");
			return;
		}
		try {
			JSONObject jsonObject =new JSONObject(result);
			boolean Success = jsonObject.getBoolean("Success");
			JSONArray jaArray = new JSONArray(); 
			// When Success is false nothing changes and no message is shown.
			if(Success){
				JSONObject jbObject =new JSONObject(jsonObject.getString("Data"));
				Gson gson = new Gson();		
				classDetailsInfo_list.clear();
				AvgScore				= jbObject.getString("AvgScore");
				AvgSpendTime				= jbObject.getString("AvgSpendTime");
				
				// Sent before the list is parsed, so the handler gets message 1 even when the list
				// part then fails.
				mHandler.sendEmptyMessage(1);
				// getJSONArray throws when StuTaskList is missing or JSON null, which lands in the
				// catch with the parse-failure toast after the list was cleared.
				jaArray = jbObject.getJSONArray("StuTaskList");	
				if(jbObject.getString("StuTaskList")!=null && jaArray !=null && !jbObject.getString("StuTaskList").equals("null")){
				classDetailsInfo_list = gson.fromJson(jbObject.getString("StuTaskList"),new TypeToken<List<ClassDetailsInfo>>() {
				}.getType());	}
				
				if (classDetailsInfo_list != null && classDetailsInfo_list.size() !=0 ) {
					// A new adapter is built per non-empty reply once the view exists; an empty
					// reply keeps the current one.
					if(isCreate){
						classListFragmentAdapter = new ClassListFragmentAdapter(mContext,classDetailsInfo_list);
						listView.setAdapter(classListFragmentAdapter);
					}}
				
			}	
		
		}catch (Exception e) {
			disMissDialog();
			Toast_Util.ToastTisString(mContext,"解析失败，请返回重试");
		}
	}
	private void Loading(String message){
		dialog = new MyProgressDialog(getActivity(), message);
		dialog.show();
		dialog.setCancelable(false);
	}
	private void disMissDialog(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	@Override
	public void onPause() {
		// Clearing isGet makes the next onResume or visible hint request fresh data.
		isGet = false;
		super.onPause();
	}
	
	public interface Callback {
		void getString(String avgScore, String avgSpendTime);
	}
}

/*
 * Checks a server for a newer app version, asks the user, downloads the package with a progress
 * bar, verifies its MD5 and opens the system installer. Check_APPVersion posts the request, and
 * analysis_json fills download_url, APK_Version, apkupdateMD5 and IsUpdate from the reply, then
 * tells launchhandler whether a newer version exists. The caller then uses MyDialog, which either
 * goes straight to updatefd or asks first. updatefd downloads into target and mirrors progress
 * into the Session under "Progress", so a reopened dialog restores the bar. One instance is cached
 * per Activity and Handler pair.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.widgets.MyProgressBar;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdataVersionDialog {
    private String TAG= "UpdataVersionDialog";
    /**
     * Cached instance, replaced whenever a different Activity or Handler is passed to
     * getUpdataVersionDialog.
     */
    private static UpdataVersionDialog updataVersionDialog;
    public String Description;
    /**
     * Default only; analysis_json overwrites it with the server's ApkUrl, and updatefd takes the
     * local file name from its last path segment.
     */
    public String download_url="http://203.0.113.91:8080/test2.zip";
	public String apkupdateMD5 = "";
	public String APK_Version;
    public String SDPATH = Environment.getExternalStorageDirectory().toString();
    /**
     * App-specific external files directory plus "/app/", set in the constructor; the download
     * destination and installApk both resolve file names against it.
     */
    String target;
    
	private AlertDialog dlg=null;
	private AlertDialog dlg2;
	/**
	 * Taken from IsMustUpdate; when true, MyDialog skips the confirmation and starts the download
	 * at once.
	 */
	private boolean IsUpdate;
	private MyProgressBar pb;
	private String filename="";
	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that builds this object. It expects a "filename" string in the message bundle, installs that
	 * file from target, then hides the download dialog.
	 */
	public Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Values.VOICE_PLAYBACK_EXERCISE_TYPE1:
				zipfilename = msg.getData().getString("filename");
				Log.e(TAG, "-------------filename-"+zipfilename);
				installApk(zipfilename);
				if(dlg!=null){
					dlg.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	private MyProgressDialog dialog;
	Activity mactivity;
	private String activityname;
	private Handler launchhandler;
	Session se;
	private String zipfilename;
	private ArrayList<NameValuePair> nameValuePair;
	/**
	 * dlg is built once here and reused by updatefd and mhandler; setCancelable(false) stops the
	 * back key from closing it.
	 */
	public UpdataVersionDialog(String mactivityname,Activity activity,Handler handler){
		this.mactivity=activity;
		target = activity.getExternalFilesDir(null) + "/app/";
		dlg = new AlertDialog.Builder(activity,R.style.CustomDialog).create();
		dlg.setCancelable(false);
		this.launchhandler=handler;
		this.activityname=mactivityname;
		se=Session.getSession();
	}
	public static UpdataVersionDialog getUpdataVersionDialog(String mactivityname,Activity activity,Handler handler){
		// Identity comparison, so a new Activity or Handler drops the old instance together with
		// any parsed version data.
		if(updataVersionDialog==null||updataVersionDialog.mactivity!=activity||updataVersionDialog.launchhandler!=handler){
			updataVersionDialog =new UpdataVersionDialog(mactivityname,activity,handler);
		}
		return updataVersionDialog;
	}
    /**
     * Confirm starts the download only when tag is "updateVersion"; any other tag just closes the
     * prompt. A null prompt_content keeps the layout's own text.
     */
    public void  MyDialog(final String tag,String prompt_content,final Activity activity){
        if(IsUpdate){
            updatefd(Description);
        }else{
        	dlg2= new AlertDialog.Builder(activity,R.style.CustomDialog).create();
        	dlg2.setCancelable(false);
        	dlg2.show();
            Window window = dlg2.getWindow();
            window.setContentView(R.layout.s_dialog_removebinding);
            TextView textView_tips = (TextView) window.findViewById(R.id.textView_tips);
            Button button_confirm = (Button) window.findViewById(R.id.button_confirm);
            button_confirm.setText("立即更新");
            Button button_cancel = (Button) window.findViewById(R.id.button_cancel);
            button_cancel.setText("稍后");
            if (prompt_content != null) {
                textView_tips.setText(prompt_content);
            }
            button_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                	if(tag.equals("updateVersion")){
                		updatefd(Description);
                	}
                	dlg2.dismiss();
                }
            });
            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Declining reports HOMEWORK_SUBMIT_TASK to launchhandler so the caller can
                    // continue without updating.
                    if (dlg2 != null) {
                    	dlg2.dismiss();
        				Message msg1 = new Message();
        				msg1.what = Values.HOMEWORK_SUBMIT_TASK;
        				launchhandler.sendMessage(msg1);
                    }
                    
                }
            });
        }

    }
    /**
     * Shows dlg, starts the download through the shared HttpUtils with resume and rename enabled,
     * then restores the bar from the Session value left by an earlier download.
     */
    public void updatefd(String content){
		dlg.show();
		Window window = dlg.getWindow();
		if(IsUpdate){
			dlg.setCanceledOnTouchOutside(true);
			dlg.setCancelable(false);
		}else{
			dlg.setCanceledOnTouchOutside(true);
			dlg.setCancelable(false);
		}
		window.setContentView(R.layout.s_dialog_updataversion);
		pb = (MyProgressBar)window.findViewById(R.id.progressbar2);
		pb.setBitMap(R.drawable.input_bg1);
		pb.settextSize(30);
		filename = this.download_url.substring(this.download_url.lastIndexOf("/") + 1, this.download_url.length());
		HttpUtils httpUtils=MyHttpUtils.getInstence(mactivity.getApplicationContext());
		httpUtils.download(this.download_url,this.target + filename,true,true, new RequestCallBack<File>() {
            @Override
            public void onStart() {
            	// Moving from 0 to 1 makes the bar show that the download has started before the
            	// first progress report.
            	if(pb.getProgress()==0){
            		pb.setProgress(1);
            	}
            	pb.setEnabled(false);
            	// Stores activityname as a marker that a download is running; both onSuccess and
            	// onFailure clear it to null.
            	SharedPreferencesUtil.saveversiondata_isdownload(activityname);
            	
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            	// The multiplication is done in long before dividing, e.g. 500000 of 2000000 bytes
            	// gives 100 * 500000 / 2000000 = 25.
            	int p=(int) (100 * current / total);
            	// A result of 0 is not stored, so an earlier Session value survives until real
            	// progress arrives.
            	if(p>0){
            		pb.setProgress(p);
            		se.put("Progress", p+"");
            	}
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
				if(dlg!=null){
					dlg.dismiss();
				}
				// Clearing "Progress" makes the next updatefd start the bar at 0.
				se.put("Progress", null);
            	File file=new File(target + filename);
            	//校验下载文件的md5
				String md5="";
				try {
					md5 =Util.getFileMD5String(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
            	Log.e(TAG, "============md5="+md5);
				SharedPreferencesUtil.saveversiondata_isdownload(null);
                // Installs only when the file's digest matches the server's MD5; otherwise the
                // file is deleted so a resumed download cannot build on bad bytes.
                if(Util.checkMD5(md5, apkupdateMD5)){
                	Toast_Util.ToastString(mactivity.getApplicationContext(), "下载完成");
                	installApk(filename);
                }else{
            		if(launchhandler!=null){
						Message msg1 = new Message();
						msg1.what = Values.STOP_EVALUATE_EXERCISE;
						launchhandler.sendMessage(msg1);
            		}
                	file.delete();
            		Toast_Util.ToastString(mactivity.getApplicationContext(), "资源包数据不全,请重新下载。");
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
            	Log.e(TAG, "============="+msg);
            	pb.setEnabled(true);
            	SharedPreferencesUtil.saveversiondata_isdownload(null);
            	// The message must match exactly; "timed out" is found with indexOf > 0, so it
            	// only matches when it is not at the start.
            	if(msg.equals("maybe the file has downloaded completely")){
            		// the whole package is already here: check and install it as a finished download
            		onSuccess(null);
            		return;
            	}else if(msg.indexOf("timed out")>0){
            		if(launchhandler!=null){
						Message msg1 = new Message();
						msg1.what = Values.STOP_EVALUATE_EXERCISE;
						launchhandler.sendMessage(msg1);
            		}else{
            			Toast_Util.ToastString(mactivity.getApplicationContext(),"资源包数据不全,请重新下载" );
            		}
            	}else{
            		Toast_Util.ToastString(mactivity.getApplicationContext(), "更新失败");
            	}
            	// After any branch except the already-complete one, the dialog closes and
            	// STOP_EVALUATE_EXERCISE goes to launchhandler.
            	if(dlg!=null){
					dlg.dismiss();
				}
            	if(launchhandler!=null){
					Message msg1 = new Message();
					msg1.what = Values.STOP_EVALUATE_EXERCISE;
					launchhandler.sendMessage(msg1);
        		}
            }
        });
		// Read right after the download starts; a stored value such as "40" sets the bar to 40 and
		// parseInt turns the string back into an int.
		String progress2=(String) se.get("Progress");
		Log.e(TAG, "==========progress2=="+progress2);
		if(progress2==null){
			pb.setProgress(0);
		}else{
			pb.setProgress(Integer.parseInt(progress2));
			pb.performClick();
		}
		// Reports cancellation only for optional updates; a mandatory update sends nothing.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {	
			@Override
			public void onCancel(DialogInterface arg0) {
				if(launchhandler!=null&&!IsUpdate){
					Message msg = new Message();
					msg.what = Values.STOP_EVALUATE_EXERCISE;
					launchhandler.sendMessage(msg);
				}
			}
		});
	}
    /**
     * 检测App版本号
     */
	public void Check_APPVersion(boolean isshow){
		// The offline check only blocks the request when called from "MainActivity"; other callers
		// still send it and rely on the failure callback.
		if(!NetWorkHelper.IsHaveInternet(mactivity)&&"MainActivity".equals(activityname)){
			Toast_Util.ToastTisString(mactivity, "请连接网络后再试！");
			return;
		}
		// The loading dialog opened here is closed in both onSuccess and onFailure through
		// disMissDialog.
		if(isshow){
			this.Loading();
		}
		nameValuePair=new ArrayList<NameValuePair>();
		JSONObject jsonObject1 = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("AppType", "1");
		} catch (JSONException e1) {
			if(launchhandler!=null){
				Message msg2 = new Message();  
				msg2.what = Values.STOP_EVALUATE_EXERCISE;  
				launchhandler.sendMessage(msg2); 
			}
		}  
		RequestParams params =new RequestParams();
		params.addBodyParameter("AppType", "1");
		// A separate HttpUtils with a 15000 ms timeout, unlike the shared instance used for the
		// download.
		HttpUtils http = new HttpUtils(15000);
        http.send(HttpRequest.HttpMethod.POST,
        		Config.AppUpdateUrl,
        		params,
            new RequestCallBack<String>() {
				@Override
                public void onStart() {
					
                }

                @Override
				public void onLoading(long total, long current, boolean isUploading) {
                    
                }
                
                @Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
                	Log.e(TAG, "result=="+responseInfo.result);
                	disMissDialog();
                	analysis_json(responseInfo.result);
                }
                
                @Override
                public void onFailure(HttpException error, String msg) {
                	Log.e(TAG, "版本更新error=="+msg);
                	disMissDialog();
                	if(launchhandler!=null){
	                    Message msg2 = new Message();
						msg2.what = Values.STOP_EVALUATE_EXERCISE;
						launchhandler.sendMessage(msg2); 
		                Log.e("update", "连接失败");
                	}else {
                		// Timeout messages are toasted only when there is no launchhandler to
                		// report to.
                		if (msg.equals("java.net.SocketTimeoutException")) { 
                			Toast_Util.ToastString(mactivity
							.getApplicationContext(), "网络连接超时");
						}else if (msg.indexOf("ConnectTimeoutException") > 0) { 
							 Toast_Util.ToastString(mactivity
								.getApplicationContext(), "连接服务器失败");
						} 
                  			
					}
                }
            });
	}
	/**
	 * 解析服务器返回结果
	 * @param result
	 */
	private void analysis_json(String result){
        try {
    		JSONObject jsonObject = new JSONObject(result);
        	// Success is compared as the string "true", so a JSON boolean true also matches
        	// through getString.
        	if(jsonObject.getString("Success").equals("true")){
        		JSONObject jsonObject2 = new JSONObject(jsonObject.getString("Data"));  
            	download_url = jsonObject2.getString("ApkUrl");
            	this.APK_Version = jsonObject2.getString("AppVersion");
            	// Normalises to a leading "V": "2.3" becomes "V2.3", while "V2.3" stays unchanged.
            	if(!"V".equals(this.APK_Version.substring(0, 1))){
            		this.APK_Version = "V"+this.APK_Version;
            	}
            	apkupdateMD5=jsonObject2.getString("MD5");
            	IsUpdate=jsonObject2.getBoolean("IsMustUpdate");
            	//判断当前版本号
            	String currentVersion=getVersion();  //当前版本
            	// The part before the first dot is compared as an int and the rest as a double.
            	// Installed "1.2.5" gives 1 and 2.5, and server "V1.3" gives 1 and 3.0, so 3.0 >
            	// 2.5 counts as newer. A remainder such as "2.3.1" fails Double.parseDouble and
            	// lands in the catch block.
            	int currentFirstVersion=Integer.parseInt(currentVersion.substring(0,currentVersion.indexOf(".")));
            	int updateFirstVersion=Integer.parseInt(APK_Version.substring(1,APK_Version.indexOf(".")));
            	String currentLastVersionString=currentVersion.substring(currentVersion.indexOf(".")+1,currentVersion.length());
            	String updateLastVersionString=APK_Version.substring(APK_Version.indexOf(".")+1,APK_Version.length());

            	double currentLastVersion=Double.parseDouble(currentLastVersionString);
            	double updateLastVersion=Double.parseDouble(updateLastVersionString);
            	currentVersion="V"+currentVersion;
				if(updateFirstVersion>currentFirstVersion||(updateFirstVersion==currentFirstVersion&&updateLastVersion>currentLastVersion)){
            		// VOICE_PLAY_EXERCISE_TYPE2 tells the caller that a newer version exists, so
            		// it can open MyDialog.
            		launchhandler.sendEmptyMessage(Values.VOICE_PLAY_EXERCISE_TYPE2);
            	}else{
            		if(launchhandler!=null){
	                    Message msg = new Message();
						msg.what = Values.STOP_EVALUATE_EXERCISE;
						// arg1 = 1 separates "already up to date" from the catch block's failure
						// report, which leaves arg1 at 0.
						msg.arg1 = 1;// 已是最新版本，由launchhandler提示
						launchhandler.sendMessage(msg); 
		                Log.e("update", "更新版本低");
            		}else{
            			Toast_Util.ToastString(mactivity, "当前已是最新版本");
            		}
            	}
        	}else{
				if(launchhandler!=null){
	                Message msg = new Message();
					msg.what = Values.STOP_EVALUATE_EXERCISE;
					msg.arg1 = 1;// 已是最新版本，由launchhandler提示
					launchhandler.sendMessage(msg);
				}else{
					Toast_Util.ToastString(mactivity, "当前已是最新版本");
				}
			}
        } catch (Exception e) { 
    		if(launchhandler!=null){
                Message msg = new Message();
				msg.what = Values.STOP_EVALUATE_EXERCISE;
				launchhandler.sendMessage(msg); 
    		}
        } 
	}
	 // 获得当前版本号
    public String getVersion() {
        String versionName;
        try {
            PackageManager manager = mactivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mactivity.getPackageName(), 0);
             versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to "1.0" when the package info cannot be read, so any server version
            // above 1.0 counts as newer.
            versionName = "1.0";
        }
        return versionName;
    }
	/** 
	 * 安装新版本包 
	 *  
	 * @param apk_name 
	 *            apk名字 
	 */  
	private void installApk(String apk_name) {  
	    // Opens the package installer on a file URI under target, then finishes the calling
	    // activity.
	    File file = new File(target + apk_name);  
	    Intent intent = new Intent(Intent.ACTION_VIEW);  
	    intent.setDataAndType(Uri.fromFile(file),  
	            "application/vnd.android.package-archive");  
	    mactivity.startActivity(intent);  
	    mactivity.finish();
	}
	/** 
	 * 打开全新版本 
	 *  
	 * @param context 
	 *            上下文 
	 */  
	private void openApk(Context context) {  
	    // Looks for a fixed archive path under external storage and launches that package's launch
	    // intent only if the archive can be parsed.
	    String url = SDPATH +"/zalriNo_Lisspeaking/zalrino.apk";  
	    PackageManager manager = context.getPackageManager();  
	    PackageInfo info = manager.getPackageArchiveInfo(url,  
	            PackageManager.GET_ACTIVITIES);  
	    if (info != null) {  
	        Intent intent = manager  
	                .getLaunchIntentForPackage(info.applicationInfo.packageName);  
		    mactivity.startActivity(intent);  
	    }  
	}  
	/**
	 * 加载中弹框
	 */
	private void Loading(){
		Log.e(TAG, "=============="+"mactivity="+mactivity);
		// Not cancelable, so it stays open until the version request completes either way.
		dialog=new MyProgressDialog(mactivity, "正在检测版本更新...");
		dialog.show(); 
		dialog.setCancelable(false);
	}
	/**
	 * 取消加载中弹框
	 */
	private void disMissDialog(){
		// dialog stays null when Check_APPVersion was called with isshow false.
		if(dialog!=null){
			dialog.dismiss();
		}
	}
}

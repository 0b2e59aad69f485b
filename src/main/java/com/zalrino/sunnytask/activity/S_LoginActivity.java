/*
 * Login screen for an account-and-password sign-in. initViews either shows the form or, when a
 * saved login looks complete and no "outlog" extra came in, posts message 1 to skip straight
 * ahead. A press of the login button runs a network check and validate(), which sets
 * loginUrlString. Then login() posts the form, getLoginGson() parses the reply and stores the
 * user, and mHandler dismisses the progress dialog and moves to the next screen. mHandler is where
 * results end up, and it is also handed to the version-update dialog.
 */
package com.zalrino.sunnytask.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalrino.sunnytask.info.UserBean;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.UpdataVersionDialog;
import com.zalrino.sunnytask.utils.Verificat;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class S_LoginActivity extends BaseActivity {
	private static final String TAG = "LoginActivity";

	private EditText login_account_et;
	private EditText password_et;
	private Button btn_login;
	private Button login_l1;

	private MyProgressDialog dialog;

	/**
	 * Written only by validate() and read by login() to pick both the target and the name of the
	 * account parameter, so validate() must run first.
	 */
	private String loginUrlString;
	/**
	 * The user most recently parsed from a successful login reply.
	 */
	UserBean userInfo;
	private UpdataVersionDialog updataVersionDialog;

	/**
	 * Runs on the main thread, so toasts, dialog dismissal and screen changes are done here rather
	 * than in the network callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				disMissDialog();
				// Holds the server's Message text, or "登录失败" from getresLogin(). The -1 posted
				// from getLoginGson() carries no "error" entry.
				String error = msg.getData().getString("error");
				Toast toast = Toast.makeText(getApplicationContext(),
						QuestionUtil.textHandle(getApplicationContext(), error), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;

			case 1: // 账号密码登录成功
				MobclickAgent.onEvent(getApplicationContext(), "teacher_account_login");
				SharedPreferencesUtil.saveLoginType("userLogin"); // 保存登录方式为账号密码登录
				disMissDialog();
				// Picks the next screen from the phone number saved in preferences: with one it
				// goes to the main screen, otherwise to the screen for completing the profile.
				if (userPerfert()) {
					Log.e("登录成功", "登录成功=");
					Intent intent = new Intent(S_LoginActivity.this,
							S_MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(S_LoginActivity.this,
							S_CompleteUserInfoActivity.class);
					intent.putExtra("tag", "CompleteUserInfo");
					startActivity(intent);
					finish();
				}
				break;

			case 2: // 登录成功
				Toast_Util.ToastString(getApplicationContext(), R.string.login_ok);
				Intent intent = new Intent(S_LoginActivity.this, S_MainActivity.class);
				startActivity(intent);
				finish();
				disMissDialog();
				break;

			case 3:
				disMissDialog();
				break;
			}
		}

		/**
		 * 判断是否完善个人信息，true=完善
		 */
		private boolean userPerfert() {
			// Any non-empty saved phone number counts as a completed profile.
			return !StringUtils.isEmpty(SharedPreferencesUtil.getUserPhone());
		}
	};

	@Override
	protected void initVariables() {
		System.out.println(getDeviceInfo(this));
	}

	@SuppressLint("NewApi")
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_login);

		//===================初始化标题===============
		((TextView) findViewById(R.id.title_tv)).setText("账号登录");
		((LinearLayout) findViewById(R.id.back_iv)).setVisibility(View.INVISIBLE);

		final String tagString = getIntent().getStringExtra("outlog");
		// && binds tighter than ||, so the form is shown when the "outlog" extra equals "outlog"
		// or when any saved login value is missing or empty. Only a full saved login with no
		// "outlog" flag goes to the else branch.
		if (tagString != null && tagString.equals("outlog")
				|| (!SharedPreferencesUtil.IsOutLogin()
						|| SharedPreferencesUtil.getUserID() == null
						|| SharedPreferencesUtil.getTrueName() == null
						|| SharedPreferencesUtil.getUserID().equals("") || SharedPreferencesUtil.getTrueName().equals("") || "".equals(SharedPreferencesUtil.getUserPhone()))) {
			btn_login = (Button) findViewById(R.id.btn_login);// 登录按钮
			try {
				// The button starts disabled. The text watchers enable it once both fields hold
				// text.
				btn_login.setEnabled(false);
			} catch (Exception e) {
				MobclickAgent.reportError(getApplicationContext(), e);
			}
			login_l1 = (Button) findViewById(R.id.login_l1);// 登录按钮
			
			login_account_et = (EditText) findViewById(R.id.et_account);// 用户名
			login_account_et.addTextChangedListener(userTextWatcher);
			password_et = (EditText) findViewById(R.id.et_password);// 密码
			password_et.addTextChangedListener(psdTextWatcher);
			// Filling the saved name and password fires both watchers, so a returning user sees
			// the button already enabled.
			if (SharedPreferencesUtil.getUserName()!=null&&SharedPreferencesUtil.getPassWord()!=null) {
				login_account_et.setText(SharedPreferencesUtil.getUserName());
				password_et.setText(SharedPreferencesUtil.getPassWord());
			}
			
			//忘记密码
			findViewById(R.id.forget_psd).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(S_LoginActivity.this,S_PwdForgetVerifyTelActivity.class);
					startActivity(intent);
					finish();
				}
			});
			
			btn_login.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Log.i("MainActivity", "try to login");
					if (NetWorkHelper.IsHaveInternet(getApplicationContext())) {
						if (validate()) {
							login(login_account_et.getText().toString(), password_et.getText().toString());
						}
					} else {
						Toast_Util.ToastString(getApplicationContext(), R.string.no_network);
					}
				}
			});
			
			login_l1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(getApplicationContext(), S_LoginTruthActivity.class);
					// Passes the logout flag on, so the other login screen can make the same
					// show-or-skip choice.
					intent2.putExtra("outlog", tagString);
					startActivity(intent2);
					finish();
				}
			});
			
		} 
		else {
			// Auto-login takes the same handler path as a fresh login, so the analytics event and
			// login type are recorded again.
			Message msg=new Message();
			msg.what=1;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void loadData() {
		
		//检查客户端更新
		updataVersionDialog = new UpdataVersionDialog("S_LoginActivity", this, mHandler);
		
		// Passing false here is assumed to mean a silent check on start. Its result may come back
		// through mHandler.
		updataVersionDialog.Check_APPVersion(false);
	}

	/**
	 * Sends the trimmed field text, not the arguments. userPsd, the untrimmed password, is the
	 * value passed on to be saved.
	 */
	private void login(String userName, String userPsd) {
		Log.i("MainActivity", "login in start!");
		String name = login_account_et.getText().toString().trim();
		String password = password_et.getText().toString().trim();
		Log.i("MainActivity", "获取了账号密码");

		Loading(); // 弹出等待框
		RequestParams params = new RequestParams();
		// The server tells the two endpoints apart by the parameter name: UserName for the
		// username URL and Phone for the phone URL. Any other loginUrlString value sends neither.
		params.addBodyParameter("AppID", "APP_ID_PLACEHOLDER");

		if ("https://api.school.example//api/TeacherTask/LoginByUserName".equals(loginUrlString)) {
			params.addBodyParameter("UserName", name);
		} else if ("https://api.school.example//api/Account/LoginByPhone".equals(loginUrlString)) {
			params.addBodyParameter("Phone", name);
		}
		params.addBodyParameter("Password", password);

		Log.i("MainActivity", "获取请求体");
		HttpUtils http = MyHttpUtils.getInstence(getApplicationContext());

		Log.i("MainActivity", "获取HttpUtils对象");
		http.send(HttpRequest.HttpMethod.POST, loginUrlString, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Hands over the raw body. Every outcome, success or failure, reaches the user
				// only through messages to mHandler.
				getLoginGson(responseInfo.result, userPsd);
			}

			@Override
			public void onFailure(HttpException error, String msg) // 访问失败返回的提示
			{
				Log.e(TAG, "onFailure:失败");
				disMissDialog();
				// Only this exact message text counts as a timeout. Every other failure shows the
				// generic connection error.
				if (msg.equals("java.net.SocketTimeoutException")) {
					Toast_Util.ToastTisString(getApplicationContext(), "网络连接超时");
				} else {
					Toast_Util.ToastTisString(getApplicationContext(), "网络连接失败");
				}
			}
		});

	}

	/**
	 * Runs only after getresLogin() has confirmed Success is true. Its parse errors post -1, so
	 * the dialog is closed and a toast shown.
	 */
	public void getLoginGson(String result, String psd) {
		if (getresLogin(result)) {
			try {

				JSONObject jsonObject = new JSONObject(result);
				Gson gson = new Gson();
				userInfo = gson.fromJson(jsonObject.getString("Data"), UserBean.class);

				Message msg = new Message();
				// The message is only queued. When handler and callback share the main thread, the
				// preference saves below finish before userPerfert() reads the phone.
				msg.what = 1; // 账号密码登录成功
				mHandler.sendMessage(msg);

				Log.e(TAG, "getUserRoles==" + userInfo.getUserRoles());
				// Without a user ID nothing is stored and IsOutLogin is left alone, so the next
				// start shows the form again.
				if (userInfo.getUserID() != null) {
					SharedPreferencesUtil.saveUserDataToPreferences(userInfo.getTelPhone(),
							userInfo.getUserID(), userInfo.getUserName(), psd, userInfo.getUserRoles(),
							userInfo.getTrueName(), userInfo.getAvatarUrl(), userInfo.getSchoolID(),
							userInfo.getStage(), userInfo.getEditionID(), userInfo.getAward(),
							userInfo.getSecurityPhone(), userInfo.getSource(), userInfo.getLastLoginDate(), userInfo.getToken());
					// An empty or missing subject list leaves any previously saved list in place.
					// The other lists are written even when null.
					if(userInfo.getSubjectList()!=null&&userInfo.getSubjectList().size()>0){
						SharedPreferencesUtil.saveSubjectList(gson.toJson(userInfo.getSubjectList()));
					}
				SharedPreferencesUtil.saveBookList(gson.toJson(userInfo.getBookList()));
				SharedPreferencesUtil.saveEditions(gson.toJson(userInfo.getEditions()));
				SharedPreferencesUtil.saveSubjectAndClass(gson.toJson(userInfo.getSubjectAndClass()));
					// Marks the saved login as usable, which initViews relies on to skip the form
					// next time.
					SharedPreferencesUtil.saveIsOutLogin(true);
				}
			} catch (Exception e) {
				Log.e(TAG, "ssssssssssssssssssss=" + e);
				Message msg = new Message();
				msg.what = -1;
				mHandler.sendMessage(msg);
			}
		}
	}

	/** 获取login请求返回的Gson **/
	private boolean getresLogin(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing Success or Message key throws, which lands in the catch below, the same as
			// a body that is not JSON.
			if (jsonObject.getBoolean("Success")) {
				return true;
			} else {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("error", jsonObject.getString("Message").toString());
				mHandler.sendMessage(msg);
				return false;
			}
		} catch (Exception e) {
			// Dismissed here and again by the -1 handler. disMissDialog() checks isShowing, so the
			// second call does nothing.
			disMissDialog();
			Message msg = new Message();
			msg.what = -1;
			msg.getData().putString("error", "登录失败");
			mHandler.sendMessage(msg);
			return false;
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which gets focus and a toast: empty
	 * account, empty password, then a password under 6 characters.
	 */
	private Boolean validate() {
		String login_account = login_account_et.getText().toString().trim();
		String password = password_et.getText().toString().trim();
		Boolean valid = true;
		if (login_account.equals("") || login_account.length() == 0) {
			valid = false;
			login_account_et.setFocusable(true);
			login_account_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(), R.string.input_username);
		} else if (password.equals("") || password.length() == 0) {
			valid = false;
			password_et.setFocusable(true);
			password_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(), R.string.input_password);
		} else if (password.length() < 6) {
			valid = false;
			password_et.setFocusable(true);
			password_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(), R.string.password_length);
		} else {
			// Example: an 11-character account that passes phoneFormat goes to the phone endpoint.
			// A 10-character one that passes, or any account that fails, goes to the username
			// endpoint.
			if (Verificat.phoneFormat(login_account)) {
				if (login_account.length() != 11) {
					loginUrlString = "https://api.school.example//api/TeacherTask/LoginByUserName";
				} else {
					loginUrlString = "https://api.school.example//api/Account/LoginByPhone";
				}
			} else {
				loginUrlString = "https://api.school.example//api/TeacherTask/LoginByUserName";
			}
			valid = true;
		}
		return valid;
	}

	/**
	 * Each call replaces dialog. disMissDialog() only closes the one stored last.
	 */
	private void Loading() {
		dialog = new MyProgressDialog(S_LoginActivity.this, "登录中...");
		dialog.show();
		dialog.setCancelable(false);
	}

	private void disMissDialog() {
		try {
			// The try guards dismissal if the window is already gone, for example after finish().
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	TextWatcher psdTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Cached here because afterTextChanged must look at both fields, not only the one that
			// changed.
			psdEditTemString = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both cached values start null, so the button stays disabled until each field has
			// been edited or filled at least once.
			if ((psdEditTemString != null && nameEditTemString != null && psdEditTemString.length() > 0 && nameEditTemString
					.length() > 0)) {
				btn_login.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
				btn_login.setEnabled(true);
			} else {
				btn_login.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
				btn_login.setEnabled(false);
			}
		}
	};

	TextWatcher userTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			nameEditTemString = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if ((psdEditTemString != null && nameEditTemString != null && psdEditTemString.length() > 0 && nameEditTemString
					.length() > 0)) {
				btn_login.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
				btn_login.setEnabled(true);
			} else {
				btn_login.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
				btn_login.setEnabled(false);
			}
		}
	};

	private CharSequence psdEditTemString;
	private CharSequence nameEditTemString;
	/**
	 * Time of the last back press that showed the exit hint. At 0 the first press always shows the
	 * hint.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: a hint at t=10000 ms and a second press at t=11500 gives 1500, not over
			// 2000, so the app exits. A press at t=12500 gives 2500, which shows the hint again
			// and resets the timer.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				Session session = Session.getSession();
				session.cleanUpSession();
				StringUtils.loginout("S_LoginActivity", false, null, "");
				StringUtils.exitApplication();
				finish();
			}
			// The back key is consumed in both branches, so the screen never closes on a single
			// press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a JSON with the Wi-Fi MAC and a device ID. The ID falls back to the MAC, then to
	 * ANDROID_ID, when the previous value is empty. Any exception, such as a missing permission,
	 * returns null.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();

			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			// The MAC is written under "mac" whether or not it is later used as device_id.
			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

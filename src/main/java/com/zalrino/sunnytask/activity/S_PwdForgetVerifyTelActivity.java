/*
 * Drives the phone-verification step of password recovery: the user enters a phone number,
 * requests an SMS code, then submits the code to get the matching account. getValidateNum checks
 * connectivity and validate() before sendMessege asks the server for a code. A success posts
 * message 3, which starts the mThread countdown; its ticks (0) update the resend button, and its
 * final -1 resets the screen. commit posts code and phone, and the reply comes back as message 4
 * or 5, where case 5 routes by account count. The handler, isSend, istime and mtime are shared
 * between the callbacks, the countdown thread and the UI.
 */
package com.zalrino.sunnytask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.info.UserBean;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.Verificat;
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

import org.json.JSONException;
import org.json.JSONObject;

public class S_PwdForgetVerifyTelActivity extends BaseActivity {
	@ViewInject(R.id.edt_tel)
	EditText userTel;
	@ViewInject(R.id.edt_validate)
	EditText validateNum;
	@ViewInject(R.id.btn_set_tel)
	Button commit;
	@ViewInject(R.id.title_tv)
	TextView tvtitle;
	@ViewInject(R.id.validate_get)
	Button sendVerfi;
	/**
	 * Countdown thread started by handler case 3; a new one is created for each successful send.
	 */
	private mThread mt;
	/**
	 * True only after the server accepts an SMS send; reset by a failed send or the end of the
	 * countdown, and commit refuses to submit while false.
	 */
	private boolean isSend;
	/**
	 * Intent extra that, when "reSetTel", changes the commit button label; may be null.
	 */
	private String tag;
	private String relPhone;
	private Handler handler;
	private MyProgressDialog dialog;
	private final String TAG = "ResetTelActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initVariables() {
		initHandler();
		SharedPreferencesUtil.initPreferences(getApplicationContext());
		// getStringExtra returns null when the extra is absent, which initViews checks before
		// comparing.
		tag = getIntent().getStringExtra("tag");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		 setContentView(R.layout.s_activity_resettel);
		 TextView title = (TextView) findViewById(R.id.title_tv);
		 title.setText("找回密码");
		 // Injection fills the @ViewInject fields and binds the @OnClick methods, so it must
		 // follow setContentView and precede any use of userTel, validateNum or commit.
		 ViewUtils.inject(this);
		userTel.addTextChangedListener(telTetxTextWatcher);
		validateNum.addTextChangedListener(ValiTetxTextWatcher);
		// Starts disabled; the two text watchers enable it once both fields hold text.
		commit.setEnabled(false);
		if (tag != null && tag.equals("reSetTel")) {
			commit.setText("确定");
		} else {
			commit.setText("下一步");
		}
	}

	@Override
	protected void loadData() {

	}

	/**
	 * Back button leaves for the login screen with the "outlog" extra and closes this screen, the
	 * same as the hardware back key in onKeyDown.
	 */
	@OnClick(R.id.btn_backlogin)
	private void back(View v){
		Intent intent  = new Intent(getApplicationContext(), S_LoginActivity.class);
		intent.putExtra("outlog", "outlog");
		startActivity(intent);
		finish();
	}
	@OnClick(R.id.btn_set_tel)
	private void commit(View v) {
		// Order matters: a short code is reported before a missing send, so "123" gets the
		// four-digit prompt even if no SMS was requested.
		if (validateNum.getText().toString().length() < 4) {
			Toast_Util.ToastTisString(getApplicationContext(), "请输入4位验证码");
		} else if (!isSend) {
			Toast_Util.ToastTisString(getApplicationContext(), "请点击发送验证码重新发送");
		} else {
			// 验证正确,显示对话框,防止重复发送
			Loading("");

			String verifyCode = validateNum.getText().toString();
			HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
			RequestParams params = new RequestParams();
			params.addBodyParameter("AppID", "YOUR_APP_ID");
			params.addBodyParameter("VerifyCode", verifyCode);
			params.addBodyParameter("Phone", userTel.getText().toString()
					.trim());

			// Sends the typed code with the trimmed phone; the JSON reply is parsed here but acted
			// on in the handler.
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://edu-server.example//api/Account/VerifyAndGetUser", params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e(TAG, "请求数据返回:" + responseInfo.result);
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								// Success hands the parsed Data object to handler case 5;
								// otherwise the server's Message text goes to case 4 for a toast.
								if (json.getBoolean("Success")) {
									Gson gson = new Gson();							
									UserBean userInfoBean = gson.fromJson(json.get("Data").toString(),
											UserBean.class);

									Message msg = Message.obtain();
									msg.what = 5;
									msg.obj = userInfoBean;
									handler.sendMessage(msg);
								} else {
									Message msg = Message.obtain();
									msg.what = 4;
									msg.obj = json.getString("Message");
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								disMissDialog();
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException e, String msg) {
							disMissDialog();
							// Timeout is told apart only by comparing the callback's message
							// string with the exception class name; anything else shows a generic
							// failure.
							if (msg.equals("java.net.SocketTimeoutException")) {
								Toast_Util.ToastTisString(getApplicationContext(),
										"网络连接超时");
							} else {
								Toast_Util.ToastTisString(getApplicationContext(),
										"网络连接失败");
							}
						}
					});

		}
	}

	@OnClick(R.id.validate_get)
	private void getValidateNum(View v) {
		String telNum = userTel.getText().toString().trim();
		// Connectivity is checked before the phone rules, so offline users see only the network
		// toast.
		if (!NetWorkHelper.IsHaveInternet(this)) {
			Toast_Util.ToastTisString(this, "网络连接失败，请检查网络设置");
		} else if (validate()) {
			sendMessege(telNum);
		}
	}

	private void sendMessege(final String telNum) {
		Loading("发送短信中...");
		RequestParams params = new RequestParams();
		// AppID and Phone go in the query string and UserID, read from saved preferences, as a
		// body parameter of a GET request.
		params.addQueryStringParameter("AppID", "YOUR_APP_ID");
		params.addBodyParameter("UserID", SharedPreferencesUtil.getUserID());
		params.addQueryStringParameter("Phone", telNum);
		HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://edu-server.example//api/Account/SendVerifyCode", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e(TAG, "aaaaaaaaaaaaaaaa==" + responseInfo.result);
						String result = responseInfo.result;
						Log.e(TAG, "result==" + result);
						try {
							analysisJson(result);
						} catch (JSONException e) {
							disMissDialog();
							e.printStackTrace();
						}
					}

					private void analysisJson(String result)
							throws JSONException {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getBoolean("Success")) {
							// isSend must be set before message 3 so a code typed during the
							// countdown can be submitted.
							isSend = true;
							handler.sendEmptyMessage(3);
						} else {
							disMissDialog();
							Toast_Util.ToastTisString(
									getApplicationContext(),
									jsonObject.get("Message").toString());

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(TAG, "error==" + msg);
						disMissDialog();
						// Leaving isSend false makes commit ask the user to send again.
						isSend = false;
					}
				});
	}

	/**
	 * Returns false and shows a toast at the first failed rule: empty input, rejected by
	 * Verificat.phoneFormat (a separate message when over 30 characters), length other than 11, or
	 * a first three digits not listed in Config.phone_nunber.
	 */
	private boolean validate() {
		boolean isValidATe = true;
		String suername = userTel.getText().toString().trim();
		if (suername.equals("") || suername.length() == 0) {
			focusTel();
			Toast_Util.ToastTisString(getApplicationContext(), "请输入手机号码");
			isValidATe = false;
		} else if (!Verificat.phoneFormat(suername)) {
			if (suername.length() > 30) {
				Toast_Util
						.ToastTisString(getApplicationContext(), "输入手机号过长");
			} else {
				Toast_Util.ToastTisString(getApplicationContext(),
						"请输入正确的手机号码");
			}
			isValidATe = false;
		} else {

			if (suername.length() != 11) {
				focusTel();
				Toast_Util.ToastTisString(getApplicationContext(), "非法手机号码");
				isValidATe = false;
			} else {
				// j counts mismatches and rejects only when the last entry also mismatches. With
				// three prefixes and no match: mismatches at i=0 and i=1 raise j to 3, and the
				// mismatch at i=2 finds j==3 and rejects. If index 1 matches, the mismatch at i=2
				// sees j==2 and the loop ends accepted. An empty list accepts every number.
				int j = 1;
				for (int i = 0; i < Config.phone_nunber.length; i++) {

					if (!Config.phone_nunber[i].equals(suername.substring(0, 3))) {
						if (j == Config.phone_nunber.length) {
							focusTel();
							Toast_Util.ToastTisString(getApplicationContext(),
									"非法手机号码");
							isValidATe = false;
							break;
						}
						j++;
					}
				}
			}

		}
		return isValidATe;
	}

	private void focusTel() {
		userTel.setFocusable(true);
		userTel.requestFocus();
	}

	/**
	 * Each call replaces the dialog reference, so disMissDialog dismisses only the most recently
	 * created one.
	 */
	private void Loading(String message) {
		Log.e(TAG, "======发送中。。。。============" + message);
		dialog = new MyProgressDialog(this, message);
		dialog.show();
		dialog.setCancelable(false);
	}

	private void disMissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Handler(Callback) binds to the looper of the calling thread; the countdown thread and
	 * network callbacks post here so UI changes run on that thread.
	 */
	private void initHandler() {
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Reads mtime, which the countdown thread decrements, so the label shows the
					// seconds remaining when the tick is handled.
					sendVerfi.setText("重新发送" + mtime + "s");
					break;
				case -1:
					// Clearing isSend means a code typed after the countdown expires is refused
					// until a new code is requested.
					isSend = false;
					sendVerfi.setEnabled(true);
					sendVerfi.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
					sendVerfi.setText("获取验证码");
					commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
					commit.setEnabled(false);

					// Resetting mtime gives the next send a full 60 seconds.
					istime = false;
					mtime = 60;
					break;
				case 3:
					disMissDialog();
					sendVerfi.setEnabled(false);
					sendVerfi.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
					istime = true;
					// istime is set true first because the thread's loop exits immediately when it
					// is false.
					mt = new mThread();
					mt.start();
					Toast_Util.ToastTisString(getApplicationContext(),
							"已发送验证码到手机，请查看");
					commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
					commit.setEnabled(true);

					break;
				case 4:
					disMissDialog();
					Toast_Util.ToastTisString(getApplicationContext(),
							msg.obj.toString());
					break;
				case 5:
					disMissDialog();
					UserBean userInfoBean = (UserBean) msg.obj;
					// UserCount is compared as a string: "1" goes straight to the reset screen
					// with name, id and phone, "0" means the number is bound to no account, and
					// any other value opens the screen for a number bound to several accounts.
					if (userInfoBean.getUserCount().equals("1")) {
						Intent intent1 = new Intent(S_PwdForgetVerifyTelActivity.this,
								S_ForgetPsdForResetPsd.class);
						intent1.putExtra("tag", "VerifyTelphone");
						intent1.putExtra("userName", userInfoBean
								.getUserName());

						intent1.putExtra("userId", userInfoBean
								.getUserID());

						intent1.putExtra("phone", userTel.getText().toString().trim());
						startActivity(intent1);
						finish();
						MobclickAgent.onEvent(getApplicationContext(),
	   							"student_sole_findpassword");//找回密码

					} else if (userInfoBean.getUserCount().equals("0")) {
						Toast_Util.ToastTisString(getApplicationContext(),
								"此手机号没有被绑定过，请输入正确的手机号!");
					} else {
						Intent intent2 = new Intent(S_PwdForgetVerifyTelActivity.this,
								S_ForgetPsdByUserActivity.class);
						intent2.putExtra("userName", userInfoBean
								.getUserName());
						intent2.putExtra("phone", userTel.getText().toString().trim());
						startActivity(intent2);
						finish();
						MobclickAgent.onEvent(getApplicationContext(),
	   							"student_nosole_findpassword");//找回密码如一个手机绑定多个账号

					}

					break;
				default:
					break;
				}
				// Returning false lets the Handler's own handleMessage run as well, which does
				// nothing for a plain Handler.
				return false;
			}
		});
	}

	/**
	 * Each watcher stores its own field's latest text; the other field's value stays null until
	 * that field is edited, so commit stays disabled until both have been typed into.
	 */
	TextWatcher telTetxTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			telTemString = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Enables commit only when both stored values are non-empty; deleting either field's
			// text disables it again.
			if (telTemString == null || ValidaeTemString == null
					|| telTemString.length() <= 0
					|| ValidaeTemString.length() <= 0) {
				commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
				commit.setEnabled(false);

			} else {
				commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
				commit.setEnabled(true);
			}
		}
	};
	TextWatcher ValiTetxTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			ValidaeTemString = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (telTemString == null || ValidaeTemString == null
					|| telTemString.length() <= 0
					|| ValidaeTemString.length() <= 0) {
				commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
				commit.setEnabled(false);

			} else {
				commit.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
				commit.setEnabled(true);
			}
		}
	};
	private CharSequence telTemString;
	private CharSequence ValidaeTemString;

	/**
	 * Posts a tick each second while mtime counts down from 60. At zero it posts -1 once and ends.
	 */
	class mThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Starting from 60, it posts a tick, sleeps a second, then decrements, so 60 ticks are
			// shown (60 down to 1) before mtime reaches 0 and -1 is posted once.
			while (istime) {
				if (mtime != 0) {
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					try {
						// Exceptions from sleep are swallowed, so an interrupted tick still
						// decrements without a full second passing.
						sleep(1000);
					} catch (Exception e) {
					}
					mtime--;
				} else {
					Message msg = new Message();
					msg.what = -1;
					istime = false;
					handler.sendMessage(msg);
				}

			}
		}
	}

	/**
	 * Shared with the countdown thread: istime keeps its loop running and mtime holds the seconds
	 * left, restored to 60 only by handler case -1.
	 */
	private boolean istime = true;
	private int mtime = 60;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and sends the user to the login screen with the "outlog" extra
		// instead of the default back navigation.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent  = new Intent(getApplicationContext(), S_LoginActivity.class);
			intent.putExtra("outlog", "outlog");
			startActivity(intent);
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}

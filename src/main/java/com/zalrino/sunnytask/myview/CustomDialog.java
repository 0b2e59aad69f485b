/*
 * Builds two kinds of dialog on the tip_dialog style and keeps whichever one is current in a
 * single static field shared by both builders and dimissDialog. Each builder does nothing while
 * that dialog is showing. The count dialog lets the user step a repeat count for one question
 * between 1 and 9. On confirm it marks the question selected, stores the count and sends the
 * question to the caller's Handler, then closes itself and records an analytics event. The help
 * dialog is sized from the larger side of the screen and closes from its own button.
 */
package com.zalrino.sunnytask.myview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalrino.sunnytask.info.UnitBean;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.Values;
import com.zalrino.sunnytasktea.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 自定义提示弹框
 */
public class CustomDialog{
	/**
	 * Shared by every method here. Only dimissDialog sets it back to null; a dialog closed any
	 * other way stays referenced, but isShowing() then returns false, so the next builder call
	 * replaces it.
	 */
	public static AlertDialog dialog = null;
	public static final String TAG = "CustomDialog";
	
	/**
	 *设置发布作业时各个试题的默认次数 
	 *@param context 上下文context
	 *@param handler Handler传递的对象
	 *@param number 选题时，选题的题号
	 *@param bean 一个试题对象
	 */
	@SuppressLint("NewApi")
	public static void createArrangeCountDialog(final Context context,
			final Handler handler,final int number,final UnitBean.QuestionBean bean) {
		// If a dialog is already on screen, the call returns without building anything, so fast
		// repeated taps cannot stack dialogs.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new AlertDialog.Builder(context,R.style.tip_dialog).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			// toggleSoftInput flips the keyboard's visibility rather than setting it. The cancel
			// and show listeners each call it once, so the keyboard comes up on show and goes away
			// on cancel.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					InputMethodManager inputMethodManager = (InputMethodManager) 
		                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				
				@Override
				public void onShow(DialogInterface dialog) {
					InputMethodManager inputMethodManager = (InputMethodManager) 
		                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			
			dialog.show();
			// 允许弹框内的输入框获取焦点并弹出软键盘
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  
			// Together with the cleared flags, this asks for the keyboard when the window gains
			// focus, so the count field can be typed in straight away.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			
			
			  // The layout is inflated with no parent and attached with setContentView only at the
			  // end, after show() and the window changes.
			  View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_times, null);
				TextView tx_dialog_homework_title = (TextView)view.findViewById( R.id.textView_title);
				final ImageButton btn_reduce=(ImageButton)view.findViewById(R.id.imagebutton_reduce);
				final EditText times=(EditText)view.findViewById(R.id.editText_times);
				if(bean.getQuestionTitle()!=null){
					tx_dialog_homework_title.setText(bean.getQuestionTitle());
				}
				// The field starts at the question's current count, so reopening the dialog shows
				// the last confirmed value.
				times.setText(String.valueOf(bean.getQuesTimes()));

				QuestionUtil.setRegion(times);
				times.setInputType(InputType.TYPE_CLASS_NUMBER);
				final ImageButton btn_add=(ImageButton)view.findViewById(R.id.imagebutton_add);
				Button btn_ok=(Button)view.findViewById(R.id.button_confirm);
				Button btn_cancle=(Button)view.findViewById(R.id.button_cancel);
				// Lowers the typed count by one but never below 1: "3" becomes "2", and "1" stays
				// "1". An empty field is left alone.
				btn_reduce.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String time=times.getText().toString().trim();
						if(!time.equals("")){
							int count =Integer.parseInt(time);
							Log.e(TAG, "count: "+count);
							if(count>1){
								count--;
							}
							times.setText(""+count);
						}
					}
				});
				
				// Raises the count by one up to 9: "4" becomes "5", and "9" stays "9". A typed
				// value above 9 is written back unchanged, so "12" stays "12".
				btn_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String time=times.getText().toString().trim();
						if(!time.equals("")){
						int count =Integer.parseInt(time);
						Log.e(TAG, "count: "+count);
						if(count<9){
							count++;
						}
						times.setText(""+count);
						}
					}
				});
				// Confirm does not apply the 1 to 9 limit of the buttons; whatever number is
				// typed, for example "0", is stored on the bean and sent. An empty field only
				// shows a toast and keeps the dialog open.
				btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    	String time=times.getText().toString().trim();
					    	if(time.equals("")){
								Toast_Util.ToastString(context, "为空");
							}else{
					    		int count =Integer.parseInt(time);
								Log.e(TAG, "count: "+count);
								// The receiver gets the updated bean in obj and the same count
								// again in arg2, under what = ARRANGE_QUESTION_COUNT.
								Message msg=new Message();
								msg.what=Values.ARRANGE_QUESTION_COUNT;
								//为该对象添加次数属性，在选题后进行判定
								bean.setSelect(true);
						    	bean.setQuesTimes(count);
						    	msg.obj=bean;
								msg.arg2=count;
								handler.sendMessage(msg);
								// The message is queued before the dialog closes, so the bean is
								// already updated when the handler runs. dimissDialog calls
								// cancel(), which fires the cancel listener and toggles the
								// keyboard away.
								dimissDialog();
								MobclickAgent.onEvent(context, "teacher_read_number");
							}
					}
				});
				btn_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dimissDialog();
					}
				});
				dialog.setContentView(view);
				
			
		}
	}
	/**
	 * 创建帮助作业布置界面的弹窗
	 * @param context 上下文对象
	 */
	@SuppressLint("NewApi")
	public static void createSpeakTaskHelpDialog(final Context context) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new AlertDialog.Builder(context,R.style.tip_dialog).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			
			dialog.show();
			// The context must be an Activity; any other Context fails here with a
			// ClassCastException.
			DisplayMetrics metric = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			int width = metric.widthPixels;
			int height = metric.heightPixels;

			// Both dialog sides are taken from the larger screen side. On a 1080×1920 screen,
			// larger is 1920, giving a width of 1632 and a height of 792.
			int larger = width > height ? width : height;

			// The window exists only after show(), so its attributes are changed after that call.
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = (int) (larger * 0.85);
			lp.height = (int) (larger * 0.413);
			dialog.getWindow().setAttributes(lp);
			View view = LayoutInflater.from(context).inflate(R.layout.s_dialog_homework_help, null);

			Button btn_confirm = (Button) view.findViewById(R.id.button_confirm);

			
			btn_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses directly without clearing the static field; isShowing() is then
					// false, so the next builder call still creates a fresh dialog.
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
		}
	}
	
	@SuppressLint("NewApi")
	public static void dimissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog.dismiss();
			dialog = null;
		}
	}
	
}

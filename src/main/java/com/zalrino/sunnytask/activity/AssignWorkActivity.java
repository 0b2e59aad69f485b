/*
 * Lets a teacher pick a textbook edition and book, browse that book's units, select questions and
 * send them as homework to the classes passed in by the Intent. Setup reads the class list and
 * dates from the Intent and the editions and books from JSON kept in SharedPreferences. loadData
 * then requests the first book's units from the server and adds a CoverFragment or
 * UnitListFragment to the container, tagged by edition id plus book id. The fragments receive
 * myHandler, and handleMessage reacts to three message codes by keeping the tasks and
 * questionInfos lists, the shown count and time, and the Assign button state in step. Switching
 * book hides or shows fragments already loaded; switching edition, after confirmation, removes
 * them and clears every selection.
 */
package com.zalrino.sunnytask.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.king.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.adapter.AssignWorkAdapter;
import com.zalrino.sunnytask.fragment.CoverFragment;
import com.zalrino.sunnytask.fragment.UnitListFragment;
import com.zalrino.sunnytask.info.AllUnitInfo;
import com.zalrino.sunnytask.info.BookInfo;
import com.zalrino.sunnytask.info.ClassInfo;
import com.zalrino.sunnytask.info.Task;
import com.zalrino.sunnytask.info.TreeBean;
import com.zalrino.sunnytask.info.UnitBean;
import com.zalrino.sunnytask.info.UnitBean.QuestionBean;
import com.zalrino.sunnytask.info.UserBean;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.myview.PopMenu;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class AssignWorkActivity extends BaseActivity {
	/**
	 * Book drop-down for the current edition; a new instance replaces it each time the edition
	 * changes.
	 */
	private PopMenu BookpopMenu;
	/**
	 * Edition drop-down, built once from all saved editions.
	 */
	private PopMenu EditionpopMenu;
	@ViewInject(R.id.img_load) ImageView mImageView;
	@ViewInject(R.id.btn_reload) Button btn_reload;
	@ViewInject(R.id.tis_load_text) TextView tv_news_busy;
	@ViewInject(R.id.time_sum) TextView sumTime;
	@ViewInject(R.id.sum_ques) TextView sumQues;
	@ViewInject(R.id.work_type) TextView  workType;
	@ViewInject(R.id.assign_work) Button assign;
	@ViewInject(R.id.book) TextView book;
	@ViewInject(R.id.edition_name) TextView editionName;

	/**
	 * Injected from the same view id as editionName, so both fields refer to one TextView.
	 */
	@ViewInject(R.id.edition_name) TextView edition;
	@ViewInject(R.id.loading) RelativeLayout loading;
	@ViewInject(R.id.ll_isnull)	LinearLayout ll_isnull;
	@ViewInject(R.id.tv_fail)TextView tv_fail;
	/**
	 * Retry panel shown when offline or when a unit request fails; clicking it repeats the last
	 * request.
	 */
	@ViewInject(R.id.reload)	PercentRelativeLayout relaod;
	@ViewInject(R.id.select)RelativeLayout selectRelativeLayout;
	@ViewInject(R.id.rl_assign) PercentRelativeLayout rl_assign;
	@ViewInject(R.id.lv_unit_info) ListView mTree;
	private Session session;
	private AllUnitInfo allUnitInfo;
	private String bookReelID ;
	/**
	 * First half of every fragment tag; it stays null until an edition is confirmed in MyDialog,
	 * so earlier tags begin with the text "null" by Java string concatenation, and every lookup
	 * builds the tag the same way.
	 */
	private String editionID ;
	/**
	 * bookID and showType hold the last requested book, which the reload click uses to retry.
	 */
	private int bookID; 
	private String showType;

	private List<TreeBean> unitListInfoTree;
	private MyProgressDialog dialog;
	/**
	 * Comma-joined ids of all chosen classes, passed to QuestionUtil.assignWork.
	 */
	private String classID;
	ArrayList<String> gradeBooks=new ArrayList<String>();
	ArrayList<String> editionNameStrings=new ArrayList<String>();
	ArrayList<String> bookListNameStrings=new ArrayList<String>();
	private AssignWorkAdapter<TreeBean> mAdapter;
	/**
	 * Replaced by the grade of the last class in the Intent list when one is passed.
	 */
	private String gradeId="3";
	private RotateAnimation mRotateAnimation;
	private final String TAG = "AssignWorkActivity";
	/**
	 * Selected questions, kept in step with tasks: each add, replace and remove in handleMessage
	 * touches both lists.
	 */
	private ArrayList<QuestionBean> questionInfos= new ArrayList<QuestionBean>();
	private ArrayList<String> selectUnitStrings= new ArrayList<String>();
	private int sumNumForAllwork;
	private int timeForAllWork;

	private String TaskDate;

	private String mSysTime;
	private ArrayList<BookInfo> bookInfoList;
	private ArrayList<UserBean.Editions> editionses;
	private String defaultEditionID;
	QuestionUtil questionUtil = new QuestionUtil();
	/**
	 * The list the Assign button sends; its size is the question count shown.
	 */
	ArrayList<Task> tasks = new ArrayList<Task>();
	JSONArray jsonArray = new JSONArray();
	private String taskTitle;
	private String currentTerm;
	private String selectTypeTag = null;
	String subjectId;

	@Override
	protected void initVariables() {

		// Collects class ids as "id," pairs; for classes 11 and 12 the builder holds "11,12,".
		StringBuilder strIDBuilder = new StringBuilder();
		if (getIntent().getSerializableExtra("list") != null) {
			List<ClassInfo> classInfos = (List<ClassInfo>) getIntent().getSerializableExtra("list");
			for (int i = 0; i < classInfos.size(); i++) {
				Log.e("test", "_____班级id__"+classInfos.get(i).getClassID()
				+"___年级id___"+classInfos.get(i).getGradeID()
				+ "___学校id____"+ classInfos.get(i).getSchoolID());
				// Each pass overwrites classID and gradeId, so after the loop gradeId belongs to
				// the last class.
				classID = classInfos.get(i).getClassID();
				this.gradeId = classInfos.get(i).getGradeID();
				strIDBuilder.append(classID);
				strIDBuilder.append(",");
			}

			// Drops the trailing comma, turning "11,12," into "11,12".
			strIDBuilder = strIDBuilder.delete(strIDBuilder.length()-1, strIDBuilder.length());
			classID = strIDBuilder.toString();
		}
		this.TaskDate = getIntent().getStringExtra("mDate");
		this.bookReelID = getIntent().getStringExtra("mCurrentTerm");
		Log.e(TAG,"bookReelID================="+bookReelID);
		this.mSysTime = getIntent().getStringExtra("mSysTime");
		subjectId = getIntent().getStringExtra("mSubjectId");

		Log.e(TAG,"系统时间======"+mSysTime);
		Log.e(TAG,"任务截止时间======"+TaskDate);
		session = Session.getSession();
		// Editions come from JSON saved in preferences; their names fill the edition drop-down in
		// the same order, so a menu index also indexes editionses.
		editionses = new Gson().fromJson(SharedPreferencesUtil.getEditions(), new TypeToken<List<UserBean.Editions>>(){}.getType());
        editionNameStrings = new ArrayList<String>();
		for (int i = 0; i < editionses.size(); i++) {
			editionNameStrings.add(editionses.get(i).getEditionName());

		}
		bookInfoList = new Gson().fromJson(SharedPreferencesUtil.getBookList(),new TypeToken<List<BookInfo>>(){}.getType());
		// Narrows the saved books to the first edition; its first book becomes the default
		// selection below.
		bookInfoList = QuestionUtil.getBookListByEdID(editionses.get(0).getEditionId(),bookInfoList);
		for (int i = 0; i < bookInfoList.size(); i++) {
			bookListNameStrings.add(bookInfoList.get(i).getBookName());
		}
		bookID = bookInfoList.get(0).getBookID();
		showType = bookInfoList.get(0).getShowType();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_assign_work);
		// Injection has to follow setContentView so the @ViewInject fields resolve before they are
		// set below.
		ViewUtils.inject(this);
		TextView tittleTextView = (TextView)findViewById(R.id.title_tv);

		tittleTextView.setText("布置作业");
		editionName.setText(editionses.get(0).getEditionName());
		// Menu clicks go to EditionMenuClickListener, which asks for confirmation before
		// switching.
		EditionpopMenu = new PopMenu(getApplicationContext(), editionNameStrings, this);
		EditionpopMenu.setPopMenuClickListener(EditionMenuClickListener);

		book.setText(bookListNameStrings.get(0));
		BookpopMenu = new PopMenu(getApplicationContext(), bookListNameStrings,this);
		BookpopMenu.setPopMenuClickListener3(BookpopMenuClickListener3);

		
	}
	

	@Override
	protected void loadData() {
		// Without a network only the retry panel is shown and no request is made.
		if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
			Toast_Util.ToastTisString(getApplicationContext(), "请连接网络");
			relaod.setVisibility(View.VISIBLE);
			ll_isnull.setVisibility(View.GONE);
		}else {
			// Units are requested only while no book is shown yet, so a later resume adds no second
			// fragment over the chosen book, and keeps the panel of a chosen book that failed to load.
			if(getSupportFragmentManager().findFragmentById(R.id.contain)==null){
				relaod.setVisibility(View.GONE);
				ll_isnull.setVisibility(View.GONE);
				GetUnitsByBook(bookInfoList.get(0).getBookID(),bookInfoList.get(0).getShowType());

			}
		}
	}
	@OnClick(R.id.book)
	private void selectGradeBook(View v) {
		// The drop-down opens under the book label; picks go to BookpopMenuClickListener3.
		BookpopMenu.showAsDropDown(book);
	}

	@OnClick(R.id.edition_name)
	private void selectEdition(View v){

        EditionpopMenu.showAsDropDown(editionName);

	}

	// 布置按钮点击事件
	@OnClick(R.id.assign_work)
	private void assign_work(View v) {
            // Sends the collected tasks for the comma-joined classes, subject and due date read in
            // initVariables.
            QuestionUtil.assignWork(this, tasks, classID, subjectId, TaskDate);
	}
	

	@OnClick(R.id.back_btn)
	private void back(View v) {
		// Returns to the main screen with the "selectClass" extra and finishes this screen.
		Intent intent = new Intent(this, S_MainActivity.class);
		intent.putExtra("selectClass", "selectClass");
		startActivity(intent);
		finish();
		// The session is cleared here as on the back key, which BaseActivity's onKeyDown handles.
		session.cleanUpSession();

	}

	@OnClick(R.id.reload)
	private void relaod(View v) {
		// Retries with the book and type stored by the last GetUnitsByBook call.
		relaod.setVisibility(View.GONE);
		GetUnitsByBook(bookID,showType);

	}


	// 获取单元
	private void GetUnitsByBook(final int bookId, final String type) {
		// Stored first so a retry after failure asks for this same book.
		this.bookID = bookId;
		this.showType = type;
		// The spinner stays up until the response is handled or the request fails.
		LoadingForTea();
		RequestParams paeams = new RequestParams();
		// The book id is sent as a query parameter; 12 becomes "12".
		paeams.addQueryStringParameter("bookId", bookId+"");
		MyHttpUtils.getInstence(getApplicationContext()).send(HttpRequest.HttpMethod.GET,
				"http://api.example//api/TeacherTask/GetUnitsByBook", paeams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObejet = null;
						ArrayList<UnitBean> unitBeen;
						try {
							// The response is an object with a "Success" flag, the unit list under
							// "Data" and an error text under "Message".
							jsonObejet = new JSONObject(responseInfo.result);
							boolean isSuccess = jsonObejet.getBoolean("Success");
							if (isSuccess) {
								unitBeen = new Gson().fromJson(jsonObejet.getString("Data"), new TypeToken<List<UnitBean>>() {}.getType());
								// An empty unit list shows the empty panel instead of a fragment;
								// the spinner is still dismissed below.
								if (unitBeen.size() == 0) {
									ll_isnull.setVisibility(View.VISIBLE);
									tv_fail.setText("没有题目信息");
								} else {
									// Show type "2" selects the cover view; any other value,
									// including null, selects the unit list. Both take myHandler
									// so they can report selections back here.
									if("2".equals(type)){
										CoverFragment coverFrament = CoverFragment.newInstance(bookId,unitBeen,myHandler,editionID);
										// The tag is editionID followed by the book id, for
										// example "null12" before an edition is chosen, or "512"
										// for edition "5"; the book listener finds loaded books by
										// this tag.
										getSupportFragmentManager().beginTransaction().add(R.id.contain, coverFrament,editionID+bookId).commit();
									}else{
										UnitListFragment fragment = UnitListFragment.newInstance(unitBeen,editionID,myHandler);
										getSupportFragmentManager().beginTransaction().add(R.id.contain, fragment,editionID+bookId).commit();
									}

								}
								disMissLoading();
							} else {
								disMissLoading();
								ll_isnull.setVisibility(View.VISIBLE);
								tv_fail.setText(jsonObejet.getString("Message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						disMissLoading();
						// A timeout is recognised only by this exact message text; any other
						// failure gets the general text.
						if (msg
								.equals("java.net.SocketTimeoutException")) {
							relaod.setVisibility(View.VISIBLE);
							tv_news_busy.setText("网络连接超时");
						} else {
							relaod.setVisibility(View.VISIBLE);
							tv_news_busy.setText("网络连接失败");
						}

					}
				});
	}

	
	/**
	 * 悬浮菜单中  书本回调
	 */
	private PopMenu.PopMenuClickListener3 BookpopMenuClickListener3 = new PopMenu.PopMenuClickListener3() {

		@Override
		public void onPopMenuClick(int postion) {
			relaod.setVisibility(View.GONE);
			ll_isnull.setVisibility(View.GONE);
			book.setText(bookListNameStrings.get(postion));
			BookpopMenu.setCurrentPostion(bookListNameStrings.get(postion));
			// Records a book switch with the analytics service.
			MobclickAgent.onEvent(getApplicationContext(), "teacher_switch_workbook");
			relaod.setVisibility(View.GONE);
			ll_isnull.setVisibility(View.GONE);
			// A fragment under this tag means the book was loaded before, so it is reused instead
			// of requested again.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(editionID+bookInfoList.get(postion).getBookID());
			if (fragment != null) {
				// Every other loaded book is hidden; for the chosen book and for books never
				// loaded, the chosen fragment is shown, which may be committed several times and
				// leaves it visible.
				for (int i = 0; i < bookInfoList.size(); i++) {
					Fragment fragment1 = getSupportFragmentManager().findFragmentByTag(editionID+bookInfoList.get(i).getBookID());
					if (fragment1 != null && bookInfoList.get(i).getBookID() != bookInfoList.get(postion).getBookID()){
						getSupportFragmentManager().beginTransaction().hide(fragment1).commitAllowingStateLoss();
					}else{
						getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
					}
				}
			}else{
				// The books shown before are hidden, so the new book is not drawn over them.
				for (int i = 0; i < bookInfoList.size(); i++) {
					Fragment fragment1 = getSupportFragmentManager().findFragmentByTag(editionID+bookInfoList.get(i).getBookID());
					if (fragment1 != null) {
						getSupportFragmentManager().beginTransaction().hide(fragment1).commitAllowingStateLoss();
					}
				}
				// The request adds the new book's fragment once its units arrive.
				GetUnitsByBook(bookInfoList.get(postion).getBookID(),bookInfoList.get(postion).getShowType());
			}
			
			
		}

	};
	private PopMenu.PopMenuClickListener EditionMenuClickListener = new PopMenu.PopMenuClickListener() {
		@Override
		public void onPopMenuClick(int postion) {
		   // Switching clears the selection, so the user must confirm first.
		   MyDialog("您确定要更换版本吗？当前选择的题目将会被清空！", postion);
		}
	};
	/**
	 * Builds a confirmation dialog from a custom layout; only confirm changes the edition.
	 */
	public void MyDialog(String prompt_content, final int postion) {
		final AlertDialog dlg = new AlertDialog.Builder(AssignWorkActivity.this).create();
		// The dialog is shown before its window gets the custom layout, so AlertDialog's own
		// content does not replace it.
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面

		window.setContentView(R.layout.s_dialog_removebinding);
		TextView textView_tips = (TextView)window.findViewById(R.id.textView_tips);
		Button button_confirm = (Button)window.findViewById(R.id.button_confirm);
		Button button_cancel = (Button)window.findViewById(R.id.button_cancel);

		if(null!=prompt_content){
			textView_tips.setText(prompt_content);
		}

		// 为确认按钮添加事件,清空已选题目并切换版本
		button_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Runs while editionID and bookInfoList still belong to the old edition, since the
				// tags were built from them; setting editionID first would find none of the old
				// fragments.
				for (int i = 0; i < bookInfoList.size(); i++) {
					Fragment fragment1 = getSupportFragmentManager().findFragmentByTag(editionID+bookInfoList.get(i).getBookID());
					if (fragment1 != null){
						getSupportFragmentManager().beginTransaction().remove(fragment1).commitAllowingStateLoss();
					}
				}
				// Selections from the old edition are dropped, the totals reset to 0 and Assign
				// greyed and disabled.
				tasks.clear();
				questionInfos.clear();
				sumQues.setText(0+"");
				sumTime.setText(0+"");
				assign.setBackgroundColor(Color.rgb(138,138,138));
				assign.setEnabled(false);

				editionID = editionses.get(postion).getEditionId();
				editionName.setText(editionNameStrings.get(postion));
				EditionpopMenu.setCurrentPostion(editionNameStrings.get(postion));
				ArrayList<BookInfo> bookInfos;
				// Re-reads the full saved book list, because bookInfoList was already narrowed to
				// the old edition.
				bookInfos = new Gson().fromJson(SharedPreferencesUtil.getBookList(), new TypeToken<List<BookInfo>>() {
				}.getType());

				bookInfoList = QuestionUtil.getBookListByEdID(editionses.get(postion).getEditionId(),bookInfos);

				bookListNameStrings.clear();
				for (int i = 0; i < bookInfoList.size(); i++) {
					bookListNameStrings.add(bookInfoList.get(i).getBookName());
				}
				book.setText(bookListNameStrings.get(0));
				// A new menu is built from the refilled names and given the same click listener.
				BookpopMenu = new PopMenu(getApplicationContext(), bookListNameStrings,AssignWorkActivity.this);
				BookpopMenu.setCurrentPostion(bookListNameStrings.get(0));
				BookpopMenu.setPopMenuClickListener3(BookpopMenuClickListener3);

				// Loads the new edition's first book, whose fragment is tagged with the new
				// editionID.
				GetUnitsByBook(bookInfoList.get(0).getBookID(),bookInfoList.get(0).getShowType());

				dlg.dismiss();
			}
		});
		// 为取消按钮添加事件,关闭对话框
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dlg != null) {
					dlg.dismiss();
				}
			}
		});
	}
	@SuppressWarnings("deprecation")
	private void LoadingForTea() {
		loading.setVisibility(View.VISIBLE);
		// The view is looked up again, and a fresh rotate animation is loaded each time loading
		// starts.
		mImageView = (ImageView) findViewById(R.id.img_load);
		mRotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.refresh);
		mImageView.setAnimation(mRotateAnimation);
		if (mRotateAnimation != null)
			mRotateAnimation.start();
	}

	private void disMissLoading() {
		// Hidden with INVISIBLE, and the animation is cancelled so it stops running in the
		// background.
		loading.setVisibility(View.INVISIBLE);
		if (mRotateAnimation != null)
			mRotateAnimation.cancel();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; other keys go straight to the base class.
		if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
		Intent intent = new Intent(getApplicationContext(), S_MainActivity.class);
		intent.putExtra("selectClass", "selectClass");
		startActivity(intent);
		finish();
		// The event is still passed to the base class after leaving for the main screen.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleMessage(Message msg) {
		// Three codes are handled: select one question, select or clear a batch, and clear one
		// question.
		switch (msg.what) {
			// 选中单个题目
			case 17895718:

				QuestionBean questionInfo  = (QuestionBean) msg.obj;
				// Each Task carries the question id, its time value and 0.
				Task task = new Task(questionInfo.getQuestionID(), questionInfo.getQuesTimes(), 0);

				// contains and indexOf rely on the equals of QuestionBean and Task, so a repeat
				// only replaces the earlier entries when those classes treat the two as equal.
				if (!questionInfos.contains(questionInfo)) {
					questionInfos.add(questionInfo);
					tasks.add(task);
				}else{
					int index = tasks.indexOf(task);
					tasks.set(index, task);
					int questionIndex= questionInfos.indexOf(questionInfo);
					questionInfos.set(questionIndex,questionInfo);
				}

				// The total time comes from questionInfos, while the count shown comes from tasks.
				timeForAllWork = QuestionUtil.SUMTime2(questionInfos);
				sumQues.setText(tasks.size()+"");
				this.sumTime.setText(timeForAllWork+"");

				// Assign turns orange and enabled when at least one task exists, otherwise grey
				// and disabled; selecting 3 questions and clearing 1 leaves 2 and keeps it
				// enabled.
				if (tasks.size() > 0) {
					assign.setBackgroundColor(Color.rgb(225, 110, 0));
					assign.setEnabled(true);
				} else {
					assign.setBackgroundColor(Color.rgb(138, 138, 138));
					assign.setEnabled(false);
				}

				break;
			// 批量选中或取消题目
			case 17895719:

				// Each bean's isSelect decides its fate: with 4 beans of which 3 are selected,
				// those 3 are added or refreshed and the fourth is removed if it was present.
				ArrayList<QuestionBean> questionBeens = (ArrayList<QuestionBean>) msg.obj;
				for (int i = 0; i < questionBeens.size(); i++) {
					QuestionBean questionbean = questionBeens.get(i);
					if (questionbean.isSelect()) {

						Task task3  = new Task(questionbean.getQuestionID(),questionbean.getQuesTimes() ,0);
						if (!questionInfos.contains(questionbean)) {
							questionInfos.add(questionbean);
							tasks.add(task3);
						}else {
							// A selected question already present has both its task and its entry
							// replaced at their current positions.
							tasks.set(tasks.indexOf(task3),task3);
							questionInfos.set(questionInfos.indexOf(questionbean),questionbean);
						}
					} else {
						Task task4  = new Task(questionbean.getQuestionID(),questionbean.getQuesTimes() ,0);
						// An unselected question is removed only when it was present, so clearing
						// questions never chosen changes nothing.
						if (questionInfos.contains(questionbean)) {
							tasks.remove(task4);
							questionInfos.remove(questionbean);
						}
					}

				}
				
				sumQues.setText(tasks.size()+"");
				// The same static SUMTime2 as above, called through the questionUtil instance.
				sumTime.setText(questionUtil.SUMTime2(questionInfos)+"");


				if (tasks.size() > 0) {
					assign.setBackgroundColor(Color.rgb(225, 110, 0));
					assign.setEnabled(true);
				} else {
					assign.setBackgroundColor(Color.rgb(138, 138, 138));
					assign.setEnabled(false);
				}
				
				
				break;

			// 取消单个题目
			case 17895720:
				QuestionBean questionInfo2  = (QuestionBean) msg.obj;
				Task task2 = new Task(questionInfo2.getQuestionID(), questionInfo2.getQuesTimes(), 0);
				// The task is removed only when its question is present, keeping the two lists in
				// step; clearing the last question brings the count to 0 and disables Assign.
				if (questionInfos.contains(questionInfo2)) {
					tasks.remove(task2);
					questionInfos.remove(questionInfo2);
				}
				// sumNumForAllwork is set to the number of selected questions.
				sumNumForAllwork = questionInfos.size();
				sumQues.setText(tasks.size()+"");
				timeForAllWork=questionUtil.SUMTime2(questionInfos);
				sumTime.setText(timeForAllWork+"");
				
				if (tasks.size() > 0) {
					assign.setBackgroundColor(Color.rgb(225, 110, 0));
					assign.setEnabled(true);
				} else {
					assign.setBackgroundColor(Color.rgb(138, 138, 138));
					assign.setEnabled(false);
				}
				
			// The clear-one case has no break and falls into default, which only breaks.
			default:
				break;
		}
	}
}

/*
 * Shows one read-aloud homework question and records the student's spoken answer. The title, a
 * prompt-audio button and the text appear with each character in its own grid cell, with pinyin
 * above it where given. The `type` string picks the mode: StuDoWork, reDone and Exercise can
 * record; TeaDetail and StuDetails replay the stored answer, and TeaDetail also lets a teacher
 * post a score; hightWrongLook shows the wrong rate. Recording progress lives in the `record` and
 * `play` view tags plus `recordNum`, which numbers the segment files. Pausing merges the segments
 * and uploads the result. A successful upload either saves the answer locally or goes through
 * mHandler to saveRecordUrl.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.callback.LoadCallBack;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.callback.MyRequestCallBack;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.myview.MyGridView;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.ImageLoaderUtils;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueTypeY21Holder extends QuesBaseHolder implements OnViewPagerListioner,View.OnClickListener,MyHandlerCallBack,MyRequestCallBack {

	private SimpleDraweeView picture;
	 String mTag;
	private int position;
	private ImageView imageButton_voice;// 题干声音
	private ListView contentListView;
	private String type;
	private ImageView record;
	private ImageView play;
	private String mp3UrlString;
	private TextView title;
	private TextView finish;
	private TextView tv_record;
	private RelativeLayout rl_sorce;
	private TextView tv_sorce;
	private Question question;
	private ContentListViewAdapater contentListViewAdapater;
	/**
	 * Number of the newest recording file. RecordingState raises it before each new segment and
	 * RecordMergen raises it again for the merged output, so the file with this number always
	 * holds the whole answer. The play button, commitRecord and the merge step all build file
	 * names from it.
	 */
	private int recordNum;
	public EditText input_edt;
	private MyProgressDialog dialog;
	private Session session;
	public Animation animation;
	private RelativeLayout relativeLayout_result;
	private ImageView imageView_expression;
	private TextView textView_encourage;
	private Question smallQuestion;
	private LinearLayout y22_content_ll;
	private Button setsorce;
	private int questionCout;
	private String contentType;
	Typeface typeface;
	/**
	 * Built with this holder. The prompt-download callback and the upload-success path send it the
	 * message codes that handleMessage switches on.
	 */
	private MyHandler mHandler = new MyHandler(this);
	//标记读音状态
	private int readState;
	private Pattern pattern;
	/**
	 * Character class of ASCII and full-width punctuation. getView strips these from the pinyin
	 * line before cutting it at spaces, so the syllables line up one to one with the characters.
	 */
	private String regEx = "[`~!@#$%&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
	
	/**
	 * Trailing marks that attach to the character before them and are drawn in the cell's
	 * after-mark view. "}" is also in regStrings2, but this list is checked first everywhere, so
	 * "}" always counts as trailing.
	 */
	ArrayList<String> regStrings = new ArrayList<>(Arrays.asList(new String[]{ ",", "?", "}", "”", "，", "。", ".", ">", "!", "]", "\\", ")", "）", "`", "@", "#", "$", "%", "&", "！", "？", "……", "…", ":", "：",";","；"}));
	/**
	 * Opening marks that attach to the character after them. "*" is included, and in the star
	 * layout it separates paragraphs.
	 */
	ArrayList<String> regStrings2 = new ArrayList<>(Arrays.asList(new String[]{ "<", "“", "}", "[", "(", "*", "（" }));
	/**
	 * Set to 2 in logic when the rows after the first differ in length. Otherwise it stays 1, and
	 * each row is cut into equal paragraphs at its "*" marks.
	 */
	private int songType = 1;  //1代表以*分段   2代表普通文字
	/**
	 * 1 plus the number of "*" in the row. getView recounts it for every row in the star layout
	 * with songType 1.
	 */
	private int praghNum = 1;  //段数  
	/**
	 * Extension added to every recording segment name, after the task id, user id and segment
	 * number.
	 */
	private final String musicString = ".amr";
	/**
	 * `position` is stored 1-based for display and `count` is the total shown in the title.
	 * initialize must run before logic because logic writes to the views that initialize finds.
	 */
	public QueTypeY21Holder(Context context,Question question,int position,int count,String type,Activity activity) {
		super(context,question,position,activity);

		this.question = question;
		this.smallQuestion = question;
		this.position = position+1;
		this.questionCout = count;
		this.type = type;
		initialize();
		logic();
	}
	/**
	 * Inflates the question layout and wires up the views. View tags start at 0: idle prompt
	 * audio, record button ready, and local playback ready. The play button stays hidden until a
	 * recording or a stored answer exists.
	 */
	private void initialize() {
		// 初始化布局
		setContainer(inflater.inflate(R.layout.item_homework_typey21, null, false));
		title = (TextView) getContainer().findViewById(R.id.description_view);
		picture = (SimpleDraweeView) getContainer().findViewById(R.id.imageView_pic);
		picture.setOnClickListener(this);
		imageButton_voice = (ImageView) getContainer().findViewById(
				R.id.imageButton_voice);
		setPlayVoice(imageButton_voice);
		imageButton_voice.setTag(0);
		// A question without prompt audio hides the button but keeps its space in the layout.
		if (StringUtils.isEmpty(smallQuestion.getMp3Url())) {
			imageButton_voice.setVisibility(View.INVISIBLE);
		}
		imageButton_voice.setOnClickListener(this);
		ImageLoaderUtils.loadLoacalImg(picture, R.drawable.recite);
		record = (ImageView) getContainer().findViewById(R.id.record);
		// The wrong-question view gets no record listener, so recording can never start in that
		// mode.
		if(!type.equals("hightWrongLook")){
			record.setOnClickListener(this);
		}
		record.setTag(0);
		tv_record = (TextView) getContainer().findViewById(R.id.tv_record);
		finish = (TextView) getContainer().findViewById(R.id.finish);
		setsorce = (Button) getContainer().findViewById(R.id.setsorce);
		y22_content_ll = (LinearLayout) getContainer().findViewById(R.id.y22_content_ll);
		contentListView = (ListView) getContainer().findViewById(R.id.y22_lv);
		pattern = Pattern.compile(regEx);
		finish.setOnClickListener(this);
		setsorce.setOnClickListener(this);
		play = (ImageView) getContainer().findViewById(R.id.play);
		play.setVisibility(View.GONE);
		play.setOnClickListener(this);
		play.setTag(0);
		relativeLayout_result = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
		rl_sorce = (RelativeLayout) getContainer().findViewById(R.id.rl_sorce);
		tv_sorce = (TextView) getContainer().findViewById(R.id.sorce);
		imageView_expression = (ImageView) getContainer().findViewById(R.id.imageView_expression);
		textView_encourage = (TextView) getContainer().findViewById(R.id.textView_encourage);
		// 获取单例
		session = Session.getSession();
		// Registers this holder in the shared session under its question id.
		session.put(question.getQuestionID(), this);
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		//保存url
		case 17895715:
			saveRecordUrl((Bundle) msg.obj);
			break;
		case 17895721:
			//播放歌曲
			playAudia();
			break;
		default:
			break;
		}
	}
	/** 
	 * 播放音乐
	 */
	private void playAudia() {
		if (((Integer) imageButton_voice.getTag()) == 1) {
			QuestionUtil.selectMediaSource(getContext(), question.getUnitID(), question.getMp3Url());
			MediaPlayerUtil.getInstance().setOnPreparedListener(
					new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							if (!isStay()) {
								FrameView.start();
								mp.start();
							}else{
								mp.stop();
							}
						}
					});
			MediaPlayerUtil.getInstance().setOnErrorListener(
					new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							// On a playback error, an existing cached copy is taken to be bad. The
							// file is deleted, its download record is set back to tag 0 and the
							// source is chosen again. Without a cached file, playback stops and
							// the idle icon comes back.
							String encodeUrl = QuestionUtil.cutUrlString(
									question.getUnitID(), question
											.getMp3Url());
							File file = new File(encodeUrl);
							if (file.exists()) {
								file.delete();
								DeloadInfo deloadInfo = DataBaseUtil
										.findFiristDeloaInfo(getContext(),
												encodeUrl);
								deloadInfo.setTag(0);
								DataBaseUtil.updateDeloadInfo(getContext(),
										deloadInfo);
								QuestionUtil.selectMediaSource(getContext(),
										question.getUnitID(),
										question.getMp3Url());
							} else {
								mp.stop();
								FrameView.stop();
								imageButton_voice
										.setBackgroundResource(R.drawable.voice_img3);
							}
							// Returning false from an error listener makes MediaPlayer call the
							// completion listener below, and that listener sets the button tag
							// back to 0.
							return false;
						}
					});
			MediaPlayerUtil.getInstance().setOnCompletionListener(
					new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							FrameView.stop();
							imageButton_voice
									.setBackgroundResource(R.drawable.voice_img3);
							imageButton_voice.setTag(0);
						}
					});
		}
	}
	/**
	 * 保存录音url
	 * @param obj
	 */
	private void saveRecordUrl(Bundle obj) {
		if(type.equals("StuDoWork")){//做作业时提交答案
			if(!NetWorkHelper.IsHaveInternet(context)){
				Toast_Util.ToastTisString(context,"当前没有网络无法保持作业记录，请连接网络后再重试");
			}else{
				//保存作业
				RequestParams params = new RequestParams();
				params.addBodyParameter("StudentID", SharedPreferencesUtil.getUserID());
				params.addBodyParameter("StuTaskID", SharedPreferencesUtil.getStuTaskID());
				params.addBodyParameter("ParentID", smallQuestion.getParentID());
				params.addBodyParameter("QuestionID", smallQuestion.getQuestionID());
				// The elapsed time is raised to at least 1 second, so an answer made in under a
				// second is sent as 1 and not 0.
				int answerTime = DateDiff.getSeconds();
				if (answerTime == 0) {
					answerTime = 1;
				}
				params.addBodyParameter("SpendTime", String.valueOf(answerTime));
				params.addBodyParameter("IsRight", "1");
				params.addBodyParameter("StuAnswer", mp3UrlString);
				// -1 marks the answer as not yet scored. logic reads it back in the detail modes
				// to choose between "done but unscored" and showing a score.
				params.addBodyParameter("StuScore", "-1");
				params.addBodyParameter("Award", String.valueOf(smallQuestion.getAward()));
				params.addBodyParameter("AnswerSystem", "android");
				MyHttpUtils myHttpUtils = MyHttpUtils.getMyHttpUtils(context);
				myHttpUtils.send(context, "http://homework.example//api/StudentTask/SaveStuAnswer", params, "http://homework.example//api/StudentTask/SaveStuAnswer", this);
			}
		}else if(type.equals("reDone")){//错题重做录音
			if(!NetWorkHelper.IsHaveInternet(context)){
				Toast_Util.ToastTisString(context,"当前没有网络无法保持作业记录，请连接网络后再重试");
			}
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("StudentID", SharedPreferencesUtil.getUserID());
				jsonObject.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
				jsonObject.put("QuestionID", smallQuestion.getQuestionID());
				jsonObject.put("IsRight", "1");
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(obj.getString("url"));
				jsonObject.put("UrlList", jsonArray);
				params.addBodyParameter(new BasicNameValuePair("FormData", jsonObject.toString()));
			} catch (JSONException e) {
				Log.e("SavaReDoAnswer", "错题重做解析出错");
			}
			MyHttpUtils myHttpUtils = MyHttpUtils.getMyHttpUtils(context);
			myHttpUtils.send(context, "http://homework.example//api/StudentTask/SaveStuWrongQue", params, "http://homework.example//api/StudentTask/SaveStuWrongQue", this);
		}
	
	}
	
	/**
	 * Starts the answer timer, then fills the title and the text list and sets up the result panel
	 * for the current mode. The mode checks are separate ifs, but each compares `type` with a
	 * different literal, so at most one branch runs.
	 */
	private void logic() {
		// 设置开始时间
		DateDiff.setStartTime();
		//判断题目类型
		if(smallQuestion.getQuestionTitle().contains("*")){
			//标题含*时按段落展示文字
			contentType = "*";
			//判断是以*分割  还是正常文字
			ArrayList<Question> smallQuestions = smallQuestion.getSmallQuestions();
			// Compares each row's text length with the next row's, starting at index 1, so the
			// first small question is left out. Row 0 gets its own layout in getView. Example:
			// later rows of 7, 7 and 7 characters keep songType 1; 7, 7 and 5 switch it to 2 and
			// stop the loop.
			for (int i = 1; i < smallQuestions.size() - 1; i++) {
				if(smallQuestions.get(i).getQuestionContent().length() != smallQuestions.get(i + 1).getQuestionContent().length()){
					songType = 2;
					break;
				}
			}
		}
		if(!StringUtils.isEmpty(contentType) && "*".equals(contentType)){
			// substring(1) drops the title's first character, which is taken to be the "*".
			// Example: position 3 of 10 with title "*静夜思" shows "3、静夜思(3/10)".
			title.setText(position + "、" + question.getQuestionTitle().substring(1) + "("+position + "/" + questionCout + ")");
		}else{
			title.setText(position + "、" + question.getQuestionTitle() + "("+position + "/" + questionCout + ")");
		}
		
		//如果有stuAnswer  则先设置mp3url
		if(smallQuestion.getStuAnswer() != null){
			mp3UrlString = smallQuestion.getStuAnswer().getAnswer();
			question.setFinish(true);
		}
		//设置播放录音.
		if(type.equals("StuDoWork") && !StringUtils.isEmpty(mp3UrlString)){
			play.setImageResource(R.drawable.s_btnplay_play);
			play.setVisibility(View.VISIBLE);
			play.setTag(2);
		}
		contentListViewAdapater = new ContentListViewAdapater(context,question.getSmallQuestions());
		contentListView.setAdapter(contentListViewAdapater);

		if(smallQuestion.getStuAnswer() != null){
			mp3UrlString = smallQuestion.getStuAnswer().getAnswer();
		}
		//设置播放录音
		if(type.equals("StuDoWork") && !StringUtils.isEmpty(mp3UrlString)){
			play.setImageResource(R.drawable.s_btnplay_play);
			play.setVisibility(View.VISIBLE);
			play.setTag(2);
		}
		//界面显示和emo  区分
		if(type.equals("StuDoWork") || type.equals("reDone") || type.equals("Exercise") ){
			if(type.equals("StuDoWork") && !StringUtils.isEmpty(mp3UrlString)){//已经提交作业
				imageView_expression.setImageResource(R.drawable.exercise_result_smile);
				relativeLayout_result.setVisibility(View.VISIBLE);
				textView_encourage.setText(context.getResources().getString(R.string.more_than_eighty));
				textView_encourage.setTextColor(Color.rgb(141,191,122));
				tv_record.setVisibility(View.GONE);
				smallQuestion.setFinish(true);
				// In StuDoWork both branches give uploadHomeworkBean a value. onSuccess depends on
				// this when it updates the bean after an upload.
				uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(question);
			}else{//没有提交作业
				relativeLayout_result.setVisibility(View.GONE);
				tv_record.setVisibility(View.VISIBLE);
				if (type.equals("StuDoWork")) {
					uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(question);
				}
			}
		}if(type.equals("hightWrongLook")){//错题集
			relativeLayout_result.setVisibility(View.VISIBLE);
			tv_record.setVisibility(View.GONE);
			textView_encourage.setTextColor(Color.rgb(225,144,131));
			imageView_expression.setBackgroundResource(R.drawable.exercise_result_cry);
			textView_encourage.setText("错误率："+smallQuestion.getWrongRate()+"%");
		}if(type.equals("TeaDetail") || type.equals("StuDetails")){
			// In the detail modes the record button becomes a replay button. Tag 3 is its ready
			// state.
			record.setImageResource(R.drawable.s_btnplay_play);
			record.setTag(3);
			tv_record.setVisibility(View.GONE);
			relativeLayout_result.setVisibility(View.VISIBLE);
			if (type.equals("TeaDetail") && smallQuestion.getStuAnswer()!= null) {
				setsorce.setVisibility(View.VISIBLE);
			}
			if(smallQuestion.getStuAnswer() == null){//答题状况  
				rl_sorce.setVisibility(View.GONE);
				imageView_expression.setImageResource(R.drawable.exercise_result_cry);
				textView_encourage.setText(context.getResources().getString(R.string.unfinished));//未完成
				textView_encourage.setTextColor(Color.rgb(225,144,131));
			}else if(smallQuestion.getStuAnswer() != null && Integer.parseInt(smallQuestion.getStuAnswer().getStuScore()) != -1){ //已完成且已打分
				StuSorce(Integer.parseInt(smallQuestion.getStuAnswer().getStuScore()));
			}else if(smallQuestion.getStuAnswer() != null && Integer.parseInt(smallQuestion.getStuAnswer().getStuScore()) == -1){//已完成但未打分
				imageView_expression.setImageResource(R.drawable.exercise_result_smile);
				textView_encourage.setText(context.getResources().getString(R.string.more_than_eighty));
				textView_encourage.setTextColor(Color.rgb(141,191,122));
			}
		}
	}

	/**
	 * Shows a stored score and picks the icon and message by band: 0–59 crying with below_sixty,
	 * 60–79 sixty_to_eighty, 80–99 more_than_eighty, and exactly 100 full_marks. Example: 75 shows
	 * a smile with sixty_to_eighty. A value outside 0–100 changes only the number and the colour.
	 */
	private void StuSorce(int score) {
		rl_sorce.setVisibility(View.VISIBLE);
		tv_sorce.setText(""+score);
		textView_encourage.setTextColor(Color.rgb(141, 191, 122));
		if (score >=0 && score < 60) {
			imageView_expression.setBackgroundResource(R.drawable.exercise_result_cry);
			textView_encourage.setText(getContext().getResources().getString(R.string.below_sixty));
		} else if (score >=60 && score < 80) {
			imageView_expression.setBackgroundResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(getContext().getResources().getString(R.string.sixty_to_eighty));
		} else if (score >=80 && score < 100) {
			imageView_expression.setBackgroundResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(getContext().getResources().getString(R.string.more_than_eighty));
		}else if (score == 100) {
			imageView_expression.setBackgroundResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(getContext().getResources().getString(R.string.full_marks));
		}
	}
	/**
	 * Posts the teacher's score for this question. A progress dialog is shown first and is closed
	 * in both callbacks. The onClick dialog has already limited the score to 0–100. On success the
	 * banding matches StuSorce; when Success is false, the server's Message is shown.
	 */
	private void setSorce(final int score){
		Loading("");
		RequestParams params = new RequestParams();
		params.addBodyParameter("StuTaskID",SharedPreferencesUtil.getStuTaskID());
		params.addBodyParameter("QuestionID",question.getQuestionID());
		params.addBodyParameter("StuScore", String.valueOf(score));
		MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, Config.CorrectQuestion, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				disMissDialog();
				// The failure message text decides the toast: a socket timeout gets its own text
				// and every other failure gets the general one.
				if (msg.equals("java.net.SocketTimeoutException")) {
					Toast_Util.ToastTisString(context, "网络连接超时");
				}else{
					Toast_Util.ToastTisString(context, "网络连接失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				disMissDialog();
				try {
					JSONObject jsonObject = new JSONObject(result.result);
					if(jsonObject.getBoolean("Success")){
						rl_sorce.setVisibility(View.VISIBLE);
						tv_sorce.setText(""+score);

						textView_encourage.setTextColor(Color.rgb(141, 191, 122));
						if (score >= 0 && score < 60) {
							imageView_expression.setBackgroundResource(R.drawable.exercise_result_cry);
							textView_encourage.setText(getContext().getResources().getString(R.string.below_sixty));
						} else if (score >= 60 && score < 80) {
							imageView_expression.setBackgroundResource(R.drawable.exercise_result_smile);
							textView_encourage.setText(getContext().getResources().getString(R.string.sixty_to_eighty));
						}else if (score >= 80 && score < 100) {
							imageView_expression.setBackgroundResource(R.drawable.exercise_result_smile);
							textView_encourage.setText(getContext().getResources().getString(R.string.more_than_eighty));
						}else if (score == 100) {
							imageView_expression.setBackgroundResource(R.drawable.exercise_result_smile);
							textView_encourage.setText(getContext().getResources().getString(R.string.full_marks));
						}
					}else{
						Toast_Util.ToastString(context, jsonObject.get("Message").toString());
					}
				} catch (JSONException e) {
					Toast_Util.ToastString(context, "网络不好，重新提交一次");
				}
			}
		});
	}
	/**
	 * One list row per small question, and each row is a grid with one cell per character. sHolder
	 * and mPosition are overwritten on every getView call, and the cell adapter reads mPosition
	 * when it places text.
	 */
	class ContentListViewAdapater extends S_ListItemAdapter<Question> {
		private sectionHolder sHolder;
		private int mPosition;
		public ContentListViewAdapater(Context context,List<Question> list) {
			super(context);
			this.myList = list;
		}
		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			if (converView == null) {
				converView = QueTypeY21Holder.this.inflater.inflate(R.layout.item_y22_lv,parent, false);
				sHolder = new sectionHolder(converView);
				converView.setTag(sHolder);
			}else{
				sHolder = (sectionHolder) converView.getTag();
			}
			mPosition = position;
			ArrayList<String> pinyinList = new ArrayList<>();
			// The pinyin line for this row; an empty value means the row has no pinyin cells.
			String secondContentString =  myList.get(position).getSecondContent();//拼音
			if(!StringUtils.isEmpty(secondContentString)){
				secondContentString = myList.get(position).getSecondContent();
	         }
			String chinesString = myList.get(position).getQuestionContent().trim();//汉字
			
			ArrayList<String> chineseList = new ArrayList<>();
			// Strips punctuation, then cuts the pinyin at spaces, one piece per character at most.
			// Example: "chuáng qián míng" for "床前明月光" yields "chuáng" and "qián"; then no space is
			// left, so "míng" is added and the loop stops. TemPosition stays 0 because each pass
			// first cuts off everything already used.
			if(!StringUtils.isEmpty(secondContentString)){
				int empyPosition = 0;//空格位置
				int TemPosition = 0;
				Matcher m = pattern.matcher(secondContentString);
				secondContentString = m.replaceAll("");
				for (int i = 0; i < chinesString.length(); i++) {
					if(i == 0 ){
						secondContentString = secondContentString.substring(empyPosition);
					}else{
						secondContentString = secondContentString.substring(empyPosition + 1);//跳过空格
					}
					empyPosition = secondContentString.indexOf(" ");
					if(empyPosition < 0){
						pinyinList.add(secondContentString);
						break;
					}
					pinyinList.add(secondContentString.substring(TemPosition, empyPosition));
				}
			}
			// Literal backslash-n and "/n" sequences in the text become HTML line breaks. Runs of
			// spaces shrink to one, and full-width commas and exclamation marks become ASCII ones,
			// which regStrings also lists.
			chinesString = chinesString.replaceAll("(\\\\n)", "<br/>");
			chinesString = chinesString.replaceAll("(\\/n)", "<br/>");
			chinesString = chinesString.replaceAll(" +", " ");//删除多余空格
			chinesString = chinesString.replaceAll("，", ",").replaceAll("！", "!").trim(); //替换特殊字符
			//非首行加缩进
			 if(StringUtils.isEmpty(contentType) && mPosition != 0){
				StringBuilder sb = new StringBuilder();
				if(pinyinList.size() != 0 && mPosition != 0){
					sb.append("  ");
					pinyinList.add(0, " ");
					pinyinList.add(0, " ");
				}else if(pinyinList.size() == 0 && mPosition != 0){
					sb.append("    ");
				}
				sb.append(chinesString);
				chinesString = sb.toString();
			}
			//统计*的个数  结果为段落数
			if(!StringUtils.isEmpty(contentType) && songType == 1){
				praghNum = 1;
				for (int i = 0; i < chinesString.length(); i++) {
					String temString = chinesString.substring(i, i + 1);
					if("*".equals(temString)){
						praghNum ++;
					}
				}
			}
			//解析汉字
			for (int i = 0; i < chinesString.length(); i++) {
				String temString = chinesString.substring(i, i + 1);
				if(regStrings.contains(temString)){
					StringBuilder sb = new StringBuilder();
					if(chineseList.size() !=0){
						sb.append(chineseList.get(chineseList.size()-1));
					}
					sb.append(temString);
					if(chineseList.size() != 0){
						chineseList.set(chineseList.size()-1, sb.toString());
					}else{
						chineseList.add(sb.toString());
					}
				}else if (regStrings2.contains(temString)) {
					StringBuilder sb = new StringBuilder();
					if(chineseList.size() != 0 && regStrings2.contains(chineseList.get(chineseList.size()-1))){
						sb.append(chineseList.get(chineseList.size()-1));
						sb.append(temString);
						chineseList.set(chineseList.size()-1, sb.toString());
					}else{
						chineseList.add(temString);
					}
				}else{
					if(chineseList.size() != 0 && regStrings2.contains(chineseList.get(chineseList.size()-1))){
						String s = chineseList.get(chineseList.size()-1);
						chineseList.set(chineseList.size()-1, s + temString);
					}else{
						chineseList.add(temString);
					}
				}
			}
			//以*分段的内容  按段设置宽度和列数
			if(!StringUtils.isEmpty(contentType) && "*".equals(contentType)){
				if (songType == 1) {
					LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
					// Width is one tenth of the container per cell in a paragraph, plus 250 px.
					// Example: container 1000, 12 cells, 2 paragraphs gives 100*12/2+250 = 850 and
					// 6 columns. Before layout getWidth() returns 0, which leaves only the 250.
					paramss.width = y22_content_ll.getWidth()/10*chineseList.size()/praghNum+250;
					sHolder.y22_gv.setLayoutParams(paramss);
					if(pinyinList.size() == 0){
						sHolder.y22_gv.setNumColumns(1);
					}else{
						sHolder.y22_gv.setNumColumns(chineseList.size()/praghNum);	
					}
				}else{
					LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
					paramss.width =LinearLayout.LayoutParams.MATCH_PARENT;
					sHolder.y22_gv.setLayoutParams(paramss);
					if(pinyinList.size() == 0){
						sHolder.y22_gv.setNumColumns(1);
					}else{
						sHolder.y22_gv.setHorizontalSpacing(0);
						sHolder.y22_gv.setNumColumns(6);
					}
				}
			}
			//当列表没有拼音  就设置为一行
			else if(mPosition != 0 && pinyinList.size() == 0){
				LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
				paramss.width =LinearLayout.LayoutParams.MATCH_PARENT;
				sHolder.y22_gv.setLayoutParams(paramss);
				sHolder.y22_gv.setNumColumns(1);
			}
			else{
				LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
				paramss.width = LinearLayout.LayoutParams.MATCH_PARENT;
				sHolder.y22_gv.setLayoutParams(paramss);
				sHolder.y22_gv.setHorizontalSpacing(0);
				sHolder.y22_gv.setNumColumns(6);			
			}
			// Row 0 overrides the choices above. It sets one column per cell with width
			// container/10 per cell plus 140, so the heading stays on one line. Without pinyin it
			// is a single cell.
			if(mPosition == 0){
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
				params.width = y22_content_ll.getWidth()/10*chineseList.size()+140;
				sHolder.y22_gv.setLayoutParams(params);
				if(pinyinList.size() == 0){
					sHolder.y22_gv.setNumColumns(1);
				}else{
					sHolder.y22_gv.setNumColumns(chineseList.size());	
				}
			}
			sHolder.sectionContentAdater.setmList(chineseList,pinyinList);
			sHolder.sectionContentAdater.notifyDataSetChanged();
			return converView;
		}
		/**
		 * Created once per inflated row view and reused through the view tag. It keeps the grid
		 * and its adapter together, so recycling a row only swaps the adapter's lists.
		 */
		class sectionHolder{
			private MyGridView y22_gv;
			private SectionContentAdater sectionContentAdater;
			public sectionHolder(View view){
				y22_gv =  (MyGridView) view.findViewById(R.id.y22_gv);
				sectionContentAdater = new SectionContentAdater();
				y22_gv.setAdapter(sectionContentAdater);
			}
		}
		class SectionContentAdater extends BaseAdapter{
			private ArrayList<String> chineseList = new ArrayList<>();
			private ArrayList<String> pinyinList = new ArrayList<>();
			
			int frontempyPosition = 0;
			int lastEmpyPosition = 0;
			public SectionContentAdater(){
			}
			/**
			 * Keeps references to the lists built for the current row; the caller then calls
			 * notifyDataSetChanged.
			 */
			public void setmList(ArrayList<String> chineseList, ArrayList<String> pinyinList){
				this.chineseList = chineseList;
				this.pinyinList = pinyinList;
			}
			@Override
			public int getCount() {
				// With no pinyin the whole row is one cell holding all the text; otherwise there
				// is one cell per character group.
				return pinyinList.size() == 0 ? 1 :chineseList.size();
			}

			@Override
			public Object getItem(int postion) {
				return pinyinList.size() == 0 ? chineseList : chineseList.get(postion);
			}

			@Override
			public long getItemId(int postion) {
				return postion;
			}

			@Override
			public View getView(int postion, View converView, ViewGroup parent) {
				TextHolder textHolder;
				if (converView == null) {
					converView = QueTypeY21Holder.this.inflater.inflate(R.layout.item_y22_lv_section, parent, false);
					textHolder = new TextHolder();
					textHolder.chinesTextView = (TextView) converView.findViewById(R.id.text_chines);
					textHolder.pinyinTextView = (TextView) converView.findViewById(R.id.text_pingyin);
					textHolder.frontPdtTextView = (TextView) converView.findViewById(R.id.tv_frontpdt);
					textHolder.LastPdtTextView = (TextView) converView.findViewById(R.id.tv_lastpdt);
					StringUtils.setTextSHPYFace(textHolder.chinesTextView, null,question.getQuestionModel());
					StringUtils.setTextPYFace(textHolder.pinyinTextView, null,question.getQuestionModel());
					converView.setTag(textHolder);
				}else{
					textHolder = (TextHolder) converView.getTag();
				}
				// Joins all groups into one string. The first row is centred and the others are
				// aligned top-left, based on the row index the outer adapter last stored.
				if(pinyinList.size() == 0){
					StringBuffer sb = new StringBuffer();
					for (String s : chineseList) {
						sb.append(s);
					}
					StringUtils.setTextSHPYFace(textHolder.chinesTextView, sb.toString(),question.getQuestionModel());
					if(mPosition == 0){
						textHolder.chinesTextView.setGravity(Gravity.CENTER);
					}else{
						textHolder.chinesTextView.setGravity(Gravity.LEFT|Gravity.TOP);
					}
					textHolder.pinyinTextView.setVisibility(View.GONE);
				}else{
					String chineString = chineseList.get(postion);
					//拆分前标点、后标点和汉字
					StringBuilder frontPdt = new StringBuilder();
					StringBuilder lastPdt = new StringBuilder();
					for (int i = 0; i < chineString.length(); i++) {
						String temString = chineString.substring(i, i+1);
						if(regStrings.contains(temString)){
							lastPdt.append(temString);
						}else if (regStrings2.contains(temString)) {
							frontPdt.append(temString);
						}else{
							// Only one character is expected per group. If several remain, each
							// setText overwrites the last, so the final one is shown.
							textHolder.chinesTextView.setText(temString);
						}
					}
					if(lastPdt.length() != 0){
						// One trailing mark is drawn at 10 sp and two at 8 sp; more keep the size
						// the view already had.
						if(lastPdt.length() == 1){
							textHolder.LastPdtTextView.setTextSize(10);
						}else if(lastPdt.length() == 2){
							textHolder.LastPdtTextView.setTextSize(8);
						}
						textHolder.LastPdtTextView.setText(lastPdt.toString());
						textHolder.LastPdtTextView.setVisibility(View.VISIBLE);
					}else{
						textHolder.LastPdtTextView.setVisibility(View.INVISIBLE);
					}
					if(frontPdt.length() != 0){
						// In the star layout with songType 1, a lone "*" is a paragraph marker and
						// shows as blank, yet the view stays visible to keep the cell aligned.
						if(!StringUtils.isEmpty(contentType) && songType == 1 && "*".equals(frontPdt.toString())){
							textHolder.frontPdtTextView.setText("");
						}else{
							textHolder.frontPdtTextView.setText(Html.fromHtml(frontPdt.toString()));
						}
						textHolder.frontPdtTextView.setVisibility(View.VISIBLE);
					}else{
						textHolder.frontPdtTextView.setVisibility(View.INVISIBLE);
					}
					if(pinyinList.size() != 0 &&  postion < pinyinList.size()){
						// "^" in the pinyin line stands for a character without a syllable and is
						// shown as a space.
						if("^".equals(pinyinList.get(postion))){
							textHolder.pinyinTextView.setText(" ");
						}else{
							textHolder.pinyinTextView.setText(pinyinList.get(postion));
						}
					}
				}
				return converView;
			}
			private class TextHolder{
				private TextView chinesTextView;
				private TextView LastPdtTextView;  //后标点  如，
				private TextView frontPdtTextView;
				private TextView pinyinTextView;
			}
			
		}
	}
	/**
	 * 停止播放并处理当前录音  返回本题是否已完成
	 */
	@Override
	public boolean onResult() {
		if(type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")){
			MediaPlayerUtil.stop();
			imageButton_voice.setTag(0);
			reduction();
			if (((Integer)record.getTag()) == 1) {
				readState = 1;
				PauseRecordState();
			}else if(((Integer)record.getTag()) == 0 && recordNum > 0){
				mTag = "";
				commitRecord(mTag);
			}
		}
		return question.isFinish();
	}
	
	@Override
	public void onState(boolean isStay) {
		super.onState(isStay);
		if (!isStay) {
			MediaPlayerUtil.stop();
			imageButton_voice.setTag(0);
			if (type.equals("TeaDetail") || type.equals("StuDetails")) {
				record.setImageResource(R.drawable.s_btnplay_play);
				record.setTag(3);
			}else if(type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone") ){
				//离开页面时停止播放并保存录音
				setPlayBtnToStop();
				saveRecord();
			}
		}
	}

	/**
	 * 停止录音保存
	 */
	public void saveRecord() {
		// Merges and uploads only when recording is in progress and at least one segment exists.
		if(recordNum >0 && (((Integer)record.getTag()) == 1)){
			RecordMergen();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageButton_voice:// 播放音乐
			// A running recording is paused and uploaded before the prompt plays, so the recorder
			// and the player never run at once.
			PauseRecordState();
			FrameView.getInstance(imageButton_voice);
			if (((Integer) imageButton_voice.getTag()) == 0) {
				imageButton_voice.setTag(1);
				MediaPlayerUtil.doalAudioFormIntenet2(getContext(), question.getUnitID(), question.getMp3Url(),
						new LoadCallBack<Boolean>() {
							@Override
							public void onSuccess(int code) {
								mHandler.sendEmptyMessage(17895721);
							}
							@Override
							public void onLoading(long count, long current, boolean download, int tag) {
							}

							@Override
							public void onFailure(int tag) {
							}

						});
			}else {
				MediaPlayerUtil.stop();
				FrameView.stop();
				imageButton_voice.setTag(0);
			}
			break;
		case R.id.setsorce:
			// The button stays disabled until confirm or cancel turns it back on, so only one
			// score dialog can be open.
			setsorce.setEnabled(false);
			if (mActivity != null) {
				final Dialog dialog = new Dialog(mActivity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(false);
				dialog.show();
				Window window = dialog.getWindow();
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				WindowManager windowManager = mActivity.getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				DisplayMetrics outMetrics = new DisplayMetrics();
				display.getMetrics(outMetrics);
				android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.width = outMetrics.widthPixels;
				dialog.getWindow().setAttributes(lp);
				window.setContentView(R.layout.s_dialog_tea_setscore);
				final EditText setSorceEdt = (EditText) window.findViewById(R.id.edt_setsorce);
				setSorceEdt.requestFocus();
				Button confirmButton = (Button) window.findViewById(R.id.button_confirm);
				confirmButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						setsorce.setEnabled(true);
						dialog.dismiss();
						// Empty input does nothing. "[0-9]*" accepts digits only, so "-5" and
						// "8.5" get the integer message. "85" is sent, while "120" gets the 0–100
						// message.
						if (!StringUtils.isEmpty(setSorceEdt.getText().toString()) ) {
							if (!isNumeric(setSorceEdt.getText().toString())) {
								Toast_Util.ToastString(context, "请输入整数分数");
							}else if (Integer.valueOf(setSorceEdt.getText().toString()) >= 0 && 100 >=Integer.valueOf( setSorceEdt.getText().toString())) {
								setSorce(Integer.valueOf(setSorceEdt.getText().toString()));
							}else{
								Toast_Util.ToastString(context, "请输入0-100的分数");
							}
						}
					}

					private boolean isNumeric(String string) {
						Pattern pattern = Pattern.compile("[0-9]*");
						Matcher mMatcher = pattern.matcher(string);
						return mMatcher.matches();
					}
				});
				Button cancelButton = (Button) window.findViewById(R.id.button_cancel);
				cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setsorce.setEnabled(true);
						dialog.dismiss();
					}
				});
			}
			break;
		case R.id.record:
			// Record button tag states: 0 ready or paused (start a segment), 1 recording (pause
			// and upload silently), 2 uploaded (start over at file 1), 3 replay ready, 4 replaying
			// (stop).
			switch ((Integer) record.getTag()) {
			case 0:
				RecordingState();
				break;
			case 1:
				readState = 0;
				PauseRecordState();
				break;
			case 2:
				// Resetting to 0 makes the next recording reuse file numbers from 1, replacing the
				// earlier attempt.
				recordNum = 0;
				RecordingState();
				break;
			case 3:
				recordBtnPlayingState();
				break;
			case 4:
				recodBtnStopState();
				break;
			default:
				break;
			}
			break;
		case R.id.finish:
			MediaPlayerUtil.stop();
			imageButton_voice.setTag(0);
			reduction();
			// Finish merges and uploads a running recording with progress text. If recording is
			// paused, it uploads the existing segments, or tells the student nothing has been
			// recorded yet.
			if (((Integer)record.getTag()) == 1) {
				readState = 1;
				PauseRecordState();
			}else if(((Integer)record.getTag()) == 0){
				if(recordNum > 0){
					mTag = "正在上传录音";
					commitRecord(mTag);
				}else{
					Toast_Util.ToastString(context, "你还没开始录音哦！");
				}
			}
			break;
		case R.id.play:
			MediaPlayerUtil.stop();
			imageButton_voice.setTag(0);
			reduction();
			// Play tag 0 plays the newest local file, the one named by recordNum. Tag 2 streams
			// the stored server answer. Tag 1 means playing: since stop() has already run above,
			// only the icon and tag change, back to 0 when a local recording exists and to 2
			// otherwise.
			if (((Integer) play.getTag()) == 0) {
				play.setImageResource(R.drawable.replay_pressed);
				play.setTag(1);
				MediaPlayerUtil.playFromSdCard(context,
						FileUtils.getRecordFilePathString(smallQuestion.getQuestionID(),
								SharedPreferencesUtil.getStuTaskID() + SharedPreferencesUtil.getUserID()+ String.valueOf(recordNum) + musicString));
				MediaPlayerUtil.getInstance().setOnCompletionListener(
						new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								play.setImageResource(R.drawable.s_btnplay_play);
								play.setTag(0);
							}
						});
			}else if (((Integer) play.getTag()) == 1) {
				play.setImageResource(R.drawable.s_btnplay_play);
				//如果没有播放网络录音   停止后继续播放本地录音
				if(recordNum > 0){
					play.setTag(0);
				}else{
					play.setTag(2);
				}
			}else if (((Integer) play.getTag()) == 2) {
				play.setImageResource(R.drawable.replay_pressed);
				play.setTag(1);
				MediaPlayerUtil.playFromIntenet(context, mp3UrlString);
				MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						play.setImageResource(R.drawable.s_btnplay_play);
						play.setTag(2);
					}
				});
			}
			break;
		}
	}
	/**
	 * 录音按钮停止状态
	 */
	private void recodBtnStopState() {
		// Stops replay and returns the record button to replay-ready.
		MediaPlayerUtil.stop();
		imageButton_voice.setTag(0);
		reduction();
		record.setImageResource(R.drawable.s_btnplay_play);
		record.setTag(3);
	}
	/**
	 * 手动播放录音状态
	 */
	private void recordBtnPlayingState() {
		MediaPlayerUtil.stop();
		imageButton_voice.setTag(0);
		reduction();
		// Without a stored answer url nothing plays and the tag stays at 3. Otherwise tag 4 marks
		// replay, and the completion listener sets it back to 3.
		if(!StringUtils.isEmpty(mp3UrlString)){
			record.setImageResource(R.drawable.replay_pressed);
			MediaPlayerUtil.playFromIntenet(context, mp3UrlString);
			MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					record.setImageResource(R.drawable.s_btnplay_play);
					record.setTag(3);
				}
			});
			record.setTag(4);
		}
	}
	/**
	 * In the recording modes, a running recording is stopped, merged and uploaded, and then the
	 * play button is reset. If only local playback is running, that playback is stopped.
	 */
	private void PauseRecordState() {
		if (type.equals("TeaDetail") || type.equals("StuDetails")) {
			record.setImageResource(R.drawable.s_btnplay_play);
			record.setTag(3);
		}else{
			if (((Integer) record.getTag()) == 1) {
				setRecordPause();
				RecordMergen();
				setPlayBtnToStop();
			//playBtn 处于播放状态
			}else if(((Integer) play.getTag()) == 1){
				setPlayBtnToStop();
			}
		}
	}
	/**
	 * 传递字符串commitString 上传学生录音
	 * @param commitString 
	 */
	private void  commitRecord(String commitString){
		// An empty text means a silent upload: no progress dialog, and onSuccess skips the result
		// display.
		if(!StringUtils.isEmpty(commitString)){
			Loading(commitString);
		}
		RequestParams params = new RequestParams();
		// Uploads the file with the current recordNum, which after RecordMergen is the merged
		// whole answer.
		params.addBodyParameter("File", new File(FileUtils.getRecordFilePathString(smallQuestion.getQuestionID(),
				SharedPreferencesUtil.getStuTaskID() + SharedPreferencesUtil.getUserID()+ String.valueOf(recordNum) + musicString)));
		MyHttpUtils.getMyHttpUtils(context).send(context, "http://homework.example//api/Account/UploadAvatar", params,"http://homework.example//api/Account/UploadAvatar", this);
	}
	/**
	 * 显示进度条
	 */
	private void Loading(String commitString) {
		// No dialog is shown without an activity; disMissDialog then finds the field null or not
		// showing and does nothing.
		if (mActivity!= null) {
			dialog = new MyProgressDialog(mActivity, commitString);
			dialog.show();
			dialog.setCancelable(false);
		}
	}
	/**
	 * 取消进度条
	 */
	private void disMissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Stops the recorder and returns the record button to ready (tag 0). If stopping throws,
	 * recordNum goes down by one, so the failed segment's number is used again by the next
	 * segment.
	 */
	public void setRecordPause() {
		tv_record.setText("录音暂停");
		record.setImageResource(R.drawable.s_record_exercise);
		finish.setVisibility(View.VISIBLE);
		record.setTag(0);
		try {
			MediaPlayerUtil.stopRecord();
		} catch (Exception e) {
			recordNum--;
		}
	}

	/**
	 * Joins the previous segment and the newest one into a third file and points recordNum at it.
	 * Example: with recordNum 2, files 1 and 2 are merged into file 3 and recordNum becomes 3. The
	 * next segment is 4, and the next pause merges 3 and 4 into 5. With 0 or 1 there is nothing to
	 * join.
	 */
	private void RecordMergen() {
		// 暂停录音 录音数加1 合成前一个录音和后一个录音 前一个录音加后一个录音等于后一个录音
		setRecordPause();
		int frontNum = recordNum - 1;
		// The record button ignores taps while the merge and the upload start, and becomes
		// clickable again at the end.
		record.setClickable(false);
		if (recordNum == 1 || recordNum == 0) {
			setRecordPause();
		}else{
			MediaPlayerUtil.MerRecord(FileUtils.getRecordFilePathString(smallQuestion.getQuestionID(),
					SharedPreferencesUtil.getStuTaskID() + SharedPreferencesUtil.getUserID()+ String.valueOf(frontNum) + musicString),
					FileUtils.getRecordFilePathString(smallQuestion.getQuestionID(),
							SharedPreferencesUtil.getStuTaskID()+SharedPreferencesUtil.getUserID() + String.valueOf(recordNum) + musicString),
					FileUtils.getRecordFilePathString(smallQuestion.getQuestionID(),SharedPreferencesUtil.getStuTaskID() + SharedPreferencesUtil.getUserID()
							+ String.valueOf(++recordNum) + musicString));
		}
		//处理按钮
		if (!type.equals("StuDoWork") && !type.equals("reDone") ) {//不需提交时直接显示表情
			relativeLayout_result.setVisibility(View.VISIBLE);
			imageView_expression.setImageResource(R.drawable.exercise_result_smile);
			textView_encourage.setText(context.getResources().getString(R.string.more_than_eighty));
			textView_encourage.setTextColor(Color.rgb(141, 191, 122));
		}else {
			// readState chooses between a silent upload and one with progress text that then shows
			// the result panel.
			if(readState == 0){
				mTag = "";
				commitRecord(mTag);
			}else{
				mTag = "正在上传录音";
				commitRecord(mTag);
			}
		}
		record.setClickable(true);
	}

	/**
	 * Stops all playback and points the play button at the newest local recording when one exists.
	 * If not, it points at the stored server answer in the recording modes, or resets the replay
	 * button in the detail modes. With neither, the play button is left as it was.
	 */
	private void setPlayBtnToStop() {
		MediaPlayerUtil.stop();
		imageButton_voice.setTag(0);
		reduction();
		if (recordNum > 0) {
			play.setImageResource(R.drawable.s_btnplay_play);
			play.setVisibility(View.VISIBLE);
			play.setTag(0);
		}else{
			if (!StringUtils.isEmpty(mp3UrlString) && !type.equals("TeaDetail") && !type.equals("StuDetails")) {
				play.setImageResource(R.drawable.s_btnplay_play);
				play.setVisibility(View.VISIBLE);
				play.setTag(2);
			}else if (type.equals("TeaDetail") || type.equals("StuDetails")) {
				record.setImageResource(R.drawable.s_btnplay_play);
				record.setTag(3);
			}
		}
	}

	private void RecordingState() {
		MediaPlayerUtil.stop();
		imageButton_voice.setTag(0);
		reduction();
		// The file number goes up before recording, so every segment gets a new file. The first
		// segment after a reset is file 1.
		MediaPlayerUtil.record(FileUtils.getRecordFilePathString(smallQuestion.getQuestionID(),
				SharedPreferencesUtil.getStuTaskID() + SharedPreferencesUtil.getUserID() + String.valueOf(++recordNum) + musicString));
		record.setImageResource(R.drawable.replay_pressed);
		play.setVisibility(View.GONE);
		finish.setVisibility(View.VISIBLE);
		relativeLayout_result.setVisibility(View.INVISIBLE);
		tv_record.setVisibility(View.VISIBLE);
		tv_record.setText("录音中...");
		record.setTag(1);
	}
	@Override
	public void onFail(HttpException exception,String msg,String url) {
		// Failures are told apart by the request address passed to send. Only the upload showed a
		// dialog, so only that case closes one.
		switch (url) {
		case "http://homework.example//api/Account/UploadAvatar":
			disMissDialog();
			// 关闭这一次显示
			if (msg.equals("java.net.SocketTimeoutException")) {
				Toast_Util.ToastTisString(context, "网络连接超时");
			}else{
				Toast_Util.ToastTisString(context, "网络连接失败");
			}
			break;
		case "http://homework.example//api/StudentTask/SaveStuAnswer":	
			// The student keeps the uploaded url, so the prompt asks them to press finish again,
			// and the finish button is hidden.
			Log.e(smallQuestion.getQuestionModel().toString(), "保存作业失败");
			if(!StringUtils.isEmpty(mp3UrlString)){
				tv_record.setText("点击完成重新上传");
				finish.setVisibility(View.GONE);
			}
			break;
		case "http://homework.example//api/StudentTask/SaveStuWrongQue":
			Log.e("SavaReDoAnswer", "错题重做提交失败:" + msg);
			tv_record.setText("点击完成重新上传");
			break;
		default:
			break;
		}
	}
	@Override
	public void onSuccess(String result,String url) {
		switch (url) {
		case "http://homework.example//api/Account/UploadAvatar":
			try {
				JSONObject json = new JSONObject(result);
				if (json.getBoolean("Success")) {
					disMissDialog();
					// The server's Data field is the stored url of the recording and becomes the
					// answer for replay and for saving.
					String recordUrl = json.getString("Data");
					mp3UrlString = recordUrl;
					if(type.equals("StuDoWork")){
						question.setFinish(true);
						// Adds this session's seconds to the time already recorded. Example:
						// stored "30" plus 12 seconds since the last start gives 42. The timer
						// then restarts, so the next upload counts only new time.
						uploadHomeworkBean.setUploadHomeworkBean(mp3UrlString, -1, Integer.parseInt(uploadHomeworkBean.getSpendTime())+DateDiff.getSeconds(), 1);
						if(localHomeworkBean == null){
							localHomeworkBean = new HomeworkBean(question.getQuestionID(), question.getParentID(), mp3UrlString, -1, uploadHomeworkBean.getSpendTime(), 1, uploadHomeworkBean.getAnswerDate(), "0");
						}else{
							localHomeworkBean.setHomeworkBean(mp3UrlString, -1, uploadHomeworkBean.getSpendTime(), 1, "0");
						}
						DateDiff.setStartTime(); 
						DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
					}else if(type.equals("reDone")){
						// In redo mode the uploaded url goes through mHandler to saveRecordUrl,
						// which posts it to SaveStuWrongQue.
						Message msg = Message.obtain();
						msg.what = 17895715;
						Bundle bundle = new Bundle();
						bundle.putString("url", recordUrl);
						bundle.putString("commitString", mTag);
						msg.obj = bundle;
						mHandler.sendMessage(msg);
					}
					// Only uploads that showed progress text reveal the result panel and set the
					// record button to 2, where the next tap re-records from file 1.
					if (!StringUtils.isEmpty(mTag)) {
						tv_record.setVisibility(View.INVISIBLE);
						finish.setVisibility(View.INVISIBLE);
						relativeLayout_result.setVisibility(View.VISIBLE);
						imageView_expression.setImageResource(R.drawable.exercise_result_smile);
						textView_encourage.setText(context.getResources().getString(R.string.more_than_eighty));
						textView_encourage.setTextColor(Color.rgb(141, 191, 122));
						record.setTag(2);// 已上传  再次点击重新录音
						smallQuestion.setFinish(true);
					}
				} else {
					disMissDialog();
					Toast_Util.ToastString(context, json.getString("Message").toString());
				}
			} catch (JSONException e) {
				disMissDialog();
				Toast_Util.ToastTisString(context, "上传录音文件失败");
			}
			break;
		case "http://homework.example//api/StudentTask/SaveStuAnswer":
			// Marks the question finished whenever this request succeeds, without reading the
			// response body.
			smallQuestion.setFinish(true);
			if(!StringUtils.isEmpty(mp3UrlString)){
				finish.setVisibility(View.INVISIBLE);
				tv_record.setVisibility(View.INVISIBLE);
				relativeLayout_result.setVisibility(View.VISIBLE);
				imageView_expression.setImageResource(R.drawable.exercise_result_smile);
				textView_encourage.setText(context.getResources().getString(R.string.more_than_eighty));
				textView_encourage.setTextColor(Color.rgb(141, 191, 122));
				record.setTag(2);// 已上传  再次点击重新录音
			}
			break;
		case "http://homework.example//api/StudentTask/SaveStuWrongQue":
			Log.e("SubmitStuAnswer", "提交信息"+result);
			try {
				// The wrong-question save reports its outcome in the Success field. Success or
				// failure, and an unreadable reply, each set their own status text.
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getBoolean("Success")) {
					Log.e("SavaReDoAnswer", "错题重做提交成功" + jsonObject.get("Message"));
					tv_record.setText("上传成功");
					smallQuestion.setFinish(true);
				}else{
					Log.e("SavaReDoAnswer", "错题重做提交失败" + jsonObject.get("Message"));
					tv_record.setText("重新拍照上传答案");
				}
			} catch (JSONException e) {
				Log.e("SavaReDoAnswer", "错题重做提交异常");
				tv_record.setText("点击完成重新上传");
			}
			break;
		default:
			break;
		}
	}
}

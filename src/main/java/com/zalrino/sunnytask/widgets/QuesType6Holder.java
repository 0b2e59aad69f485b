/*
 * Builds the page for one multiple-choice question that has an audio clip. The constructor stores
 * its arguments, then calls initialize, which inflates the layout, finds the views and sets the
 * result panel's visibility from the mode string, and then logic, which fills the title and
 * content and attaches the option adapter. The mode string decides whether options react to taps
 * and what the result panel shows. The voice button streams the question's mp3 through the shared
 * MediaPlayerUtil player while FrameView animates the button, and onPageChange stops that
 * playback.
 */
package com.zalrino.sunnytask.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.ImageUtil;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;

/**
 * 带音频的选择题目
 * 
 */
public class QuesType6Holder extends QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner{
	/** Object 全局变量          */
	private LayoutInflater inflater;         // 视图加载对象
	/**
	 * Kept alongside setContext because the inner adapter reads it directly for its inflater and
	 * string resources.
	 */
	private Context context;

	/** View 全局变量          */

	// 题目选项
	private GridView selectGridView;

	// 题目描述
	private TextView title;

	private SelectAdapter selectAdapter;

	private TextView mp3Info;

	private ImageUtil utils;

	private ImageView voiceBtn;

	private  RelativeLayout resultRelativeLayout;

	private ImageView back;

	private Button submit;

	private TextView questionContent;

	private ImageView mic;
	
	private ImageView selectLog;
	
	private ImageView img_result;


	private TextView tv_result;

	/** 自定义变量         */
	private ArrayList<Question.SelectList> selectLists;     // 数据源

	/**
	 * One-based: the constructor adds 1, so index 0 of 5 questions shows the title as
	 * "1、...(1/5)".
	 */
	private int position;                  // 当前题目索引

	/**
	 * Mode string compared throughout; the values checked are Exercise, StuDoWork, reDone,
	 * hightWrongLook, TeaDetail and StuDetails.
	 */
	private String type;

	private  boolean accomplish;

	private Question question;

	/**
	 * Same object as question, assigned in logic; the adapter and onResult read this reference.
	 */
	private Question smallQuestion;

	private boolean isSubmitWork;

	private Handler handler;

	private int questionCout;

	/**
	 * 构造函数
	 */
	public QuesType6Holder(Context context, Question question,int position, int questionCout, String type, boolean isSubmitWork, Handler handler,Activity activity) {

		super(context,question,position,activity);

		// Tags the holder with the M6 question type after the base constructor has run.
		setType(QuestionTypes.M6.toString());

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.setContext(context);

		this.context = context;

		utils = new ImageUtil(context);

		this.question = question;

		this.position = position+1;

		this.questionCout = questionCout;

		this.type = type;

		this.isSubmitWork = isSubmitWork;

		this.handler = handler;

		// 初始化布局文件
		initialize();

		// 根据获取的数据进行填充
		logic();
	}

	private void logic (){

		//记录答题开始时间
		DateDiff.setStartTime();
		// Must be assigned before the adapter is built, because the adapter's init reads
		// smallQuestion's saved answer.
		this.smallQuestion = this.question;

		// 选择题 需要显示的数据
		title.setText(position+"、"+question.getQuestionTitle()+"("+position+"/"+questionCout+")");
		// Turns each literal "/n" sequence in the stored content into a real line break.
		questionContent.setText(smallQuestion.getQuestionContent().replace("/n", "\n"));
		// Must be set before new SelectAdapter, whose init sizes its flag array from this list; a
		// null list would throw there.
		selectLists = smallQuestion.getSelectList();
		// 选择题 填充候选项
		selectAdapter = new SelectAdapter();
		selectGridView.setAdapter(selectAdapter);
	}

	@SuppressLint("CutPasteId")
	private void initialize() {

		SharedPreferencesUtil.initPreferences(context);

		// The container must be set first, since every findViewById below goes through
		// getContainer().
		setContainer(inflater.inflate(R.layout.item_homework_type6, null));

		title = (TextView) getContainer().findViewById(R.id.description_view);
		resultRelativeLayout = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
		resultRelativeLayout.setVisibility(View.INVISIBLE);
		selectGridView = (GridView) getContainer().findViewById(R.id.type13_gridView_selects);
		img_result = ((ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed));
		mic = ((ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed));
		tv_result = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);
		// mp3Info and questionContent look up the same id, so this INVISIBLE is overridden by the
		// VISIBLE set on questionContent below.
		mp3Info = (TextView) getContainer().findViewById(R.id.description_content);
		mp3Info.setVisibility(View.INVISIBLE);
		mp3Info.setMovementMethod(ScrollingMovementMethod.getInstance());

		voiceBtn = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
		voiceBtn.setOnClickListener(this);
		voiceBtn.setVisibility(View.VISIBLE);

		questionContent = (TextView) getContainer().findViewById(R.id.description_content);
		questionContent.setVisibility(View.VISIBLE);
		questionContent.setMovementMethod(ScrollingMovementMethod.getInstance());

		// Answering modes start with the result panel hidden, and a tap reveals it. Review modes
		// show it at once, and the adapter fills it in getView.
		if(type.equals("Exercise")||type.equals("StuDoWork")||type.equals("reDone")){
			resultRelativeLayout.setVisibility(View.INVISIBLE);
		}else{
			resultRelativeLayout.setVisibility(View.VISIBLE);
		}


	}

	@Override
	public void onPageChange() {
		// 结束正常播放
		MediaPlayerUtil.stop();
	}

	@Override
	public void onState(boolean isStay) {
		//还原为初始状态
		reduction();
		// 设置是否处于停留状态
		setStay(isStay);
	}

	@Override
	public boolean onResult() {
		// True once the adapter's init has restored a saved answer, which sets the finish flag.
		return smallQuestion.isFinish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageButton_voice:
				// Binds the frame animation to the voice button before playback; the prepared
				// listener starts both together.
				FrameView.getInstance(voiceBtn, getContext());
				MediaPlayerUtil.playFromIntenet(getContext(),smallQuestion.getMp3Url());
				// The listeners are attached to the shared player right after playFromIntenet is
				// called, so each tap replaces the previous ones.
				MediaPlayerUtil.getInstance().setOnPreparedListener(
						new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mediaPlayer) {
								FrameView.start();
								mediaPlayer.start();
							}
						});
				MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mediaPlayer,int what, int extra) {
						mediaPlayer.stop();
						FrameView.stop();
						voiceBtn.setBackgroundResource(R.drawable.voice_img3);
						// Returning false makes MediaPlayer also call the completion listener,
						// which repeats the stop and icon reset.
						return false;
					}
				});
				MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {


					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						FrameView.stop();
						voiceBtn.setBackgroundResource(R.drawable.voice_img3);
					}
				});
				break;
			default:
				break;
		}
	}
	/**
	 * 选择按钮 GridHolder
	 */
	class GridHolder {

		/**
		 * Caches the option's text view so recycled grid cells skip findViewById.
		 */
		TextView seletItem;
		boolean isOnClik;
		boolean isSelect;

	}

	/**
	 * 选择题 SelectAdapter
	 */
	public class SelectAdapter extends BaseAdapter {

		public SelectAdapter() {

			// Reassigns the outer inflater from the same service; getView uses it to inflate the
			// grid cells.
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			init();

		}

		/**
		 * One flag per option; a tap sets exactly the tapped index true, so at most one option is
		 * highlighted.
		 */
		private boolean isDoWorks[];
		/**
		 * Sort value of the option whose isAnswer is 1. If several qualify, the last one wins; if
		 * none does, it stays 0.
		 */
		private int trueSort;
		/**
		 * 1 if the last accepted tap hit the correct option, otherwise 0; it is passed to the save
		 * calls.
		 */
		private int isRight;
		/**
		 * False until the first accepted tap. Together with isExcrise it limits Exercise and
		 * reDone to a single answer.
		 */
		private boolean isWork;
		private boolean isExcrise = true;

		private void init() {
			isDoWorks = new boolean[selectLists.size()];
			for (int i = 0; i < selectLists.size(); i++) {
				if (selectLists.get(i).getIsAnswer() == 1) {
					trueSort = selectLists.get(i).getSort();
				}
			}
			// isWork is still false here because init runs from the constructor. reDone and
			// hightWrongLook skip restoring so the question starts blank.
			if (smallQuestion.getStuAnswer() != null&&!isWork&&!type.equals("reDone")&&!type.equals("hightWrongLook")) {
				// The saved answer is a one-based number string, so "2" highlights index 1. A
				// non-numeric value would throw NumberFormatException.
				isDoWorks[Integer.parseInt(smallQuestion.getStuAnswer().getAnswer()) - 1] = true;
				smallQuestion.setFinish(true);
			}
		}

		@Override
		public int getCount() {
			return selectLists.size();
		}
		public Object getItem(int position) {
			return selectLists.get(position);
		}
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,ViewGroup parent) {
			GridHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_homework_type6_gridview_item, parent, false);
				holder = new GridHolder();
				holder.seletItem = (TextView) convertView.findViewById(R.id.select_item);
				convertView.setTag(holder);

			} else {
				holder = (GridHolder) convertView.getTag();
			}

			// Wrong-answer review shows the question's error rate instead of a right/wrong
			// verdict.
			if (type.equals("hightWrongLook")) {
				resultRelativeLayout.setVisibility(View.VISIBLE);
				img_result.setBackgroundResource(R.drawable.exercise_result_cry);
				tv_result.setTextColor(Color.rgb(221, 97, 71));
				tv_result.setText("错误率：" + smallQuestion.getWrongRate() + "%");
			}

			// Detail modes show a verdict from the saved answer. With no saved answer, they show
			// the correct option as if the answer were wrong.
			if (type.equals("TeaDetail")||type.equals("StuDetails")) {
				resultRelativeLayout.setVisibility(View.VISIBLE);
				if(smallQuestion.getStuAnswer() != null ){
					if (smallQuestion.getStuAnswer().getIsRight() == 1) {

						img_result.setBackgroundResource(R.drawable.exercise_result_smile);
						tv_result.setTextColor(Color.rgb(100, 169, 53));
						if(type.equals("TeaDetail")){
							tv_result.setText("√");
						}else if(type.equals("StuDetails")){
							tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
						}

					} else {
						img_result.setBackgroundResource(R.drawable.exercise_result_cry);
						tv_result.setTextColor(Color.rgb(221, 97, 71));
						// The correct option's sort is cast to char and turned into the option
						// label by QuestionUtil.
						tv_result.setText("正确答案："+ QuestionUtil.getABCDEFG((char) trueSort));

					}
				}else{
					img_result.setBackgroundResource(R.drawable.exercise_result_cry);
					tv_result.setTextColor(Color.rgb(221, 97, 71));
					tv_result.setText("正确答案："+ QuestionUtil.getABCDEFG((char) trueSort));
				}

			}


			// Highlights the option currently flagged in isDoWorks; the else branch resets
			// recycled cells to the unselected look.
			if (isDoWorks[position]) {
				holder.seletItem.setBackgroundResource(R.drawable.bg_question_select);
				holder.seletItem.setTextColor(Color.rgb(0xff, 0x94, 0x31));
			} else {
				holder.seletItem.setBackgroundResource(R.drawable.quesion_unselect);
				holder.seletItem.setTextColor(Color.rgb(0x5C, 0x5C, 0x5C));
			}
			holder.seletItem.setText((QuestionUtil.getABCDEFG((char) selectLists.get(position).getSort())) + ". "+ selectLists.get(position).getSelectItem());
			// Only answering modes get a tap listener; in review modes the grid stays read-only.
			if(type.equals("Exercise")||type.equals("StuDoWork")||type.equals("reDone")){
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// In StuDoWork isExcrise becomes false, so every tap passes the check
						// below. In Exercise or reDone, a first tap passes because isWork is
						// false, and any later tap is ignored.
						if(type.equals("StuDoWork")){
							isExcrise = false;
						}
						if (!isExcrise || !isWork) {
							if (selectLists.get(position).getIsAnswer() == 1) {
								img_result.setBackgroundResource(R.drawable.exercise_result_smile);
								tv_result.setTextColor(Color.rgb(100, 169, 53));
								tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
								resultRelativeLayout.setVisibility(View.VISIBLE);
								isRight = 1;
							} else {
								img_result.setBackgroundResource(R.drawable.exercise_result_cry);
								tv_result.setTextColor(Color.rgb(221, 97, 71));
								tv_result.setText("正确答案：" + QuestionUtil.getABCDEFG((char) trueSort));
								resultRelativeLayout.setVisibility(View.VISIBLE);
								isRight = 0;
							}
							// Clears every other flag so the selection moves to the tapped option.
							for (int i = 0; i < isDoWorks.length; i++) {
								if (i == position) {
									isDoWorks[i] = true;
								} else {
									isDoWorks[i] = false;
								}
							}
							isWork = true;
							// Only Exercise redraws here. reDone redraws after saving below, and
							// StuDoWork hands the adapter to SaveStuAnswer.
							if (type.equals("Exercise")) notifyDataSetChanged();
						}
						if (type.equals("hightWrongLook")) {
							resultRelativeLayout.setVisibility(View.VISIBLE);
							img_result.setBackgroundResource(R.drawable.exercise_result_cry);
							tv_result.setTextColor(Color.rgb(221, 97, 71));
							tv_result.setText("错误率：" + smallQuestion.getWrongRate() + "%");
						}
						if (type.equals("StuDoWork")) {
							// Hides the verdict the block above just showed, so a student doing
							// homework sees no right/wrong feedback.
							resultRelativeLayout.setVisibility(View.INVISIBLE);
							QuestionUtil.SaveStuAnswer(context, smallQuestion, selectLists.get(position).getSort(), isRight, selectAdapter);
						}

						if (type.equals("reDone")) {
							// Stores the retry result by question ID, with only the right/wrong
							// value and not the chosen option.
							QuestionUtil.SavaReDoAnswer(context, smallQuestion.getQuestionID(), isRight);
							//重新刷新一次页面
							notifyDataSetChanged();
						}
					}
				});
			}


			return convertView;
		}

	}
}

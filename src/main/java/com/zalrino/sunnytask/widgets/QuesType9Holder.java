/*
 * Builds and drives one ordering question: a list of numbered sentences from myList, and a row of
 * answer slots with one slot per sentence, where the student enters sentence numbers in order. The
 * constructor inflates the layout. createGridview then works out each slot's expected sentence
 * number from the sentences' blank answers and, depending on the type string, fills slots from
 * saved answers and shows a result panel. Tapping a slot makes it active; tapping a sentence
 * writes its sort number into the active slot through updateAdapter. That method saves the result
 * on each tap (StuDoWork) or once every slot is filled (reDone, Exercise). DateDiff timing is
 * shared across the class: it starts in the constructor, is read on each tap and restarts after a
 * save request returns.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.bean.M9_InputBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyLog;
import com.zalrino.sunnytask.utils.NetworkCallBack;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.XUtilsNetwork;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 9.连词成句
 */

public class QuesType9Holder extends QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner {

	private LayoutInflater inflater;
	private TextView title;// 问题标题
	private Question question;// 当前题
	private int position;// 当前题目位置
	private int questionCout;// 题目总数
	private ImageView voiceBtn;// 语音按钮
	private ContentAdapter contentAdapter;
	private InputAdapter inputAdapter;
	private ListView listView;
	private Context context;
	private GridView m9_gv_input;
	/**
	 * One M9_InputBean per sentence. name is what the slot shows, realAnswer is the expected
	 * sentence number, and type "1" marks the single active slot that the next sentence tap fills.
	 */
	private List<M9_InputBean> inputList = null;
	/**
	 * Expected sentence number for each slot, in slot order. createGridview fills it, and it is
	 * also shown as the correct answer after a wrong reDone or Exercise attempt.
	 */
	private String[] realAnswer;
	/**
	 * Id of the sentence whose blank answer matches the slot filled by the latest tap;
	 * submitAnswer sends it as QuestionID.
	 */
	private String questionId;
	/**
	 * Set on each StuDoWork tap just before submitAnswer reads it, together with StuAnswer.
	 */
	private int IsRight;
	/**
	 * Gates sentence taps. updateAdapter sets it from whether every slot is filled in reDone or
	 * Exercise.
	 */
	private boolean canDo = true;
	private String StuAnswer = "";
	/**
	 * Mode string from the caller. The code reacts to StuDoWork, StuDetails, TeaDetail, reDone,
	 * Exercise and hightWrongLook; StuDetails, TeaDetail and hightWrongLook make the page
	 * read-only.
	 */
	private String type;
	/**
	 * The sentences of this question, one per list row and one per answer slot; an entry with type
	 * "1" is the last tapped sentence and is drawn highlighted.
	 */
	private List<Question> myList = new ArrayList<Question>();
	private PercentRelativeLayout relativeLayout_result;
	private ImageView item_homework_score_type4_succeed;
	private TextView item_homework_score_type4_score_text;

	@SuppressWarnings("deprecation")
	public QuesType9Holder(Context ctx, Question question, int position, int count, String type,
			List<Question> myList, Activity activity) {
		super(ctx, question, position, activity);
		setType(QuestionTypes.M9.toString());
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 取得动态加载布局服务

		setContext(ctx);

		this.context = ctx;
		this.question = question;
		// Stored one-based for the title, so index 0 shows as 1.
		this.position = position + 1;
		this.questionCout = count;
		this.type = type;
		this.myList = myList;
		initView();
		// The timer starts only after the views are built, so the seconds read on taps and sent as
		// SpendTime count from page creation.
		DateDiff.setStartTime();
	}

	private void initView() {

		setContainer(inflater.inflate(R.layout.s_item_holder9, null)); // 加载布局文件

		title = (TextView) getContainer().findViewById(R.id.description_view);// 题目标题

		voiceBtn = (ImageView) getContainer().findViewById(R.id.imageButton_voice);// 语音按钮
		voiceBtn.setOnClickListener(this);

		if (StringUtils.isEmpty(question.getMp3Url())) {
			voiceBtn.setVisibility(View.GONE);

		} else {
			voiceBtn.setVisibility(View.VISIBLE);
		}

		relativeLayout_result = (PercentRelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
		item_homework_score_type4_succeed = (ImageView) getContainer()
				.findViewById(R.id.item_homework_score_type4_succeed);
		item_homework_score_type4_score_text = (TextView) getContainer()
				.findViewById(R.id.item_homework_score_type4_score_text);

		// 重置选中状态
		for (int i = 0; i < myList.size(); i++) {
			myList.get(i).setType("0");
		}

		// For position 3 of 10 the title reads 3、 followed by the question title and (3/10).
		title.setText(position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");
		listView = (ListView) getContainer().findViewById(R.id.m9_lv);
		m9_gv_input = (GridView) getContainer().findViewById(R.id.m9_gv_input);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m9_gv_input.getLayoutParams();
		// Slot width depends on the screen of the activity stored in Session under this key. When
		// none is stored, the grid keeps its layout width and column count.
		Activity ac = (Activity) Session.getSession().get("S_TaskDetailActivity");

		if (ac != null) {
			Display display = ac.getWindowManager().getDefaultDisplay();
			int mWidth = display.getWidth();
			// Each slot gets an eighth of the screen width, with at most seven columns. On a
			// 1080-pixel screen with five sentences, 1080 / 8 = 135, so the grid is 675 pixels
			// wide with five columns; with nine sentences it is 945 pixels wide with seven
			// columns.
			int size = myList.size() <= 7 ? myList.size() : 7;
			params.width = mWidth / 8 * size;

			m9_gv_input.setLayoutParams(params);
			m9_gv_input.setNumColumns(size);
		}

		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		contentAdapter = new ContentAdapter(context);
		listView.setAdapter(contentAdapter);
		contentAdapter.setList(myList);

		inputAdapter = new InputAdapter(context);
		m9_gv_input.setAdapter(inputAdapter);

		// 语音播放
		voiceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(question.getMp3Url())) {

					FrameView.getInstance(voiceBtn, getContext());

					MediaPlayerUtil.playFromIntenet(getContext(), question.getMp3Url());
					MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							FrameView.start();
							mp.start();
						}
					});
					// Returning false lets MediaPlayer also call the completion listener after the
					// error. The listener removes itself from the player after reporting once.
					MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							mp.stop();
							FrameView.stop();
							voiceBtn.setBackgroundResource(R.drawable.voice_img3);
							Toast_Util.ToastString(getContext(), "播放音频URL出错");
							MediaPlayerUtil.getInstance().setOnErrorListener(null);
							return false;
						}
					});
					MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							FrameView.stop();
							voiceBtn.setBackgroundResource(R.drawable.voice_img3);
						}

					});
				}
			}
		});
		// Runs last because it fills the adapters and result views created above.
		createGridview();
	}

	private void createGridview() {
		inputList = new ArrayList<M9_InputBean>();
		realAnswer = new String[myList.size()];

		for (int i = 0; i < myList.size(); i++) {
			M9_InputBean mb = new M9_InputBean();
			mb.setName("");
			mb.setRealAnswer("");
			// The first slot starts active, so the first sentence tap fills slot 1.
			if (i == 0) {
				mb.setType("1");
			} else {
				mb.setType("0");
			}

			inputList.add(mb);
		}

		// Each blank answer of sentence i gives one pair: the slot number parsed from the answer
		// text, and the sentence number i + 1. The answer text must parse as an integer.
		List<SlotSentence> list = new ArrayList<SlotSentence>();
		for (int i = 0; i < myList.size(); i++) {
			for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
				SlotSentence t = new SlotSentence();
				t.setAnswer(Integer.parseInt(myList.get(i).getBlankAnswer().get(j).getAnswer()));
				t.setPosition(i + 1);
				list.add(t);
			}
		}

		// Sorting by slot number, then by sentence number, lays the pairs out in slot order.
		// Example: sentences 1, 2, 3 with blank answers 2, 3, 1 give pairs (2,1), (3,2), (1,3),
		// which sort to (1,3), (2,1), (3,2). realAnswer becomes 3, 1, 2, so slot 1 expects
		// sentence 3.
		Collections.sort(list, new Comparator<SlotSentence>() {
			@Override
			public int compare(SlotSentence lhs, SlotSentence rhs) {
				int result = lhs.getAnswer() - rhs.getAnswer();
				if (result == 0) {
					// Ties compare as text, so sentence 10 orders before sentence 2.
					result = (lhs.getPosition() + "").compareTo(rhs.getPosition() + "");
				}
				return result;
			}
		});

		// realAnswer holds one entry per sentence, so the blank answers in total must not
		// outnumber the sentences.
		for (int k = 0; k < list.size(); k++) {
			this.realAnswer[k] = list.get(k).getPosition() + "";
		}

		for (int i = 0; i < realAnswer.length; i++) {
			inputList.get(i).setRealAnswer(realAnswer[i] + "");
			Integer.parseInt(realAnswer[i] + "");
		}

		// Slots are refilled from each sentence's saved answer. A right answer writes the
		// sentence's own number i + 1 into every slot named by its blank answers; a wrong one
		// writes the stored student answer there. For example, blank answer 4 on a right sentence
		// 2 puts "2" into inputList index 3.
		if ("StuDoWork".equals(type) || "StuDetails".equals(type) || "TeaDetail".equals(type)) {
			for (int i = 0; i < inputList.size(); i++) {
				if (myList.get(i).getStuAnswer() != null) {

					if (myList.get(i).getStuAnswer().getIsRight() == 1) {
						for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
							inputList.get(Integer.parseInt(myList.get(i).getBlankAnswer().get(j).getAnswer()) - 1)
									.setName(i + 1 + "");
						}

					} else {
						for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
							inputList.get(Integer.parseInt(myList.get(i).getBlankAnswer().get(j).getAnswer()) - 1)
									.setName(myList.get(i).getStuAnswer().getAnswer());
						}

					}

				}

			}
			inputAdapter.setList(inputList);
		}

		// Practice modes start with the result panel hidden; updateAdapter shows it once every
		// slot is filled.
		if ("reDone".equals(type) || "Exercise".equals(type)) {
			relativeLayout_result.setVisibility(View.GONE);
			inputAdapter.setList(inputList);
		}

		// A frequently missed question shows the wrong rate of its first small question in red.
		if ("hightWrongLook".equals(type)) {
			inputAdapter.setList(inputList);

			item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
			item_homework_score_type4_score_text.setTextColor(Color.rgb(221, 97, 71));

			relativeLayout_result.setVisibility(View.VISIBLE);

			StringBuffer sb = new StringBuffer();
			sb.append("<font color=red>错误率: </font>");
			sb.append("<font color=red>" + question.getSmallQuestions().get(0).getWrongRate() + "% </font>");
			item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));

		}

		// If the saved answer for the whole question is right, only a check mark shows. Otherwise
		// the expected sequence is listed, with slots whose shown number matches in green and the
		// rest in red.
		if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {

			// A missing saved answer counts as not right.
			boolean isDo = question.getStuAnswer() == null ? false
					: question.getStuAnswer().getIsRight() == 1 ? true : false;

			if (!isDo) {
				StringBuffer sb = new StringBuffer();
				sb.append("<font color=#DD6147>正确答案: </font>");

				for (int i = 0; i < inputList.size(); i++) {
					if (!inputList.get(i).getName().equals(realAnswer[i] + "")) {
						sb.append("<font color=#DD6147>" + realAnswer[i] + " </font>");
					} else {
						sb.append("<font color=#64A935>" + realAnswer[i] + " </font>");
					}
				}

				this.item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
				item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
			} else {
				this.item_homework_score_type4_score_text.setText("√");
				this.item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));

				this.item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
			}
			relativeLayout_result.setVisibility(View.VISIBLE);
			inputAdapter.setList(inputList);
		}

	}

	/**
	 * Leaving the page stops playback and the speaker animation, so audio does not carry over to
	 * another question.
	 */
	@Override
	public void onPageChange() {
		stopAudio();
		FrameView.stop();
	}

	@Override
	public boolean onResult() {
		boolean accomplish = true;
		if (!question.isDone()) {
			accomplish = false;
		}
		return accomplish;
	}

	@Override
	public void onClick(View v) {

	}

	public void stopAudio() {
		MediaPlayerUtil.stop();
	}

	/**
	 * Renders one row per sentence with its sort number and content. A row whose type is not "0"
	 * is the last tapped one and is drawn in the pressed style.
	 */
	class ContentAdapter extends S_ListItemAdapter<Question> {

		public ContentAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			final Holder holder;
			if (view == null) {
				holder = new Holder();
				view = View.inflate(context, R.layout.s_m9_content_item, null);
				holder.m9_tv_sort = (TextView) view.findViewById(R.id.m9_tv_sort);
				holder.m9_tv_content = (TextView) view.findViewById(R.id.m9_tv_content);
				holder.m9_ll = (LinearLayout) view.findViewById(R.id.m9_ll);
				holder.m9_sort_ll = (LinearLayout) view.findViewById(R.id.m9_sort_ll);

				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			final Question bean = myList.get(position);
			StringUtils.setTextSHPYFace(holder.m9_tv_content, bean.getQuestionContent(),
					question.getQuestionModel()); // 问题内容

			holder.m9_tv_sort.setText(bean.getSort() + "");

			if ("0".equals(bean.getType())) {
				holder.m9_sort_ll.setBackgroundResource(R.drawable.s_m9_sort_bg);
				holder.m9_tv_sort.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
				holder.m9_tv_content.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
			} else {
				holder.m9_sort_ll.setBackgroundResource(R.drawable.s_m9_sort_press_bg);
				holder.m9_tv_sort.setTextColor(context.getResources().getColor(R.color.s_white));
				holder.m9_tv_content.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
			}
			// In an editable mode, a row tap fills the active slot with this row's sort number
			// through updateAdapter.
			holder.m9_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if ("StuDetails".equals(type) || "TeaDetail".equals(type) || "hightWrongLook".equals(type)) {
					} else {
						if (canDo) {
							// A tap does nothing while DateDiff.getSeconds() returns 0.
							if (DateDiff.getSeconds() > 0) {
								updateAdapter(position, bean.getSort());
							}
						}
					}

				}
			});

			return view;
		}

		class Holder {
			private TextView m9_tv_sort;
			private TextView m9_tv_content;
			private LinearLayout m9_ll;
			private LinearLayout m9_sort_ll;
		}
	}

	/**
	 * Pairs a slot number (answer) with the one-based sentence number that belongs in that slot.
	 * createGridview uses it only to sort the expected order.
	 */
	class SlotSentence {
		private int answer;
		private int position;

		public int getAnswer()

		{
			return answer;
		}

		public void setAnswer(int answer) {
			this.answer = answer;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	/**
	 * Renders the answer slots. Each slot shows the number entered so far, with an orange frame
	 * for the active slot and a blue frame for the rest.
	 */
	class InputAdapter extends S_ListItemAdapter<M9_InputBean> {

		public InputAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			Holder holder;
			if (view == null) {
				holder = new Holder();
				view = View.inflate(context, R.layout.s_m9_input_item, null);
				holder.m9_input_tv = (TextView) view.findViewById(R.id.m9_input_tv);
				holder.m9_input_ll = (LinearLayout) view.findViewById(R.id.m9_input_ll);

				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			// myList here yields M9_InputBean, so it is this adapter's own list of slots, not the
			// holder's sentence list.
			final M9_InputBean bean = myList.get(position);

			holder.m9_input_tv.setText(bean.getName());

			if ("1".equals(bean.getType())) {
				holder.m9_input_ll.setBackgroundResource(R.drawable.s_orange_stoke);
			}
			if (bean.getType().equals("0")) {
				holder.m9_input_ll.setBackgroundResource(R.drawable.s_blue_stoke);
			}

			// Tapping a slot in an editable mode makes it the active one, so the next sentence tap
			// overwrites it.
			holder.m9_input_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".equals(type)) {
						updateInputAdapter(position);
					}

				}
			});

			return view;
		}

		class Holder {
			private TextView m9_input_tv;
			private LinearLayout m9_input_ll;
		}
	}

	/**
	 * position is the tapped row index and sort is that row's shown number.
	 */
	private void updateAdapter(int position, int sort) {

		for (int i = 0; i < myList.size(); i++) {
			if (i == position) {
				myList.get(i).setType("1");
			} else {
				myList.get(i).setType("0");
			}
		}

		contentAdapter.setList(myList);

		String realAnswer = "";
		int answer = 0;
		// Fills the active slot with sort and passes activity to the next slot, wrapping from the
		// last back to the first. answer keeps the filled slot's one-based number; realAnswer,
		// which shadows the field, keeps that slot's expected value. Example: with 4 slots and
		// slot 4 active, tapping sentence 2 writes "2" into slot 4 and makes slot 1 active.
		for (int i = 0; i < inputList.size(); i++) {
			if ("1".equals(inputList.get(i).getType())) {
				inputList.get(i).setName(sort + "");
				answer = i + 1;
				realAnswer = inputList.get(i).getRealAnswer();
				inputList.get(i).setType("0");
				if (i + 1 == inputList.size()) {
					inputList.get(0).setType("1");
				} else {
					inputList.get(i + 1).setType("1");
				}
				break;
			}
		}

		// Finds the sentence whose blank answer names the filled slot. When several match the last
		// one wins, and with no match questionId keeps its earlier value.
		for (int i = 0; i < myList.size(); i++) {
			for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
				if ((answer + "").equals(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
					questionId = myList.get(i).getQuestionID();
				}
			}
		}

		// Each StuDoWork tap is scored and saved at once. A right tap stores the expected number
		// and a wrong one stores the tapped number.
		if ("StuDoWork".equals(type)) {
			if (realAnswer.equals(sort + "")) {
				IsRight = 1;
				StuAnswer = realAnswer;
			} else {
				IsRight = 0;
				StuAnswer = sort + "";
			}
			submitAnswer(position);
			inputAdapter.setList(inputList);

		}

		// Practice modes wait until no slot is empty, then judge the whole sequence at once.
		if ("reDone".equals(type) || "Exercise".equals(type)) {
			inputAdapter.setList(inputList);
			boolean isDo = false;
			for (int i = 0; i < inputList.size(); i++) {
				if (StringUtils.isEmpty(inputList.get(i).getName())) {
					isDo = false;
					break;
				} else {
					isDo = true;
				}
			}

			// Once every slot is filled in reDone or Exercise, further sentence taps are ignored.
			canDo = !isDo;

			if (isDo) {
				relativeLayout_result.setVisibility(View.VISIBLE);
				// Both strings are joined with trailing spaces, so entering 3 1 2 against an
				// expected 3 1 2 gives equal strings and submits "1". Expected values come from
				// each sentence's one-based place in the list, so a match needs sort numbers that
				// equal those places.
				String expected = "", entered = "";
				for (int i = 0; i < inputList.size(); i++) {
					expected += inputList.get(i).getRealAnswer() + " ";
					entered += inputList.get(i).getName() + " ";
				}

				if (expected.equals(entered)) {
					submitReDone("1");
				} else {
					submitReDone("0");
				}

			}
		}

		if ("StuDetails".equals(type)) {

		}

		if ("TeaDetail".equals(type)) {

		}

	}

	/**
	 * Marks only the tapped slot active and redraws the grid; the numbers already entered stay
	 * unchanged.
	 */
	private void updateInputAdapter(int position) {
		for (int i = 0; i < inputList.size(); i++) {
			if (i == position) {
				inputList.get(i).setType("1");
			} else {
				inputList.get(i).setType("0");
			}
		}
		inputAdapter.setList(inputList);
	}

	/**
	 * Posts one tap's result. ParentID comes from the tapped sentence, QuestionID from the slot
	 * match in updateAdapter, and SpendTime from the seconds since the timer last started.
	 */
	private void submitAnswer(int position) {
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("StudentID", SharedPreferencesUtil.getUserID());
		params.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
		MyLog.i("id========" + SharedPreferencesUtil.getStuTaskID());
		params.put("ParentID", myList.get(position).getParentID());
		MyLog.i("sssss" + myList.get(position).getParentID());
		params.put("QuestionID", questionId);
		params.put("SpendTime", String.valueOf(DateDiff.getSeconds()));
		params.put("IsRight", IsRight);
		params.put("StuAnswer", StuAnswer);
		params.put("Award", "0");
		params.put("AnswerSystem", "android");

		XUtilsNetwork.doPostRequest("http://api.example//api/StudentTask/SaveStuAnswer", params,
				new NetworkCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				MyLog.i("保存非跟读题答案success=========" + t);
				// Restarts the timer only after a successful save, so the next SpendTime counts
				// from this answer. A failure is told to the student.
				DateDiff.setStartTime();
			}

			@Override
			public void onFailure(String error) {
				MyLog.i("保存非跟读题答案fail=========" + error);
				Toast_Util.ToastString(context, "网络连接失败，答案没有保存");
			}
		});

	}

	/**
	 * Sends the whole-question result as a JSON string in the FormData form field. If building the
	 * JSON throws, it is sent with only the fields added so far.
	 */
	private void submitReDone(final String isRight) {

		JSONObject json = new JSONObject();
		try {
			json.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
			json.put("StudentID", SharedPreferencesUtil.getUserID());
			json.put("QuestionID", question.getQuestionID());
			json.put("IsRight", isRight);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("FormData", json.toString()));
		MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, Config.SaveStuWrongQue, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> objectResponseInfo) {

						MyLog.i("保存答案success=========" + objectResponseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(objectResponseInfo.result);
							String success = jsonObject.optString("Success");

							// Only a response whose Success field is the text "true" updates the
							// result panel. After a wrong attempt the panel lists realAnswer in
							// slot order.
							if ("true".equals(success)) {

								if ("1".equals(isRight)) {
									item_homework_score_type4_score_text.setText("恭喜你,答对了~~");
									item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));

									item_homework_score_type4_succeed
											.setBackgroundResource(R.drawable.exercise_result_smile);
								} else {

									String an = "";
									for (int j = 0; j < realAnswer.length; j++) {
										an += realAnswer[j] + " ";
									}
									item_homework_score_type4_score_text.setText("正确答案  : " + an);
									item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));

									item_homework_score_type4_succeed
											.setBackgroundResource(R.drawable.exercise_result_cry);
								}
								relativeLayout_result.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The timer restarts after any successful HTTP response, even when Success
						// is not "true" or the body fails to parse. A failed request leaves the
						// timer running.
						DateDiff.setStartTime();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						MyLog.i("保存答案fail=========" + s);
					}
				});
	}

	@Override
	public void onState(boolean state) {
		/* 恢复默认状态 */
		reduction();
		/* 更新state */
		setStay(state);
	}
}

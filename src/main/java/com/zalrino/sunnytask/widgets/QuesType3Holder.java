/*
 * Builds and drives one spelling question in which each character of the expected answer gets its
 * own cell in an input grid and the student fills the letter cells from an on-screen keyboard
 * grid. initView reads the answer, sizes the input grid and picks a mode from type; initInput
 * builds the cell list, and the keyboard adapter's clicks feed add, delete and DeleteAll. Those
 * three methods share inputList, where the one cell whose type is "1" is the cursor. Once every
 * letter cell is filled, add grades the answer and posts it through submit or submitReDone, which
 * also show the result. A separate voice button toggles playback of the question's audio.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.bean.M3_KeyBoardBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.config.Config;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class QuesType3Holder extends QuesBaseHolder implements OnClickListener, OnViewPagerListioner {

	private LayoutInflater inflater;
	private String content;
	private Context context;
	private Question question;
	private ImageView voiceBtn;
	/**
	 * One-based question number used in the title; the constructor adds 1 to the index it
	 * receives.
	 */
	private int position;
	private int questionCout;
	/**
	 * True from the tap that starts audio until completion, a second tap or a page change; it
	 * decides whether the next tap on the voice button plays or stops.
	 */
	private boolean mContentMp3Playing;
	private InputAdapter inputAdapter;
	private KeyBoardAdapter keyBoardAdapter;
	private String type;
	private GridView gv_keyboard;
	private GridView gv_input;
	private LinearLayout ll_gv;
	/**
	 * Scratch reference reused by every list builder; each cell or key gets a fresh
	 * M3_KeyBoardBean, so nothing is shared between entries.
	 */
	private M3_KeyBoardBean bean;
	/**
	 * One entry per character of content: realAnswer holds the expected character, name holds what
	 * was typed, and type "1" marks the cursor cell.
	 */
	private List<M3_KeyBoardBean> inputList;
	private List<M3_KeyBoardBean> keyBoardList;
	/**
	 * Only the characters of content that StringUtils.isLetter accepts; StuDoWork grades against
	 * it and contentLength is its length.
	 */
	private String realContent = "";
	private PercentRelativeLayout relativeLayout_result;
	private ImageView item_homework_score_type4_succeed;// 结果图标
	private TextView item_homework_score_type4_score_text;// 结果
	private TextView title;
	/**
	 * Number of letter cells; add submits only when the concatenated typed names reach exactly
	 * this length.
	 */
	private int contentLength = 0;

	public QuesType3Holder(Context context, Question question, int position, int questionCount, String type, Activity activity) {
		super(context, question, position, activity);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContext(context);
		this.context = context;
		this.question = question;
		this.position = position + 1;
		this.questionCout = questionCount;
		this.type = type;
		initView();
		// Starts the clock that submit later reads as SpendTime for this question.
		DateDiff.setStartTime();
	}

	private void initView() {
		setContainer(inflater.inflate(R.layout.s_item_holder3, null));
		title = (TextView) getContainer().findViewById(R.id.description_view);
		voiceBtn = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
		voiceBtn.setVisibility(View.VISIBLE);
		relativeLayout_result = (PercentRelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
		item_homework_score_type4_succeed = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
		item_homework_score_type4_score_text = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);
		gv_keyboard = (GridView) getContainer().findViewById(R.id.gv_keyboard);
		gv_input = (GridView) getContainer().findViewById(R.id.gv_input);
		ll_gv = (LinearLayout) getContainer().findViewById(R.id.ll_gv);
		inputAdapter = new InputAdapter(context);
		gv_input.setAdapter(inputAdapter);
		keyBoardAdapter = new KeyBoardAdapter(context);
		gv_keyboard.setAdapter(keyBoardAdapter);
		// For position 3 of 10 this renders "3、<title>(3/10)".
		title.setText(position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");
		// Each iteration overwrites content, so only the last blank answer is kept.
		for (int i = 0; i < question.getBlankAnswer().size(); i++) {
			content = question.getBlankAnswer().get(i).getAnswer().trim();
		}
		// Collects the characters StringUtils.isLetter accepts; for a content such as "ice-cream"
		// the hyphen is dropped only if isLetter rejects it, leaving 8 letters.
		for (int i = 0; i < content.length(); i++) {
			if (StringUtils.isLetter(content.charAt(i) + "")) {
				realContent = realContent + content.charAt(i);
			}
		}
		contentLength = realContent.length();
		// The grid gets one eighth of the screen width per column. Answers of 8 or more letters
		// are capped at 6 columns and wrap. With a 1080 px screen and 5 letters the grid is 675 px
		// wide with 5 columns; with 10 letters it is 810 px wide with 6 columns. Nothing is
		// resized when the session holds no activity.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gv_input.getLayoutParams();
		Activity topActivity = (Activity) Session.getSession().get("S_TaskDetailActivity");
		if (topActivity != null) {
			Display display = topActivity.getWindowManager().getDefaultDisplay();
			int mWidth = display.getWidth();
			lp.width = (mWidth / 8) * ((contentLength >= 8) ? 6 : contentLength);
			gv_input.setLayoutParams(lp);
			gv_input.setNumColumns((contentLength >= 8) ? 6 : contentLength);
		}
		// Runs before the mode branches, so the cells exist whatever the mode, and the keyboard is
		// only filled for the editable modes.
		initInput();
		MyLog.i("type==============" + type);
		if ("StuDoWork".equals(type)) {
			gv_keyboard.setVisibility(View.VISIBLE);
			relativeLayout_result.setVisibility(View.GONE);
			initLowerCaseData();
		}
		// reDone and Exercise show the same keyboard as StuDoWork, but add grades them through
		// submitReDone instead of submit.
		if ("reDone".equals(type) || "Exercise".equals(type)) {
			relativeLayout_result.setVisibility(View.GONE);
			gv_keyboard.setVisibility(View.VISIBLE);
			initLowerCaseData();
		}
		if ("hightWrongLook".equals(type)) {
			item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
			item_homework_score_type4_score_text.setTextColor(Color.rgb(221, 97, 71));
			relativeLayout_result.setVisibility(View.VISIBLE);
			item_homework_score_type4_score_text.setText("错误率：" + question.getWrongRate() + "%");// 错误率
		}
		// Read-only review: an isRight of 0, or no stored answer at all, shows the expected
		// content with the red style; any other isRight shows a check mark. The keyboard is hidden
		// in both cases.
		if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
			if (question.getStuAnswer() != null) {
				int isRight = question.getStuAnswer().getIsRight();
				MyLog.i("real==========" + content);
				if (isRight == 0) {
					item_homework_score_type4_score_text.setText("正确答案  : " + content);
					item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
					item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
				} else {
					item_homework_score_type4_score_text.setText("√");
					item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
					item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
				}
			} else {
				item_homework_score_type4_score_text.setText("正确答案  : " + content);
				item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
				item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
			}
			gv_keyboard.setVisibility(View.GONE);
			relativeLayout_result.setVisibility(View.VISIBLE);
		}
		// Each tap toggles playback. The listeners are registered on the shared player right after
		// playFromIntenet, so they govern whichever clip that call started.
		voiceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FrameView.getInstance(voiceBtn);
				if (!mContentMp3Playing) {
					MediaPlayerUtil.playFromIntenet(getContext(), question.getMp3Url());
					MediaPlayerUtil.getInstance().setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							// When isStay() is true at prepare time the clip is stopped instead of
							// started; onState sets that flag.
							if (!isStay()) {
								FrameView.start();
								mp.start();
							} else {
								mp.stop();
							}
						}
					});
					MediaPlayerUtil.getInstance().setOnErrorListener(new OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							mp.stop();
							FrameView.stop();
							voiceBtn.setBackgroundResource(R.drawable.voice_img3);
							return false;
						}
					});
					// Only completion clears mContentMp3Playing; the error listener resets the
					// icon but leaves the flag set.
					MediaPlayerUtil.getInstance().setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							FrameView.stop();
							voiceBtn.setBackgroundResource(R.drawable.voice_img3);
							mContentMp3Playing = false;
						}
					});
					mContentMp3Playing = true;
				} else {
					// Second tap: stops the player and animation so the next tap starts playback
					// from scratch.
					MediaPlayerUtil.stop();
					FrameView.stop();
					mContentMp3Playing = false;
				}
			}
		});
	}

	/**
	 * Builds one cell per character of content, then places the cursor and, where a stored answer
	 * exists, pre-fills it. A reDone question always starts empty, even when an answer was stored.
	 */
	private void initInput() {
		inputList = new ArrayList<M3_KeyBoardBean>();
		if (question.getStuAnswer() != null && !"reDone".equals(type)) {
			String stuAnswer = question.getStuAnswer().getAnswer();
			// Turning "..." into "%" makes an ellipsis occupy a single cell; InputAdapter turns
			// "%" back into "..." for display. This rewrite changes content itself, so later reads
			// of content see "%".
			if (content.contains("...")) {
				content = content.replace("...", "%");
				for (int i = 0; i < content.length(); i++) {
					bean = new M3_KeyBoardBean();
					bean.setName("");
					bean.setType("0");
					bean.setRealAnswer(content.charAt(i) + "");
					inputList.add(bean);
				}
			} else {
				for (int i = 0; i < content.length(); i++) {
					bean = new M3_KeyBoardBean();
					bean.setName("");
					bean.setType("0");
					bean.setRealAnswer(content.charAt(i) + "");
					inputList.add(bean);
				}
			}
			// The cursor goes on the first cell only in editable modes. endsWith here is true when
			// type is any suffix of "hightWrongLook", which includes an exact match.
			if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".endsWith(type)) {
				inputList.get(0).setType("1");
			}
			// Inserts "%" into the stored answer at every non-letter position so its indexes line
			// up with the cells. With content "a-b", a stored answer "ab" and a hyphen that
			// isLetter rejects, it becomes "a%b". The inserts assume the stored answer holds
			// exactly the letters, in order.
			for (int i = 0; i < content.length(); i++) {
				if (!StringUtils.isLetter(content.charAt(i) + "")) {
					stuAnswer = stuAnswer.substring(0, i) + "%" + stuAnswer.substring(i, stuAnswer.length());
				}
			}
			// Letter cells take the aligned character of the stored answer; non-letter cells keep
			// an empty name, so they add nothing to the answer that add later rebuilds.
			for (int i = 0; i < inputList.size(); i++) {
				inputList.get(i).setName(StringUtils.isLetter(inputList.get(i).getRealAnswer()) ? stuAnswer.charAt(i) + "" : "");
			}
		} else {
			if (content.contains("...")) {
				content = content.replace("...", "%");
				for (int i = 0; i < content.length(); i++) {
					bean = new M3_KeyBoardBean();
					bean.setName("");
					bean.setType("0");
					bean.setRealAnswer(content.charAt(i) + "");
					inputList.add(bean);
				}
			} else {
				for (int i = 0; i < content.length(); i++) {
					bean = new M3_KeyBoardBean();
					bean.setName("");
					bean.setType("0");
					bean.setRealAnswer(content.charAt(i) + "");
					inputList.add(bean);
				}
			}
			// Same cursor rule as above; the size check keeps an empty content from indexing a
			// missing first cell.
			if (inputList != null && inputList.size() > 0 && !"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".endsWith(type)) {
				inputList.get(0).setType("1");
			}
		}
		inputAdapter.setList(inputList);
	}

	/**
	 * Moves the cursor to the tapped cell, clearing every other cursor mark first so only one cell
	 * holds type "1". Tapping a non-letter cell is allowed; add then skips forward from it.
	 */
	private void updateAdapter(int position) {
		for (int i = 0; i < inputList.size(); i++) {
			inputList.get(i).setType("0");
		}
		inputList.get(position).setType("1");
		inputAdapter.setList(inputList);
	}

	/**
	 * Writes a key into the cursor cell, advances the cursor, then rebuilds the typed answer and
	 * grades it once every letter cell is filled. Each later key press while the cells stay full
	 * grades and posts again.
	 */
	private void add(String name) {
		for (int i = 0; i < inputList.size(); i++) {
			if ("1".equals(inputList.get(i).getType())) {
				// 如果不是字母
				if (!StringUtils.isLetter(inputList.get(i).getRealAnswer())) {
					// Cursor sits on a punctuation cell: drop every cursor mark, write into the
					// next letter cell at or after it, and put the cursor after that cell,
					// wrapping to the first cell. If no letter cell follows, no cell is left
					// marked as the cursor.
					for (int k = 0; k < inputList.size(); k++) {
						inputList.get(k).setType("0");
					}
					for (int j = i; j < inputList.size(); j++) {
						if (StringUtils.isLetter(inputList.get(j).getRealAnswer())) {
							inputList.get(j).setName(name);
							if (j == inputList.size() - 1) {
								inputList.get(0).setType("1");
							} else {
								inputList.get(j + 1).setType("1");
							}
							break;
						}
					}
				} else {
					// On the last cell the cursor wraps to the first cell, so typing cycles
					// through the grid.
					if (i == inputList.size() - 1) {
						inputList.get(i).setType("0");
						inputList.get(i).setName(name);
						inputList.get(0).setType("1");
					} else {
						inputList.get(i).setName(name);
						inputList.get(i).setType("0");
						inputList.get(i + 1).setType("1");
					}
				}
				// Stops at the first cursor found; the cursor has just moved to i+1, and without
				// the break the loop would find it again and consume the same key twice.
				break;
			}
		}

		inputAdapter.setList(inputList);
		// Non-letter cells contribute empty names, so the length counts filled letter cells;
		// typing "apple" into 5 empty cells reaches length 5 on the fifth key.
		String myAnswer = "";
		for (int i = 0; i < inputList.size(); i++) {
			myAnswer = myAnswer + inputList.get(i).getName();
		}
		if (myAnswer.length() == contentLength) {
			if ("reDone".equals(type) || "Exercise".equals(type)) {
				// These modes compare with question.getQuestionContent(), while StuDoWork compares
				// with the letters-only realContent.
				if (myAnswer.equals(question.getQuestionContent())) {
					submitReDone("1");
				} else {
					submitReDone("0");
				}
			}
			if (!"StuDetails".equals(type) && "TeaDetail".equals(type)) {

			}
			if ("StuDoWork".equals(type)) {
				if (myAnswer.equals(realContent)) {
					submit(myAnswer, "1");
				} else {
					submit(myAnswer, "0");
				}
			}
		}
	}

	/**
	 * Backspace. If the cursor cell holds a letter it is cleared and the cursor stays put; if it
	 * is empty, the previous letter cell is cleared and takes the cursor, skipping back over
	 * punctuation cells. An empty first cell leaves the cells unchanged.
	 */
	private void delete() {
		for (int i = 0; i < inputList.size(); i++) {
			if ("1".equals(inputList.get(i).getType())) {
				// Also enters when the cursor rests on an empty punctuation cell, so backspace
				// steps back from there too. The loop has no break; this is harmless because the
				// cursor only ever moves backward, to cells the loop has already passed.
				if (StringUtils.isLetter(inputList.get(i).getRealAnswer()) || StringUtils.isEmpty(inputList.get(i).getName())) {
					if (StringUtils.isEmpty(inputList.get(i).getName())) {
						if (i - 1 >= 0) {
							if (!StringUtils.isLetter(inputList.get(i - 1).getRealAnswer())) {
								for (int k = 0; k < inputList.size(); k++) {
									inputList.get(k).setType("0");
								}
								// Walks back to the nearest letter cell; both branches on j place
								// the cursor on cell j.
								for (int j = i - 1; j >= 0; j--) {
									if (StringUtils.isLetter(inputList.get(j).getRealAnswer())) {
										inputList.get(j).setName("");
										if (j == 0) {
											inputList.get(0).setType("1");
										} else {
											inputList.get(j).setType("1");
										}
										break;
									}
								}
							} else {
								// The previous cell is a letter: clear it and move the cursor back
								// onto it.
								inputList.get(i).setType("0");
								inputList.get(i - 1).setName("");
								inputList.get(i - 1).setType("1");
							}
						}
					} else {
						inputList.get(i).setName("");
					}
				}
			}
		}
		inputAdapter.setList(inputList);
	}

	/**
	 * Long-press clear: empties every cell and puts the cursor on the first. It assumes the list
	 * has at least one cell.
	 */
	private void DeleteAll() {
		for (int k = 0; k < inputList.size(); k++) {
			inputList.get(k).setName("");
			inputList.get(k).setType("0");
		}
		inputList.get(0).setType("1");
		inputAdapter.setList(inputList);
	}

	private void submit(String data, String IsRight) {
		// A TreeMap sends the keys in alphabetical order rather than insertion order.
		Map<String, Object> map = new TreeMap<String, Object>();
		map.put("StudentID", SharedPreferencesUtil.getUserID());
		map.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
		map.put("ParentID", question.getParentID());
		map.put("QuestionID", question.getQuestionID());
		// Seconds since the constructor or the last successful save, as measured by DateDiff.
		map.put("SpendTime", String.valueOf(DateDiff.getSeconds()));
		map.put("IsRight", IsRight);
		map.put("StuAnswer", data);
		map.put("Award", "0");
		map.put("AnswerSystem", "android");
		XUtilsNetwork.doPostRequest("http://service.example//api/StudentTask/SaveStuAnswer", map, new NetworkCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				MyLog.i("保存非跟读题答案success=========" + t);
				// Restarting the clock only on success means a failed save does not shorten the
				// time reported by the next attempt.
				DateDiff.setStartTime();
			}

			@Override
			public void onFailure(String error) {
				MyLog.i("保存非跟读题答案fail=========" + error);
				// The toast says the network failed and the answer was not saved; nothing retries.
				Toast_Util.ToastString(context, "网络连接失败，答案没有保存");
			}
		});
	}

	@Override
	public void onPageChange() {
		stopAudio();
		FrameView.stop();
		mContentMp3Playing = false;
	}

	@Override
	public boolean onResult() {
		boolean accomplish = true;
		if (!question.isDone()) {
			accomplish = false;
		}
		return accomplish;
	}

	public void stopAudio() {
		MediaPlayerUtil.stop();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Replaces the key list with 30 lowercase keys in three QWERTY rows, with delete and ↑ placed
	 * after the "l" row and the ’ and 一 keys at the end. Every key, including ↑, has type "0",
	 * which draws the shift key unpressed.
	 */
	private void initLowerCaseData() {
		keyBoardList = new ArrayList<M3_KeyBoardBean>();
		bean = new M3_KeyBoardBean();
		bean.setName("q");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("w");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("e");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("r");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("t");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("y");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("u");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("i");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("o");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("p");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("a");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("s");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("d");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("f");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("g");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("h");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("j");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("k");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("l");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		// Matched by name in KeyBoardAdapter, which routes it to delete() instead of add().
		bean.setName("delete");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		// Shift key; KeyBoardAdapter swaps between this list and initCapitalData's based on its
		// type.
		bean.setName("↑");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("z");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("x");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("c");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("v");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("b");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("n");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("m");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		// Apostrophe and the next key are typed as ordinary characters through add().
		bean.setName("’");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("一");
		bean.setType("0");
		keyBoardList.add(bean);
		keyBoardAdapter.setList(keyBoardList);
	}

	/**
	 * Same layout as initLowerCaseData with uppercase letters; only the shift key differs, with
	 * type "1" so it draws pressed.
	 */
	private void initCapitalData() {
		keyBoardList = new ArrayList<M3_KeyBoardBean>();
		bean = new M3_KeyBoardBean();
		bean.setName("Q");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("W");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("E");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("R");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("T");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("Y");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("U");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("I");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("O");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("P");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("A");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("S");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("D");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("F");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("G");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("H");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("J");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("K");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("L");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("delete");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("↑");
		bean.setType("1");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("Z");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("X");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("C");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("V");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("B");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("N");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("M");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("’");
		bean.setType("0");
		keyBoardList.add(bean);

		bean = new M3_KeyBoardBean();
		bean.setName("一");
		bean.setType("0");
		keyBoardList.add(bean);
		keyBoardAdapter.setList(keyBoardList);
	}

	/**
	 * Renders each key and turns taps into calls on add, delete or the case toggle, and a long
	 * press on delete into DeleteAll.
	 */
	class KeyBoardAdapter extends S_ListItemAdapter<M3_KeyBoardBean> {

		public KeyBoardAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.s_m3_keyboard_item, null);
				holder.keyboard_tv = (TextView) convertView.findViewById(R.id.keyboard_tv);
				holder.keyboard_ll = (LinearLayout) convertView.findViewById(R.id.keyboard_ll);
				holder.keyboard_ll_iv = (LinearLayout) convertView.findViewById(R.id.keyboard_ll_iv);
				holder.keyboard_iv = (ImageView) convertView.findViewById(R.id.keyboard_iv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Final so the listeners below can read the bean; the listeners are rebound on every
			// getView, so a recycled cell acts on its current key.
			final M3_KeyBoardBean bean = myList.get(position);
			holder.keyboard_tv.setText(bean.getName());
			// a recycled cell that drew delete or ↑ shows its text again
			holder.keyboard_tv.setVisibility(View.VISIBLE);
			holder.keyboard_ll_iv.setVisibility(View.GONE);
			// Orange background for the delete, apostrophe and 一 keys; other keys keep whatever
			// background the layout or an earlier binding gave the cell.
			if (bean.getName().equals("delete")||bean.getName().equals("’")||bean.getName().equals("一")) {
				holder.keyboard_ll.setBackgroundResource(R.drawable.s_m3_bg_orange);
			}
			if (bean.getName().equals("delete")) {
				holder.keyboard_tv.setVisibility(View.GONE);
				holder.keyboard_ll_iv.setVisibility(View.VISIBLE);
				holder.keyboard_iv.setBackgroundResource(R.drawable.s_keyboard_delete);
			}
			// The shift key's pressed or unpressed background follows its type, so the list built
			// by the last toggle decides how it looks.
			if (bean.getName().equals("↑")) {
				if (bean.getType().equals("0")) {
					holder.keyboard_ll.setBackgroundResource(R.drawable.s_m3_bg_unpress_orange);
				} else {
					holder.keyboard_ll.setBackgroundResource(R.drawable.s_m3_bg_press_orange);
				}
				holder.keyboard_tv.setVisibility(View.GONE);
				holder.keyboard_ll_iv.setVisibility(View.VISIBLE);
				holder.keyboard_iv.setBackgroundResource(R.drawable.s_keyboard_arrow);
			}
			holder.keyboard_ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Keys do nothing in the read-only modes; the endsWith test matches the same
					// way as in initInput.
					if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".endsWith(type)) {
						if (bean.getName().equals("delete") && !"hightWrongLook".equals(type)) {
							delete();
						} else if (bean.getName().equals("↑")) {
							// Rebuilds the whole key list in the other case; marking the old bean
							// first has no lasting effect, because the new list decides the shift
							// key's state.
							if (bean.getType().equals("0")) {
								myList.get(position).setType("1");
								initCapitalData();
							} else {
								myList.get(position).setType("0");
								initLowerCaseData();
							}
						} else {
							add(bean.getName());
						}
					}
				}
			});

			// Long-pressing delete clears every cell. Returning true consumes the press, so the
			// click listener does not also fire a single delete.
			holder.keyboard_ll.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (bean.getName().equals("delete")) {
						DeleteAll();
					}
					return true;
				}
			});
			return convertView;
		}

		class Holder {
			private TextView keyboard_tv;
			private LinearLayout keyboard_ll,keyboard_ll_iv;
			private ImageView keyboard_iv;
		}
	}

	/**
	 * Renders the answer cells. Letter cells show what was typed and mark the cursor in editable
	 * modes; punctuation cells show their fixed character and never take input.
	 */
	class InputAdapter extends S_ListItemAdapter<M3_KeyBoardBean> {

		public InputAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.s_m3_input_item, null);
				holder.input_tv = (TextView) convertView.findViewById(R.id.input_tv);
				holder.m3_tv_position = (TextView) convertView.findViewById(R.id.m3_tv_position);
				holder.input_ll = (PercentLinearLayout) convertView.findViewById(R.id.input_ll);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// A one-second fade-in repeated a million times, which in practice blinks the cursor
			// marker for as long as the cell is shown.
			Animation animation = new AlphaAnimation(0, 1);
			animation.setDuration(1000);
			animation.setRepeatCount(1000000);
			holder.m3_tv_position.setAnimation(animation);
			M3_KeyBoardBean bean = myList.get(position);
			// In read-only modes every letter cell uses the plain style and hides the marker;
			// otherwise only the type "1" cell is orange with the marker visible.
			if (StringUtils.isLetter(bean.getRealAnswer())) {
				holder.input_tv.setText(bean.getName());
				if ("StuDetails".equals(type) || "TeaDetail".equals(type) || "hightWrongLook".equals(type)) {
					holder.input_ll.setBackgroundResource(R.drawable.s_m3_blue_stoke);
					holder.m3_tv_position.setVisibility(View.GONE);
				} else {
					if ("1".equals(bean.getType())) {
						holder.input_ll.setBackgroundResource(R.drawable.s_m3_orange_stoke);
						holder.m3_tv_position.setVisibility(View.VISIBLE);
					} else {
						holder.input_ll.setBackgroundResource(R.drawable.s_m3_blue_stoke);
						holder.m3_tv_position.setVisibility(View.GONE);
					}
				}
			} else {
				// "%" stands for the ellipsis that initInput collapsed into one cell.
				if ("%".equals(bean.getRealAnswer())) {
					holder.input_tv.setText("...");
				} else {
					holder.input_tv.setText(bean.getRealAnswer());
				}
			}
			holder.input_ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Tapping a cell moves the cursor there, except in the read-only modes.
					if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".equals(type)) {
						updateAdapter(position);
					}
				}
			});
			return convertView;
		}

		class Holder {
			private TextView input_tv;
			private TextView m3_tv_position;
			private PercentLinearLayout input_ll;
		}
	}

	/**
	 * Grades a reDone or Exercise attempt by posting a JSON string in the FormData field. It shows
	 * the result only when the reply's Success field is "true"; the timer restarts on any
	 * successful response.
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
		// The JSON is sent as one form field; the server reads the four keys from its string form.
		params.addBodyParameter(new BasicNameValuePair("FormData", json.toString()));
		MyHttpUtils.getInstence(context).send(HttpMethod.POST, Config.SaveStuWrongQue, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MyLog.i("保存答案success=========" + responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String success = jsonObject.optString("Success");
					if ("true".equals(success)) {
						if ("1".equals(isRight)) {
							// The green text congratulates a correct answer; the red branch shows
							// the expected question content.
							item_homework_score_type4_score_text.setText("恭喜你,答对了~~");
							item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
							item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
						} else {
							item_homework_score_type4_score_text.setText("正确答案  : " + question.getQuestionContent());
							item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
							item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
						}
						// Swapping the keyboard for the result panel ends input for this question
						// on this page.
						gv_keyboard.setVisibility(View.GONE);
						relativeLayout_result.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DateDiff.setStartTime();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				MyLog.i("保存答案fail=========" + s);
			}
		});
	}

	@Override
	public void onState(boolean isStay) {
		// 还原调整
		reduction();
		setStay(isStay);
	}

}

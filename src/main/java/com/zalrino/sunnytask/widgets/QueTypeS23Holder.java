/*
 * Builds one math fill-in question page where the student types a fraction part, a mixed-number
 * part or a whole expression on an on-screen key grid. The constructor inflates the layout, and
 * getQuestionType reads the question's second content to decide which parts are blanks and which
 * are given. logic then fills in answers, result views and input wiring according to the mode
 * string in type. Key presses in the inner adapter append to, or trim, whichever text view carries
 * the tag "1", and the part clicks in onClick move that tag and the blinking cursor. isTure
 * compares the blank texts with the stored answers, and saveHomeWork or the redo path in the
 * adapter stores the outcome.
 */
package com.zalrino.sunnytask.widgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.bean.M3_KeyBoardBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.myview.BorderImageView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 数学题型：[分式][复杂分式][算式]
 * */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class QueTypeS23Holder extends QuesBaseHolder implements OnViewPagerListioner, OnClickListener {
	/**
	 * Kept separately from the base class so the inner adapter can inflate key views and read
	 * resources.
	 */
	private Context context;
	private BorderImageView picture;
	private android.widget.GridView gv_keyboard;
	/**
	 * input_tv holds a whole expression; input_tv_integer, input_tv_son and input_tv_mon hold the
	 * integer, numerator and denominator parts of a fraction or mixed number.
	 */
	private TextView input_tv_mon, input_tv_son, tv_result, input_tv_integer, result_fenshu_integer,
			input_tv;
	private KeyBoardAdapter keyBoardAdapter;
	private List<M3_KeyBoardBean> keyBoardList = null;
	/**
	 * 分数类型
	 */
	private String fensiTypeString = "fensi";
	/**
	 * 复杂分数类型
	 */
	private String complexString = "complexString";
	/**
	 * 算式类型
	 */
	private String suanfaString = "suanfa";
	/**
	 * typeString is one of the three marker strings above and is chosen in getQuestionType.
	 * integerString, sonString and monString stay null for a part the student must fill, and hold
	 * the given text for a part printed by the question; later code tests them against null to
	 * tell the two apart.
	 */
	private String typeString, integerString, sonString, monString;
	/**
	 * realAnswerStrins holds the stored correct answers: one entry per blank in order for
	 * fractions, or the accepted alternatives for an expression.
	 */
	private String[] realAnswerStrins, stuAnserStrings;
	/**
	 * All expression alternatives joined with ";", used only to show the correct answer.
	 */
	private String mSuanfaAnserString;
	private ImageView img_result;
	private TextView QuestionContent, title;
	/**
	 * 1 when the last isTure call found the answer right, otherwise 0; passed along when the
	 * answer is saved.
	 */
	private int isRight;
	private RelativeLayout rl_fenshu, rl_input, rl_input_integer, rl_input_mon, rl_input_son, rl_result_fenshu;
	/**
	 * Latest text of input_tv, captured in onTextChanged so afterTextChanged can test its length.
	 */
	private CharSequence psdEditTemString;
	public EditText input_edt;
	private LinearLayout rl_fensi;
	/**
	 * inputViews lists only the blank text views, in integer, numerator, denominator order; its
	 * index lines up with realAnswerStrins and with the comma fields of a saved answer. edtViews
	 * lists every part shown, blank or given.
	 */
	private ArrayList<TextView> inputViews = new ArrayList<TextView>();
	private ArrayList<TextView> edtViews = new ArrayList<TextView>();
	/**
	 * Cursor views of the blanks in the same order as inputViews; the first one gets the blinking
	 * cursor when input starts.
	 */
	private ArrayList<View> cursorPositionViews = new ArrayList<View>();
	private ArrayList<String> viewStrings = new ArrayList<String>();
	private M3_KeyBoardBean bean;
	public Animation animation;
	/**
	 * mCurrentCursorPositionView is the cursor of the part being edited; onPageChange restarts its
	 * blink.
	 */
	private View mCurrentCursorPositionView, s23_tv_position, s23_tv_position_son, s23_tv_position_mon,
			s23_tv_position_integer;
	private TextView tv_result_mon, tv_result_son;
	private String stuAnswer;
	private RelativeLayout resultRelativeLayout;
	private LayoutInflater inflater;
	/**
	 * One-based index of this question, shown in the title.
	 */
	private int position;
	private int questionCout;
	private String type;
	private Question question, smallQuestion;
	private Button submit;
	private boolean isSubmitWork;

	/**
	 * initialize must run before logic, because logic relies on typeString, the view lists and the
	 * given part strings that getQuestionType sets.
	 */
	public QueTypeS23Holder(Context context,  Question question, int position, int count,
			String type, Activity activity) {
		super(context, question, position, activity);
		this.setType(QuestionTypes.M13.toString());
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContext(context);
		this.context = context;
		this.question = question;
		this.smallQuestion = question;
		// Stored one-based so the title reads "1、…(1/n)" for the first page.
		this.position = position + 1;
		this.questionCout = count;
		this.type = type;
		initialize();
		logic();
	}

	private void initialize() {
		setContainer(inflater.inflate(R.layout.item_homework_types23, null));
		picture = (BorderImageView) getContainer().findViewById(R.id.imageView_pic);
		// The picture is hidden when the question has no image address.
		if (StringUtils.isEmpty(question.getImgUrl())) {
			picture.setVisibility(View.GONE);
		} else {
			picture.setVisibility(View.VISIBLE);
		}
		picture.setOnClickListener(this);
		title = (TextView) getContainer().findViewById(R.id.description_view);
		QuestionContent = (TextView) getContainer().findViewById(R.id.tv_question_content);
		this.QuestionContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		input_tv = (TextView) getContainer().findViewById(R.id.input_tv);
		// Past 16 characters the expression field switches to horizontal scrolling and takes focus
		// so the end of a long expression stays reachable; at 16 or fewer it wraps again.
		input_tv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				psdEditTemString = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (psdEditTemString != null && psdEditTemString.length() > 16) {
					input_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
					input_tv.setHorizontallyScrolling(true);
					input_tv.setFocusable(true);
					input_tv.requestFocus();
				} else {
					input_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
					input_tv.setHorizontallyScrolling(false);
				}
			}
		});
		s23_tv_position = getContainer().findViewById(R.id.s2_tv_position);
		s23_tv_position_son = getContainer().findViewById(R.id.s23_tv_position_son);
		s23_tv_position_mon = getContainer().findViewById(R.id.s23_tv_position_mon);
		s23_tv_position_integer = getContainer().findViewById(R.id.s23_tv_position_integer);
		rl_input = (RelativeLayout) getContainer().findViewById(R.id.rl_input);
		rl_input_integer = (RelativeLayout) getContainer().findViewById(R.id.rl_input_integer);
		input_tv_integer = (TextView) getContainer().findViewById(R.id.input_tv_integer);
		rl_fensi = (LinearLayout) getContainer().findViewById(R.id.rl_fensi);
		rl_fenshu = (RelativeLayout) getContainer().findViewById(R.id.fenshu);
		input_tv_mon = (TextView) getContainer().findViewById(R.id.input_tv_mon);
		input_tv_son = (TextView) getContainer().findViewById(R.id.input_tv_son);
		rl_input_son = (RelativeLayout) getContainer().findViewById(R.id.rl_input_son);
		rl_input_mon = (RelativeLayout) getContainer().findViewById(R.id.rl_input_mon);
		// Tag "0" marks a field as inactive; exactly one field gets "1" once input starts, and key
		// presses go to that field.
		input_tv.setTag("0");
		input_tv_son.setTag("0");
		input_tv_integer.setTag("0");
		input_tv_mon.setTag("0");
		gv_keyboard = (GridView) getContainer().findViewById(R.id.gv_keyboard);
		resultRelativeLayout = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
		rl_result_fenshu = (RelativeLayout) getContainer().findViewById(R.id.rl_result_fenshu);
		img_result = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
		tv_result = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);
		result_fenshu_integer = (TextView) getContainer().findViewById(R.id.result_fenshu_integer);
		tv_result_mon = (TextView) getContainer().findViewById(R.id.tv_result_mon);
		tv_result_son = (TextView) getContainer().findViewById(R.id.tv_result_son);
		getQuestionType();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void getQuestionType() {
		// An empty second content means a whole expression with a single input; otherwise it
		// describes a fraction whose parts are either given or left blank.
		String secondContent = smallQuestion.getSecondContent();
		if (StringUtils.isEmpty(secondContent)) {
			typeString = suanfaString;
			inputViews.add(input_tv);
			edtViews.add(input_tv);
			cursorPositionViews.add(s23_tv_position);
			mCurrentCursorPositionView = s23_tv_position;
			rl_input.setVisibility(View.VISIBLE);
		} else {
			rl_fensi.setVisibility(View.VISIBLE);
			// A leading full-width or half-width open bracket means the integer part itself is
			// blank. Its first three characters and the final closing brace are cut away, so
			// "（）{（）/5}" leaves "（）/5".
			if ("（".equals(secondContent.substring(0, 1)) || "(".equals(secondContent.substring(0, 1))) {
				typeString = complexString;
				inputViews.add(input_tv_integer);
				edtViews.add(input_tv_integer);
				viewStrings.add(integerString);
				cursorPositionViews.add(s23_tv_position_integer);
				mCurrentCursorPositionView = s23_tv_position_integer;
				rl_input_integer.setVisibility(View.VISIBLE);
				rl_fenshu.setVisibility(View.VISIBLE);
				secondContent = secondContent.substring(3, secondContent.length() - 1);
				int temPostion = secondContent.indexOf("/");
				String temSonString = secondContent.substring(0, temPostion);
				// A part counts as blank when its text starts with the full-width bracket and the
				// whole content does not start with a half-width one. In the example "（）" before
				// the slash is blank and "5" after it is shown as given text with no input frame.
				if (temSonString.substring(0, 1).equals("（") && !"(".equals(secondContent.substring(0, 1))) {
					viewStrings.add(sonString);
					inputViews.add(input_tv_son);
					edtViews.add(input_tv_son);
					cursorPositionViews.add(s23_tv_position_son);
				} else {
					rl_input_son.setBackground(null);
					input_tv_son.setText(temSonString);
					sonString = temSonString;
					edtViews.add(input_tv_son);
				}
				// Everything after the slash is the denominator; with "（）/5" that is "5".
				String temMonString = secondContent.substring(temPostion + 1, secondContent.length());
				if (temMonString.substring(0, 1).equals("（") && !"(".equals(secondContent.substring(0, 1))) {
					viewStrings.add(monString);
					inputViews.add(input_tv_mon);
					edtViews.add(input_tv_mon);
					cursorPositionViews.add(s23_tv_position_mon);
				} else {
					rl_input_mon.setBackground(null);
					input_tv_mon.setText(temMonString);
					monString = temMonString;
					edtViews.add(input_tv_mon);
				}
			} else if ("{".equals(secondContent.substring(0, 1))) {
				typeString = fensiTypeString;
				rl_fenshu.setVisibility(View.VISIBLE);
				secondContent = secondContent.substring(1, secondContent.length() - 1);
				int temPostion = secondContent.indexOf("/");
				String temSonString = secondContent.substring(0, temPostion);
				if (temSonString.substring(0, 1).equals("（") && !"(".equals(secondContent.substring(0, 1))) {
					viewStrings.add(sonString);
					inputViews.add(input_tv_son);
					edtViews.add(input_tv_son);
					cursorPositionViews.add(s23_tv_position_son);
					// If both parts are blank, the denominator branch below overwrites this, so
					// the current cursor ends on the last blank.
					mCurrentCursorPositionView = s23_tv_position_son;
				} else {
					input_tv_son.setText(temSonString);
					sonString = temSonString;
					edtViews.add(input_tv_son);
					rl_input_son.setBackground(null);
				}
				String temMonString = secondContent.substring(temPostion + 1, secondContent.length());
				if (temMonString.substring(0, 1).equals("（") && !"(".equals(secondContent.substring(0, 1))) {
					viewStrings.add(monString);
					inputViews.add(input_tv_mon);
					edtViews.add(input_tv_mon);
					cursorPositionViews.add(s23_tv_position_mon);
					mCurrentCursorPositionView = s23_tv_position_mon;
				} else {
					input_tv_mon.setText(temMonString);
					monString = temMonString;
					edtViews.add(input_tv_mon);
					rl_input_mon.setBackground(null);
				}
			} else {
				typeString = complexString;
				edtViews.add(input_tv_integer);
				rl_fenshu.setVisibility(View.VISIBLE);
				rl_input_integer.setVisibility(View.VISIBLE);
				rl_input_integer.setBackground(null);
				int integerLastPostion = secondContent.indexOf("{");
				String temIntegerString = secondContent.substring(0, integerLastPostion);
				input_tv_integer.setText(temIntegerString);
				integerString = temIntegerString;
				secondContent = secondContent.substring(integerLastPostion + 1, secondContent.length() - 1);
				int temPostion = secondContent.indexOf("/");
				String temSonString = secondContent.substring(0, temPostion);
				if (temSonString.substring(0, 1).equals("（") && !"(".equals(secondContent.substring(0, 1))) {
					viewStrings.add(sonString);
					inputViews.add(input_tv_son);
					edtViews.add(input_tv_son);
					cursorPositionViews.add(s23_tv_position_son);
					mCurrentCursorPositionView = s23_tv_position_son;
				} else {
					input_tv_son.setText(secondContent.substring(0, temPostion));
					sonString = temSonString;
					edtViews.add(input_tv_son);
					rl_input_son.setBackground(null);
				}
				String temMonString = secondContent.substring(temPostion + 1, secondContent.length());
				if (temMonString.substring(0, 1).equals("（") && !"(".equals(secondContent.substring(0, 1))) {
					viewStrings.add(monString);
					inputViews.add(input_tv_mon);
					edtViews.add(input_tv_mon);
					cursorPositionViews.add(s23_tv_position_mon);
					mCurrentCursorPositionView = s23_tv_position_mon;
				} else {
					input_tv_mon.setText(temMonString);
					monString = temMonString;
					edtViews.add(input_tv_mon);
					rl_input_mon.setBackground(null);
				}
			}
		}
	}

	/**
	 * Fills the title and content, loads any saved answer, builds the key grid, reads the correct
	 * answers, and then sets up the result area or the input wiring depending on the mode string.
	 */
	private void logic() {

		DateDiff.setStartTime();
		// With position 3, a title "Add" and 10 questions, this reads "3、Add(3/10)".
		title.setText(position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");
		StringUtils.setTextSHPYFace(QuestionContent, question.getQuestionContent(), question.getQuestionModel());
		if (isSubmitWork&&type.equals("StuDoWork")) {
			submit.setVisibility(View.VISIBLE);
		} 
		MyApplication.imageLoader.displayImage(smallQuestion.getImgUrl(), picture, MyApplication.options);
		// Saved answers are loaded before the correct answers are read; setStuAnser needs only
		// typeString and inputViews, which getQuestionType has already set.
		if (type.equals("TeaDetail") || type.equals("StuDetails") || type.equals("StuDoWork")) {
			setStuAnser();
		}
		keyBoardAdapter = new KeyBoardAdapter(context);
		initCapitalData();
		gv_keyboard.setAdapter(keyBoardAdapter);
		// A fraction question keeps its answers in the first blank answer, separated by half-width
		// or full-width commas, one value per blank; "3，7" gives ["3", "7"].
		if (!typeString.equals(suanfaString)) {
			realAnswerStrins = smallQuestion.getBlankAnswer().get(0).getAnswer().split("[,，]");
		} else {
			// An expression question treats each blank answer as an accepted alternative; answers
			// "3+4" and "4+3" give the display string "3+4;4+3" once the trailing ";" is removed.
			ArrayList<Question.BlankAnswerInfo> mAnswerList = smallQuestion.getBlankAnswer();
			realAnswerStrins = new String[mAnswerList.size()];
			StringBuilder mSBuilder = new StringBuilder();
			for (int i = 0; i < mAnswerList.size(); i++) {
				realAnswerStrins[i] = mAnswerList.get(i).getAnswer();
				mSBuilder.append(realAnswerStrins[i]);
				mSBuilder.append(";");
			}
			mSuanfaAnserString = mSBuilder.deleteCharAt(mSBuilder.length() - 1).toString();
		}
		// Detail modes only show the result: the key grid is hidden, and setError can index
		// realAnswerStrins here because it was filled just above.
		if (type.equals("TeaDetail") || type.equals("StuDetails")) {
			gv_keyboard.setVisibility(View.INVISIBLE);
			resultRelativeLayout.setVisibility(View.VISIBLE);
			// No saved answer counts as wrong, so the correct answer is shown.
			if (stuAnswer != null) {
				if (smallQuestion.getStuAnswer().getIsRight() == 1) {
					img_result.setBackgroundResource(R.drawable.exercise_result_smile);
					tv_result.setTextColor(Color.rgb(100, 169, 53));
					if (type.equals("TeaDetail")) {
						tv_result.setText("√");
					} else if (type.equals("StuDetails")) {
						tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
					}
				} else {
					setError();
				}
			} else {
				setError();
			}
		}
		// Interactive modes make only the parts without a given value clickable, since a non-null
		// part string means the question printed that part.
		if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
			rl_input.setOnClickListener(this);
			if (monString == null) {
				rl_input_mon.setOnClickListener(this);
			}
			if (sonString == null) {
				rl_input_son.setOnClickListener(this);
			}
			if (integerString == null) {
				rl_input_integer.setOnClickListener(this);
			}
			// Fades the cursor in over one second and repeats it about a million times, so it
			// keeps blinking while the page is open.
			animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(1000); // 执行时间
			animation.setRepeatCount(1000000); // 近似无限循环
			final View cursorPostionView = cursorPositionViews.get(0);
			cursorPostionView.setVisibility(View.VISIBLE);
			cursorPostionView.setAnimation(animation);
			animation.start();
			gv_keyboard.setVisibility(View.VISIBLE);
			
			// Marks the text view that belongs to the first blank's cursor as active, so the first
			// key press goes into that blank.
			if (cursorPostionView.equals(s23_tv_position)) {
				input_tv.setTag("1");
			} else if (cursorPostionView.equals(s23_tv_position_son)) {
				input_tv_son.setTag("1");
			} else if (cursorPostionView.equals(s23_tv_position_mon)) {
				input_tv_mon.setTag("1");
			} else if (cursorPostionView.equals(s23_tv_position_integer)) {
				input_tv_integer.setTag("1");
			}
		}
		// The wrong-rate view hides the cursor and key grid and shows the wrong rate in the result
		// line instead of an answer.
		if (type.equals("hightWrongLook")) {
			s23_tv_position.setAnimation(null);
			s23_tv_position.setVisibility(View.GONE);
			gv_keyboard.setVisibility(View.INVISIBLE);
			resultRelativeLayout.setVisibility(View.VISIBLE);
			img_result.setBackgroundResource(R.drawable.exercise_result_cry);
			tv_result.setTextColor(Color.rgb(221, 97, 71));
			tv_result.setText("错误率：" + smallQuestion.getWrongRate() + "%");
		}
	}

	/**
	 * Shows the correct answer in red. For fractions each blank part takes the next unused entry
	 * of realAnswerStrins, and given parts show their own text; for "{3/（）}" with answer "5", the
	 * numerator shows "3" and the denominator shows realAnswerStrins[0], which is "5".
	 */
	private void setError() {
		tv_result.setTextColor(Color.rgb(221, 97, 71));
		if (typeString.equals(suanfaString)) {
			tv_result.setText("正确答案：" + mSuanfaAnserString);
		} else if (typeString.equals(fensiTypeString)) {
			rl_result_fenshu.setVisibility(View.VISIBLE);
			tv_result_son.setText(sonString == null ? realAnswerStrins[0] : sonString);
			tv_result_mon.setText(monString == null ? realAnswerStrins[sonString == null ? 1 : 0] : monString);
		} else if (typeString.equals(complexString)) {
			rl_result_fenshu.setVisibility(View.VISIBLE);
			// For a mixed number the answer index goes up by one for each blank part before it:
			// with all three parts blank, the integer, numerator and denominator take indices 0, 1
			// and 2.
			if (integerString == null) {
				result_fenshu_integer.setText(realAnswerStrins[0]);
				if (sonString == null) {
					tv_result_son.setText(realAnswerStrins[1]);
					if (monString == null) {
						tv_result_mon.setText(realAnswerStrins[2]);
					} else {
						tv_result_mon.setText(monString);
					}
				} else {
					tv_result_son.setText(sonString);
					if (monString == null) {
						tv_result_mon.setText(realAnswerStrins[1]);
					} else {
						tv_result_mon.setText(monString);
					}
				}
			} else {
				result_fenshu_integer.setText(integerString);
				if (sonString == null) {
					tv_result_son.setText(realAnswerStrins[0]);
					if (monString == null) {
						tv_result_mon.setText(realAnswerStrins[1]);
					} else {
						tv_result_mon.setText(monString);
					}
				} else {
					tv_result_son.setText(sonString);
					if (monString == null) {
						tv_result_mon.setText(realAnswerStrins[0]);
					} else {
						tv_result_mon.setText(monString);
					}
				}
			}
		}
	}

	/**
	 * Loads the saved answer into the blank views and marks the question finished when one exists.
	 * An expression answer goes straight into input_tv; a fraction answer is split on half-width
	 * commas into one field per blank.
	 */
	private void setStuAnser() {
		if (question.getStuAnswer() != null) {
			stuAnswer = question.getStuAnswer().getAnswer();
			smallQuestion.setFinish(true);
		}
		if (!StringUtils.isEmpty(stuAnswer)) {
			if (typeString.equals(suanfaString)) {
				input_tv.setText(stuAnswer);
			} else {
				int temPostion;
				String temStuAnserString;
				// The field count is one more than the number of commas, so "1,,3" has 3 fields
				// and "," has 2.
				int mNumber = 1;
				for (int i = 0; i < stuAnswer.length(); i++) {
					if (",".equals(stuAnswer.substring(i, i + 1))) {
						mNumber++;
					}
				}
				stuAnserStrings = new String[mNumber];
				temStuAnserString = stuAnswer;
				for (int i = 0; i < mNumber; i++) {
					temPostion = temStuAnserString.indexOf(",");
					// Tracing "1,,3": field 0 is "1" and the rest is ",3"; field 1 starts with a
					// comma, so it is empty and the rest is "3"; field 2 has no comma left and
					// takes "3". With ",", field 1 fails this index test and is set empty.
					if (i + 1 <= stuAnswer.length()) {
						if (temStuAnserString.startsWith(",")) {
							stuAnserStrings[i] = "";
						}else {
							if (temPostion != -1) {
								stuAnserStrings[i] = temStuAnserString.substring(0, temPostion);
							}else {
								stuAnserStrings[i] = temStuAnserString.substring(0,temStuAnserString.length());
							}
						}
					} else {
						stuAnserStrings[i] = "";
					}
					// When the comma is the last character, the remainder is empty, so a trailing
					// empty field is shown as "".
					if (temPostion + 1 != temStuAnserString.length()) {
						temStuAnserString = temStuAnserString.substring(temPostion + 1,temStuAnserString.length());
					}else {
						temStuAnserString ="";
					}
					// Each field goes into the blank at the same index, so the saved answer must
					// have no more fields than there are blanks.
					inputViews.get(i).setText(stuAnserStrings[i]);
				}
			}
		}
	}

	/**
	 * Builds the 29 keys in grid order. Most keys insert their name; "delete" removes a character,
	 * "确定" checks the answer, and "x²" and "x³" insert only the superscript digit.
	 */
	private void initCapitalData() {
		keyBoardList = new ArrayList<M3_KeyBoardBean>();
		bean = new M3_KeyBoardBean();
		bean.setName("0");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("1");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("2");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("3");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("4");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("5");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("6");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("7");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("8");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("9");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName(".");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("+");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("-");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("×");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("÷");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName(">");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("<");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("=");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("：");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("delete");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("（");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("）");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("……");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("%");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("≈");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("x²");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("x³");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("°");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new M3_KeyBoardBean();
		bean.setName("确定");
		bean.setType("0");
		keyBoardList.add(bean);
		keyBoardAdapter.setList(keyBoardList);
	}

	// 提交当前作答
	private void saveHomeWork() {
		// isTure runs first so isRight matches the text being saved.
		isTure();
		if (typeString.equals(suanfaString)) {
			// An expression is saved as its trimmed text.
			QuestionUtil.submitBlankAnswer(context, smallQuestion,
					input_tv.getText().toString().trim(), isRight);
		} else {
			// Fraction blanks are joined with half-width commas, keeping empty blanks, so "1", ""
			// and "3" are saved as "1,,3", the same form setStuAnser splits when reading it back.
			StringBuilder sb = new StringBuilder();
			String temInputString;
			for (int i = 0; i < inputViews.size(); i++) {
				temInputString = inputViews.get(i).getText().toString();
				sb.append(temInputString);
				sb.append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			QuestionUtil.submitBlankAnswer(context, smallQuestion, sb.toString(), isRight);
		}

	}

	// 判断作答是否正确
	public boolean isTure() {
		if (typeString.equals(suanfaString)) {
			String string = input_tv.getText().toString();
			// An expression is right when its untrimmed text exactly equals any one accepted
			// alternative.
			for (int i = 0; i < realAnswerStrins.length; i++) {
				if (realAnswerStrins[i].equals(string)) {
					isRight = 1;
					return true;
				}
			}
			isRight = 0;
			return false;
		} else if (fensiTypeString.equals(typeString) || complexString.equals(typeString)) {
			// A fraction is right only when every blank equals the answer at the same index; the
			// first mismatch ends the check as wrong.
			for (int i = 0; i < inputViews.size(); i++) {
				String string = inputViews.get(i).getText().toString();
				if (realAnswerStrins[i].equals(string)) {
					continue;
				} else {
					isRight = 0;
					return false;
				}
			}
			isRight = 1;
			return true;
		}
		return false;
	}

	@Override
	public void onPageChange() {

		// Restarts the blinking cursor when the page is shown again in homework mode, or in redo
		// mode before the redo has been confirmed.
		if (type.equals("reDone")&&!smallQuestion.isFinish() || type.equals("StuDoWork")) {
			mCurrentCursorPositionView.requestFocus();
			mCurrentCursorPositionView.setAnimation(animation);
			mCurrentCursorPositionView.startAnimation(animation);
		}
	
	}

	@Override
	public boolean onResult() {
		return smallQuestion.isFinish();
	}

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
			final M3_KeyBoardBean bean = myList.get(position);

			holder.keyboard_tv.setText(bean.getName());
			// The delete and confirm keys use the orange background and all others the green one;
			// delete shows an icon in place of its text.
			if (bean.getName().equals("delete") || bean.getName().equals("确定")) {
				holder.keyboard_ll.setBackgroundResource(R.drawable.s_m3_bg_orange);
			} else {
				holder.keyboard_ll.setBackgroundResource(R.drawable.s_m11_bg_green);
			}
			if (bean.getName().equals("delete")) {
				holder.keyboard_tv.setVisibility(View.GONE);
				holder.keyboard_ll_iv.setVisibility(View.VISIBLE);
				holder.keyboard_iv.setBackgroundResource(R.drawable.s_keyboard_delete);
			} else {
				holder.keyboard_tv.setVisibility(View.VISIBLE);
				holder.keyboard_ll_iv.setVisibility(View.GONE);
			}

			holder.keyboard_ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Key presses do nothing in either detail mode.
					if (!("StuDetails".equals(type) || "TeaDetail".equals(type))) {
					if (bean.getName().equals("delete") && !"hightWrongLook".equals(type)) {
						delete();
					} else if (bean.getName().equals("确定")) {
						// Confirming shows the result right away without hiding the keys, except
						// in redo mode below.
						if (isTure()) {
							img_result.setBackgroundResource(R.drawable.exercise_result_smile);
							tv_result.setTextColor(Color.rgb(100, 169, 53));
							tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
						} else {
							setError();
						}
						// The first confirmation in redo mode locks the page: it hides the keys
						// and cursors, removes the part click listeners, stops the blink, stores
						// the redo result, and marks the question finished, so later presses skip
						// this block.
						if (type.equals("reDone") && !smallQuestion.isFinish()) {
							resultRelativeLayout.setVisibility(View.VISIBLE);
							gv_keyboard.setVisibility(View.INVISIBLE);
							rl_input.setOnClickListener(null);
							rl_input_integer.setOnClickListener(null);
							rl_input_son.setOnClickListener(null);
							rl_input_mon.setOnClickListener(null);
							s23_tv_position.setVisibility(View.GONE);
							s23_tv_position_integer.setVisibility(View.GONE);
							s23_tv_position_son.setVisibility(View.GONE);
							s23_tv_position_mon.setVisibility(View.GONE);
							animation.cancel();
							QuestionUtil.SavaReDoAnswer(context, smallQuestion.getQuestionID(), isRight);
							smallQuestion.setFinish(true);
						}
					} else {
						String mTemInputString;
						if (bean.getName().equals("x²")) {
							mTemInputString = "²";
						} else if (bean.getName().equals("x³")) {
							mTemInputString = "³";
						} else {
							mTemInputString = bean.getName();
						}
						// The active field is found by comparing the tag with the same literal it
						// was set to; string literals with equal text are the same object in Java,
						// so == matches here. Numerator, denominator and integer are checked in
						// that order, and input_tv takes the text when none of them is active.
						if (input_tv_son.getTag() == "1") {
							input_tv_son.setText(input_tv_son.getText() + mTemInputString);
						} else if (input_tv_mon.getTag() == "1") {
							input_tv_mon.setText(input_tv_mon.getText() + mTemInputString);
						} else if (input_tv_integer.getTag() == "1") {
							input_tv_integer.setText(input_tv_integer.getText() + mTemInputString);
						} else {
							input_tv.setText(input_tv.getText() + mTemInputString);
						}

					}
					// In homework mode every key press, including delete and confirm, saves the
					// current answer.
					if (type.equals("StuDoWork")) {
						saveHomeWork();
					}
					}
				}

				// Removes the last character from the active field, chosen in the same order as
				// for typing, and leaves an empty field as it is.
				private void delete() {
					if (input_tv_son.getTag() == "1") {
						String currentString = input_tv_son.getText().toString();
						if (!StringUtils.isEmpty(currentString)) {
							input_tv_son.setText(currentString.substring(0, currentString.length() - 1));
						}
					} else if (input_tv_mon.getTag() == "1") {
						String currentString = input_tv_mon.getText().toString();
						if (!StringUtils.isEmpty(currentString)) {
							input_tv_mon.setText(currentString.substring(0, currentString.length() - 1));
						}
					} else if (input_tv_integer.getTag() == "1") {
						String currentString = input_tv_integer.getText().toString();
						if (!StringUtils.isEmpty(currentString)) {
							input_tv_integer.setText(currentString.substring(0, currentString.length() - 1));
						}
					} else {
						String currentString = input_tv.getText().toString();
						if (!StringUtils.isEmpty(currentString)) {
							input_tv.setText(currentString.substring(0, currentString.length() - 1));
						}
					}
				}

			});
			holder.keyboard_ll.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (bean.getName().equals("delete")) {
					}
					return true;
				}
			});
			return convertView;
		}

		class Holder {
			private TextView keyboard_tv;
			private LinearLayout keyboard_ll, keyboard_ll_iv;
			private ImageView keyboard_iv;
		}
	}

	@Override
	public void onState(boolean isStay) {
		this.setStay(isStay);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_pic:
			// Tapping the picture opens it through a helper that also receives the question's unit
			// id and the activity.
			StringUtils.addImageFragment(smallQuestion.getUnitID(), smallQuestion.getImgUrl(),
					mActivity);
			break;
		case R.id.rl_input_integer:
			mCurrentCursorPositionView = s23_tv_position_integer;
			input_tv_mon.setTag("0");
			input_tv_son.setTag("0");
			input_tv_integer.setTag("1");
			s23_tv_position_son.setVisibility(View.GONE);
			s23_tv_position_mon.setVisibility(View.GONE);
			s23_tv_position_son.setAnimation(null);
			s23_tv_position_mon.setAnimation(null);
			s23_tv_position_integer.setVisibility(View.VISIBLE);
			s23_tv_position_integer.startAnimation(animation);
			break;
		case R.id.rl_input_son:

			mCurrentCursorPositionView = s23_tv_position_son;
			input_tv_son.setTag("1");
			input_tv_mon.setTag("0");
			input_tv_integer.setTag("0");
			s23_tv_position_mon.setAnimation(null);
			s23_tv_position_integer.setAnimation(null);
			s23_tv_position_mon.setVisibility(View.GONE);
			s23_tv_position_integer.setVisibility(View.GONE);
			s23_tv_position_son.setVisibility(View.VISIBLE);
			s23_tv_position_son.startAnimation(animation);
			break;
		case R.id.rl_input_mon:
			mCurrentCursorPositionView = s23_tv_position_mon;
			input_tv_mon.setTag("1");
			input_tv_son.setTag("0");
			input_tv_integer.setTag("0");
			s23_tv_position_son.setVisibility(View.GONE);
			s23_tv_position_integer.setVisibility(View.GONE);
			s23_tv_position_son.setAnimation(null);
			s23_tv_position_integer.setAnimation(null);
			s23_tv_position_mon.setVisibility(View.VISIBLE);
			s23_tv_position_mon.startAnimation(animation);
			break;
		default:
			break;
		}
	}
}

/*
 * Shows one fill-in question whose answer is typed on an in-page keyboard into one of three
 * layouts: a single expression field, a numerator/denominator pair, or an integer plus
 * numerator/denominator. The layout is chosen by how many commas the first blank answer holds. The
 * constructor inflates the layout and classifies the question, then sets up title, content and
 * keyboard and picks a mode from the paper type string. Answering modes wire the keyboard and a
 * blinking cursor; detail modes show the stored answer and a verdict. Text view tags "1" and "0"
 * mark which field receives key presses, and onClick, the keyboard handler and delete all share
 * them. Answers are saved and reloaded as the field texts joined by ASCII commas.
 */
package com.zalrino.sunnytask.widgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zalrino.sunnytask.bean.M3_KeyBoardBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for one question page; it also acts as the pager listener (focus, finished state, stay
 * flag) and as the click listener for the input areas.
 */
public class QueTypeS25Holder extends QuesBaseHolder implements OnViewPagerListioner, View.OnClickListener
{

    private boolean isSubmitWork;
    private String monString;   //分母
    private String sonString;   //分子
    private String integerString;
    /**
     * First blank answer text; getQuestionType counts its commas to pick the input layout.
     */
    String inputContent;
    private Button submit;
    public EditText input_edt;
    private RelativeLayout rl_fenshu;  //分数答案
    private RelativeLayout rl_input;
    private RelativeLayout rl_input_son;    //分子
    private RelativeLayout rl_input_mon;    //分母
    private RelativeLayout rl_input_integer;    //整数
    private RelativeLayout rl_result_fenshu;    //批改 分数答案

    private View s23_tv_position;   //单位输入提示
    private View s23_tv_position_son;   //分数分子 输入提示
    private View s23_tv_position_mon;   //分数分母 输入提示
    private View s23_tv_position_integer; //混合分数整数部分 输入提示

    private TextView input_tv;
    private TextView content;
    private TextView input_tv_son;   //分数分子输入框
    private TextView input_tv_mon;   //分数分母输入框
    private TextView input_tv_integer;  //混合分数整数部分输入框
    private TextView title;
    private TextView result_fenshu_integer; //混合分数批改 整数部分
    private LinearLayout rl_fensi;  //分数 分子分母
    private GridView gv_keyboard;

    private int questionCout;//当前套题的 题数
    /**
     * Stored one-based, because the constructor adds 1; used for the "n、" prefix and the
     * "(n/count)" suffix of the title.
     */
    private int position;//题目的编号(按放试题顺序)
    private String type;// 类型，如题海刷题（Exercise）、学生做作业（StuDoWork）、重做（reDone）、详情（TeaDetail/StuDetails）、高错题查看（hightWrongLook）
    /**
     * 1 or 0 as last set by isTure; read when saving homework and redo results.
     */
    private int isRight;
    /**
     * Latest text seen by the input_tv watcher; after each change it decides whether the field
     * scrolls horizontally.
     */
    private CharSequence psdEditTemString;
    private TextView tv_result_son;//批改后的分子
    private TextView tv_result_mon;//批改后的分母

    private LayoutInflater inflater;//布局转换器

    private M3_KeyBoardBean bean;//键盘的Model
    private List<M3_KeyBoardBean> keyBoardList = null;
    private Context context;
    private String answerString;
    private KeyBoardAdapter keyBoardAdapter;
    private ImageView img_result;
    private TextView tv_result;
    private Question question;
    private Question smallQuestion;
    /*学生答案集合*/
    private String[] stuAnserStrings;
    /**
     * Expected answer parts. For fractions it is the first blank answer split at commas, one part
     * per field in inputViews order; for expressions it is every blank answer, each an accepted
     * alternative.
     */
    private String[] realAnswerStrins;

    /**
     * All accepted expression answers joined with ";". It is shown as the correct answer and
     * counted in the content length test; it stays null for fraction layouts.
     */
    private String mSuanfaAnserString;

    /**
     * Fields in the order answers are split into and joined from; index i pairs with
     * realAnswerStrins[i] and with the i-th comma-separated part of a stored answer.
     */
    private ArrayList<TextView> inputViews = new ArrayList<>();//输入视图的集合（整数，分子，分母）
    private ArrayList<TextView> edtViews = new ArrayList<>();//答案输入视图的集合（分子，分母）
    private ArrayList<View> cursorPositionViews = new ArrayList<>();//动画位置视图的集合（分子，分母）
    private ArrayList<String> viewStrings = new ArrayList<>();
    private RelativeLayout resultRelativeLayout;

    public Animation animation;
    private View mCurrentCursorPositionView;    //代表当前要输入的位置

    /**
     * Order matters here: initialize must run before logic, since logic reads typeString, the view
     * lists and mCurrentCursorPositionView, which initialize sets through getQuestionType.
     */
    public QueTypeS25Holder(Context context, Question question, int position, int quesCount, String paperType, Activity activity) {
        super(context, question, position, activity);

        setType(QuestionTypes.M13.toString());

        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        setContext(context);
        this.context = context;
        this.question = question;
        this.smallQuestion = question;
        this.position = position + 1;
        this.questionCout = quesCount;
        this.type = paperType;
        initialize();
        logic();
    }

    private void initialize() {
        // Inflated without a parent; the base holder keeps it as the container that every later
        // findViewById searches.
        setContainer(inflater.inflate(R.layout.item_homework_types25, null));
        title = (TextView) getContainer().findViewById(R.id.description_view);
        input_tv = (TextView) getContainer().findViewById(R.id.input_tv);
        content = (TextView) getContainer().findViewById(R.id.content);
        input_tv = (TextView) getContainer().findViewById(R.id.input_tv);


        // Watches the expression field. Above 6 characters it turns on horizontal scrolling and
        // requests focus so a long answer stays on one scrolling line; otherwise wrapping is
        // restored.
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
                if (psdEditTemString != null && psdEditTemString.length() > 6) {
                    input_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                    input_tv.setHorizontallyScrolling(true);
                    input_tv.setFocusable(true);
                    input_tv.requestFocus();
                } else {
                    input_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                    input_tv.setHorizontallyScrolling(false);// 恢复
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
        // All four fields start with tag "0" (inactive). In answering modes logic later sets "1"
        // on the first field, and key presses go to whichever field holds "1".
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

        // Must follow the lookups above, because it adds these views to the input lists and picks
        // the first cursor view.
        getQuestionType();


    }

    private String fensiTypeString = "fensi";//分数
    private String complexString = "complexString";//混合分数
    private String suanfaString = "suanfa";//算式

    /**
     * One of the three marker strings above, compared with equals throughout; set only when the
     * comma count is 0, 1 or 2.
     */
    private String typeString;
    private String stuAnswerString;

    @SuppressLint("NewApi")
    @TargetApi(16)
    private void getQuestionType() {
        // Reads only the first blank answer, so the blank answer list must be non-empty here.
        inputContent = smallQuestion.getBlankAnswer().get(0).getAnswer();
        int temInt = 0;
        // Counts both ASCII and full-width commas; e.g. "1，2,3" gives 2 and selects the mixed
        // fraction layout.
        for (int i = 0; i < inputContent.length(); i++) {
            if (",".equals(inputContent.substring(i, i + 1))||"，".equals(inputContent.substring(i, i + 1))) {
                temInt++;
            }
        }
        // Zero commas: one free expression field, with its cursor and its container made visible.
        if (temInt == 0) {
            //算法
            typeString = suanfaString;

            inputViews.add(input_tv);
            edtViews.add(input_tv);
            cursorPositionViews.add(s23_tv_position);
            mCurrentCursorPositionView = s23_tv_position;
            rl_input.setVisibility(View.VISIBLE);
        } else if (temInt == 1) {
            typeString = fensiTypeString;
            rl_fensi.setVisibility(View.VISIBLE);
            inputViews.add(input_tv_son);
            inputViews.add(input_tv_mon);
            edtViews.add(input_tv_son);
            edtViews.add(input_tv_mon);
            cursorPositionViews.add(s23_tv_position_son);
            cursorPositionViews.add(s23_tv_position_mon);
            mCurrentCursorPositionView = s23_tv_position_son;
        } else if (temInt == 2) {
            typeString = complexString;
            rl_fensi.setVisibility(View.VISIBLE);
            rl_input_integer.setVisibility(View.VISIBLE);
            inputViews.add(input_tv_integer);
            inputViews.add(input_tv_son);
            inputViews.add(input_tv_mon);
            edtViews.add(input_tv_integer);
            edtViews.add(input_tv_son);
            edtViews.add(input_tv_mon);
            cursorPositionViews.add(s23_tv_position_integer);
            cursorPositionViews.add(s23_tv_position_son);
            cursorPositionViews.add(s23_tv_position_mon);
            mCurrentCursorPositionView = s23_tv_position_integer;
        }
    }


    @SuppressLint("NewApi")
    private void logic() {
        // Starts the answer timer for this page through DateDiff.
        DateDiff.setStartTime();
        title.setText(position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");
        if(isSubmitWork&&type.equals("StuDoWork")){
            submit.setVisibility(View.VISIBLE);
        }

        // Must run before the length test below, which reads mSuanfaAnserString. The typeString
        // check comes first in that condition, so the null answer string of fraction layouts is
        // never read.
        getAnwserString();
        // Worked example: content "12+34=" is 6 characters after removing the <fs> tags, plus
        // answer "46" is 2, giving 8, so the layout stays. Only a total above 16 takes this
        // branch.
        if(typeString.equals(suanfaString)&& (smallQuestion.getQuestionContent().replaceAll("<fs>","").replaceAll("</fs>","").length() + mSuanfaAnserString.trim().length()) >16){
            //题目加答案超过16个字时，把等号放到content2，输入框排在它后面
            String contentString = smallQuestion.getQuestionContent();
            // Drops the last character of the content and shows "=" in content2 instead. The
            // shortened text is written back into the Question object, so it is what gets
            // displayed below.
            String s = contentString.substring(0, contentString.length() - 1);
            smallQuestion.setQuestionContent(s + "");
            TextView content2 =(TextView)getContainer().findViewById(R.id.content2);
            content2.setText("=");
            // The input box is re-anchored to the right of content2 and aligned to its top,
            // replacing vertical centring; removeRule exists from API level 17 on.
            RelativeLayout.LayoutParams mInputParams = (RelativeLayout.LayoutParams) rl_input.getLayoutParams();
            mInputParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            mInputParams.addRule(RelativeLayout.RIGHT_OF,R.id.content2);
            mInputParams.addRule(RelativeLayout.ALIGN_TOP,R.id.content2);
        }
        //设置题目
        StringUtils.setTextSHPYFace(content, smallQuestion.getQuestionContent(), question.getQuestionModel());
        // The adapter must exist before initCapitalData, which hands it the key list.
        keyBoardAdapter = new KeyBoardAdapter(context);
        initCapitalData();
        gv_keyboard.setAdapter(keyBoardAdapter);
        // A stored student answer marks the question finished. onResult reports that flag, and it
        // stops reDone from taking input on page change and on confirm.
        if (smallQuestion.getStuAnswer() != null) {
            stuAnswerString = smallQuestion.getStuAnswer().getAnswer();
            smallQuestion.setFinish(true);
        }
        // Refills the fields from the stored answer in the review modes and for homework in
        // progress.
        if (type.equals("TeaDetail") || type.equals("StuDetails") || type.equals("StuDoWork")) {
            setStuAnser();
        }
        // Wrong-question review: hides the cursor and keyboard, and shows the wrong rate in red
        // with the sad icon.
        if (type.equals("hightWrongLook")) {
            s23_tv_position.setAnimation(null);
            s23_tv_position.setVisibility(View.GONE);
            gv_keyboard.setVisibility(View.INVISIBLE);
            resultRelativeLayout.setVisibility(View.VISIBLE);
            img_result.setBackgroundResource(R.drawable.exercise_result_cry);
            tv_result.setTextColor(Color.rgb(221, 97, 71));
            tv_result.setText("错误率：" + smallQuestion.getWrongRate() + "%");
        }
        // Detail views hide the keyboard and show the result panel. stuAnswer here is the field
        // setStuAnser just filled, so a missing stored answer counts as wrong and shows the
        // correct answer.
        if (type.equals("TeaDetail") || type.equals("StuDetails")) {
            gv_keyboard.setVisibility(View.INVISIBLE);
            resultRelativeLayout.setVisibility(View.VISIBLE);
            if (stuAnswer != null) {
                // TeaDetail shows a tick; StuDetails shows the localized "correct" string.
                if (smallQuestion.getStuAnswer().getIsRight() == 1) {
                    img_result.setBackgroundResource(R.drawable.exercise_result_smile);
                    tv_result.setTextColor(Color.rgb(100, 169, 53));
                    if (type.equals("TeaDetail")) {
                        tv_result.setText("√");
                    } else if (type.equals("StuDetails")) {
                        tv_result.setText(context.getString(R.string.tis_answer_true));
                    }
                } else {
                    setError();
                }
            } else {
                setError();
            }
        }
        // Answering modes make the input areas clickable and give the first field of edtViews tag
        // "1" so keys go there. The current cursor view blinks with an alpha fade of 1 second,
        // repeated 1000000 times.
        if (type.equals("Exercise") || type.equals("StuDoWork")||type.equals("reDone")) {
            rl_input.setOnClickListener(this);
            rl_input_mon.setOnClickListener(this);
            rl_input_son.setOnClickListener(this);
            rl_input_integer.setOnClickListener(this);
            animation = new AlphaAnimation(0, 1);
            animation.setDuration(1000);
            animation.setRepeatCount(1000000);
            mCurrentCursorPositionView.setVisibility(View.VISIBLE);
            mCurrentCursorPositionView.setAnimation(animation);
            animation.start();
            gv_keyboard.setVisibility(View.VISIBLE);
            edtViews.get(0).setTag("1");
        }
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
     * Shows the expected answer in red. Expressions get text listing every accepted alternative
     * joined by ";"; fractions use the separate result fraction view. realAnswerStrins must hold
     * at least as many parts as the layout has fields.
     */
    private void setError() {
        tv_result.setTextColor(Color.rgb(221, 97, 71));
        if (typeString.equals(suanfaString)) {
            tv_result.setText("正确答案：" + mSuanfaAnserString);
        } else if (typeString.equals(fensiTypeString)) {
            rl_result_fenshu.setVisibility(View.VISIBLE);
            tv_result_son.setText(realAnswerStrins[0]);
            tv_result_mon.setText(realAnswerStrins[1]);
        } else if (typeString.equals(complexString)) {
            rl_result_fenshu.setVisibility(View.VISIBLE);
            result_fenshu_integer.setText(realAnswerStrins[0]);
            tv_result_son.setText(realAnswerStrins[1]);
            tv_result_mon.setText(realAnswerStrins[2]);
        }
    }

    private String stuAnswer;
    /**
     * Splits the stored answer at ASCII commas only, one part per field in inputViews order; an
     * expression answer goes whole into input_tv.
     */
    private void setStuAnser() {
        if(question.getStuAnswer()!=null){
            stuAnswer = question.getStuAnswer().getAnswer();
        }
        if (!StringUtils.isEmpty(stuAnswer)) {
            if (typeString.equals(suanfaString)) {
                input_tv.setText(stuAnswer);
            } else {
                // Part count is commas plus one, so "1,2" gives 2, and ",5" gives 2 with an empty
                // first part.
                int mNumber = 1;
                for (int i = 0; i < stuAnswer.length(); i++) {
                    if (",".equals(stuAnswer.substring(i, i + 1))) {
                        mNumber++;
                    }
                }
                stuAnserStrings = new String[mNumber];
                String temStuAnserString = stuAnswer;
                // Trace for "1,,3": pass 0 takes "1" and keeps ",3"; pass 1 sees a leading comma,
                // takes "" and keeps "3"; pass 2 finds no comma and takes "3".
                for (int i = 0; i < mNumber; i++) {
                    int postion = temStuAnserString.indexOf(",");
                    // This check fails only when the answer is all commas; e.g. "," has 2 parts
                    // but length 1, so the second part is set empty.
                    if (i + 1 <= stuAnswer.length()) {
                        if (!temStuAnserString.startsWith(",")) {
                            if (postion != -1) {
                                stuAnserStrings[i] = temStuAnserString.substring(0, postion);
                            } else {
                                stuAnserStrings[i] = temStuAnserString.substring(0, temStuAnserString.length());
                            }
                        } else {
                            stuAnserStrings[i] = "";
                        }
                    } else {
                        stuAnserStrings[i] = "";
                    }
                    // When the comma was the last character, the remainder is empty, so the last
                    // field stays empty.
                    if (postion + 1 != temStuAnserString.length()) {
                        temStuAnserString = temStuAnserString.substring(postion + 1, temStuAnserString.length());
                    } else {
                        temStuAnserString = "";
                    }
                    // Index i must exist in inputViews, so the stored answer is expected to have
                    // as many parts as the layout has fields.
                    inputViews.get(i).setText(stuAnserStrings[i]);
                }
            }
        }
    }

    /**
     * Fills realAnswerStrins and, for expressions, mSuanfaAnserString from the blank answers;
     * getQuestionType must have set typeString first.
     */
    private void getAnwserString() {
        if (!typeString.equals(suanfaString)) {
            // The split accepts both comma forms, so "1，2" and "1,2" both give {"1","2"};
            // String.split drops trailing empty parts.
            realAnswerStrins= smallQuestion.getBlankAnswer().get(0).getAnswer().split("[,，]");
        } else {
            ArrayList<Question.BlankAnswerInfo> mAnswerList = smallQuestion.getBlankAnswer();
            realAnswerStrins = new String[mAnswerList.size()];
            StringBuilder mSBuilder = new StringBuilder();
            for (int i = 0; i < mAnswerList.size(); i++) {
                realAnswerStrins[i] = mAnswerList.get(i).getAnswer();
                mSBuilder.append(realAnswerStrins[i]);
                mSBuilder.append(";");
            }
            // The list holds at least one entry, because getQuestionType already read entry 0, so
            // there is always a trailing ";" to remove; e.g. "5" and "2+3" give "5;2+3".
            mSuanfaAnserString = mSBuilder.deleteCharAt(mSBuilder.length()-1).toString();
        }
    }

    /**
     * Builds the 29 keys in grid order, all with type "0". The adapter treats "delete" and "确定" by
     * name, and maps "x²" and "x³" to superscript characters when typed.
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

    @Override
    public void onPageChange() {
        // Restarts the blinking cursor when the page is shown, only while the question still takes
        // input: always for homework, and for redo until it is confirmed.
        if ((type.equals("reDone") && !smallQuestion.isFinish()) || type.equals("StuDoWork")) {
            mCurrentCursorPositionView.requestFocus();
            mCurrentCursorPositionView.setAnimation(animation);
            mCurrentCursorPositionView.startAnimation(animation);
        }
    }

    @Override
    public boolean onResult() {
        // Finished is set either by a stored answer or by confirming in redo mode.
        return smallQuestion.isFinish();
    }

    @Override
    public void onState(boolean isStay) {
        // Only forwards the stay flag to the base holder.
        setStay(isStay);

    }

    //这里是键盘的适配器
    class KeyBoardAdapter extends S_ListItemAdapter<M3_KeyBoardBean> {


        public KeyBoardAdapter(Context context) {
            super(context);
        }

        /**
         * Cached child views of one key cell, stored as the cell's tag for reuse.
         */
        class Holder {
            private TextView keyboard_tv;
            private LinearLayout keyboard_ll, keyboard_ll_iv;
            private ImageView keyboard_iv;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Recycled cells are reused; a new one is inflated only when no convertView is passed.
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

            // Both special keys get the orange background; every other key gets green.
            if (bean.getName().equals("delete") || bean.getName().equals("确定")) {
                holder.keyboard_ll.setBackgroundResource(R.drawable.s_m3_bg_orange);
            } else {
                holder.keyboard_ll.setBackgroundResource(R.drawable.s_m11_bg_green);
            }
            // The delete key shows an icon instead of its text. The else branch restores the text
            // for a recycled cell that last showed delete.
            if (bean.getName().equals("delete")) {
                holder.keyboard_tv.setVisibility(View.GONE);
                holder.keyboard_ll_iv.setVisibility(View.VISIBLE);
                holder.keyboard_iv.setBackgroundResource(R.drawable.s_keyboard_delete);
            } else {
                holder.keyboard_tv.setVisibility(View.VISIBLE);
                holder.keyboard_ll_iv.setVisibility(View.GONE);
            }


            // A new listener is set on each bind, so it captures the bean at this position. Detail
            // modes ignore every key.
            holder.keyboard_ll.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!"StuDetails".equals(type)&&!"TeaDetail".equals(type)) {
                        if (bean.getName().equals("delete") && !"hightWrongLook".equals(type)) {
                            delete();
                        } else if (bean.getName().equals("确定")) {
                            if (isTure()) {
                                img_result.setBackgroundResource(R.drawable.exercise_result_smile);
                                tv_result.setTextColor(Color.rgb(100, 169, 53));
                                tv_result.setText(context.getString(R.string.tis_answer_true));


                            } else {
                                setError();
                            }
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
                            //其余按键直接追加到当前输入框
                            String mTemInputString;
                            // Superscript keys insert only the exponent character; e.g. "3" then
                            // x² gives "3²".
                            if (bean.getName().equals("x²")) {
                                mTemInputString = "²";
                            } else if (bean.getName().equals("x³")) {
                                mTemInputString = "³";
                            } else {
                                mTemInputString = bean.getName();
                            }
                            // Tags are compared by reference with ==, which matches because setTag
                            // stores the same interned "1" literal. The check order is numerator,
                            // denominator, integer; with none active the key goes to input_tv.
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
                        // Every key press in homework mode saves the current answer, so progress
                        // is stored without a separate submit step.
                        if(type.equals("StuDoWork")){
                            saveHomeWork();
                        }
                    }

                }

                // Joins all fields with "," in inputViews order; e.g. integer "1", numerator "2"
                // and denominator "3" give "1,2,3", the form setStuAnser splits on reload. isTure
                // runs first so isRight matches the saved text.
                private void saveHomeWork() {
                    isTure();
                    StringBuilder sb = new StringBuilder();
                    for(int i=0;i< inputViews.size();i++){
                        String temInputString = inputViews.get(i).getText().toString();
                        sb.append(temInputString);
                        sb.append(",");
                    }
                    // inputViews holds one to three views once getQuestionType has classified the
                    // question, so there is a trailing comma to drop.
                    sb.deleteCharAt(sb.length()-1);
                    QuestionUtil.submitBlankAnswer(context,smallQuestion,sb.toString(),isRight);
                }

                // Removes the last character from the active field, using the same tag order as
                // typing; an empty field is left unchanged.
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

            return convertView;
        }


        /**
         * 分两套逻辑进行判断
         */
        public boolean isTure() {
            // Expression mode accepts the input if it equals any accepted alternative exactly;
            // e.g. alternatives "5" and "2+3" accept "2+3" but not "3+2".
            if (typeString.equals(suanfaString)) {
                String string = input_tv.getText().toString();
                for (int i = 0; i < realAnswerStrins.length; i++) {
                    if (realAnswerStrins[i].equals(string)) {
                        isRight = 1;
                        return true;
                    }
                }
                isRight = 0;
                return false;

            } else if (fensiTypeString.equals(typeString) || complexString.equals(typeString)) {
                // Fraction layouts compare field i with answer part i and stop at the first
                // mismatch, so "2","4" against "1","2" is wrong even though the values are equal.
                for (int i = 0; i < inputViews.size(); i++) {
                    String string = inputViews.get(i).getText().toString();
                    if (!realAnswerStrins[i].equals(string)) {
                        isRight = 0;
                        return false;
                    }
                }
                isRight = 1;
                return true;
            }else{
                return false;
            }

        }

    }

    /**
     * Moves the active field to the tapped area: its tag becomes "1", the others "0", and only its
     * cursor stays visible and blinking. Listeners exist only in answering modes, where animation
     * has been created. rl_input has no case, so tapping it changes nothing and input_tv stays the
     * target.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_input_son:
                mCurrentCursorPositionView = s23_tv_position_son;
                //分子
                input_tv_son.setTag("1");
                input_tv_mon.setTag("0");
                input_tv_integer.setTag("0");
                s23_tv_position_mon.setAnimation(null);
                s23_tv_position_integer.setAnimation(null);
                s23_tv_position_mon.setVisibility(View.GONE);
                s23_tv_position_integer.setVisibility(View.GONE);

                s23_tv_position_son.setVisibility(View.VISIBLE);
                s23_tv_position_son.startAnimation(animation
                );
                break;
            case R.id.rl_input_mon:
                mCurrentCursorPositionView = s23_tv_position_mon;
                //分母
                input_tv_mon.setTag("1");
                input_tv_son.setTag("0");
                input_tv_integer.setTag("0");
                s23_tv_position_son.setVisibility(View.GONE);
                s23_tv_position_integer.setVisibility(View.GONE);

                s23_tv_position_son.setAnimation(null);
                s23_tv_position_integer.setAnimation(null);

                s23_tv_position_mon.setVisibility(View.VISIBLE);
                s23_tv_position_mon.startAnimation(animation
                );
                break;
            case R.id.rl_input_integer:
                mCurrentCursorPositionView = s23_tv_position_integer;
                //整数

                input_tv_mon.setTag("0");
                input_tv_son.setTag("0");
                input_tv_integer.setTag("1");
                s23_tv_position_son.setVisibility(View.GONE);
                s23_tv_position_mon.setVisibility(View.GONE);
                s23_tv_position_son.setAnimation(null);
                s23_tv_position_mon.setAnimation(null);

                s23_tv_position_integer.setVisibility(View.VISIBLE);
                s23_tv_position_integer.startAnimation(animation
                );
                break;
        }
    }
}

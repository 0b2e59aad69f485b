/*
 * Shows one fill-in-the-blanks question whose answers are typed on an on-screen letter keyboard,
 * with one input cell for each entry of the list passed in. initView inflates the layout, builds
 * the key list and the blank list, and uses the mode string to choose between the answering view
 * and the result view. Key taps go from KeyBoardAdapter to add or delete, which edit the blank
 * marked selected in the shared inputList. In StuDoWork mode each key press is saved through
 * submit; in reDone and Exercise modes the submit button appears once every blank is filled, and
 * onClick grades the blanks and calls submitReDone. The DateDiff clock starts in the constructor,
 * restarts after each successful save, and supplies the seconds sent as time spent.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.bean.KeyBoardBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyLog;
import com.zalrino.sunnytask.utils.NetworkCallBack;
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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder for question type M11: it owns the inflated container, the two grids and the answer state
 * that the inner adapters and the network callbacks share.
 */
public class QuesType11Holder extends QuesBaseHolder implements View.OnClickListener,
        OnViewPagerListioner {

    private LayoutInflater inflater;
    private Context context;
    private GridView gv_keyboard, gv_input;
    private Question question;
    /**
     * position is stored one-based and shown in the title; questionCout is the total that appears
     * after the slash.
     */
    private int position, questionCout;
    /**
     * Mode string that decides behaviour. The values checked are "StuDoWork", "reDone",
     * "Exercise", "hightWrongLook", "StuDetails" and "TeaDetail".
     */
    private String type;
    private PercentRelativeLayout relativeLayout_result;
    private TextView title, item_homework_score_type4_score_text;
    private ImageView item_homework_score_type4_succeed;
    /**
     * Index of the blank that add last edited. It picks the accepted answers and the ids used when
     * grading and saving that blank.
     */
    private int myPosition = 0;
    private KeyBoardAdapter keyBoardAdapter;
    /**
     * One entry per blank, aligned by index with inputList. Entry i supplies blank i's accepted
     * answers through getBlankAnswer, any earlier student answer, and the question and parent ids.
     */
    private List<Question> myList;
    private ImageView voiceBtn;
    /**
     * True from the moment playback is requested until completion or a second tap. It decides
     * whether the voice button starts or stops the audio.
     */
    private boolean mContentMp3Playing;
    private InputAdapter inputAdapter;
    /**
     * Typed text and selection flag of each blank. An isSelector value of "1" marks the blank that
     * key presses edit.
     */
    private List<KeyBoardBean> inputList = null;
    private List<KeyBoardBean> keyBoardList = null;
    /**
     * Scratch reference reused by the list builders. initInput relies on it still pointing at the
     * last blank it created.
     */
    private KeyBoardBean bean;
    private ScrollView m17_scrollview, m11_scrollview_result;
    private LinearLayout m11_ll_submit;
    /**
     * stuAnswer holds the text of the blank just edited; rightAnswer holds the accepted answer it
     * was last compared with in add.
     */
    private String stuAnswer;
    private String rightAnswer;
    private WebView m11_tv_content;

    public QuesType11Holder(Context context, Question question, int position,
                            int myListSize, String type, List<Question> myList, Activity activity) {
        // The super constructor receives the zero-based position; only this class's own field is
        // shifted to one-based below.
        super(context, question, position, activity);
        setType(QuestionTypes.M11.toString());
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.setContext(context);
        this.context = context;
        this.question = question;
        // With position 0 and myListSize 5, the title later reads "1、title(1/5)".
        this.position = position + 1;
        this.questionCout = myListSize;
        this.type = type;
        this.myList = myList;
        initView();
        // The clock starts only after the view is built. add reads DateDiff.getSeconds() to decide
        // whether to accept a key, and submit sends it as SpendTime.
        DateDiff.setStartTime();
    }

    private void initView() {
        // The container is passed a null parent, so the layout is inflated without being attached;
        // the caller places getContainer() on screen.
        this.setContainer(inflater.inflate(R.layout.s_holder11, null));
        title = (TextView) getContainer().findViewById(R.id.description_view);
        voiceBtn = (ImageView) getContainer()
                .findViewById(R.id.imageButton_voice);
        voiceBtn.setVisibility(View.VISIBLE);
        relativeLayout_result = (PercentRelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
        item_homework_score_type4_succeed = (ImageView) getContainer().findViewById(
                R.id.item_homework_score_type4_succeed);
        item_homework_score_type4_score_text = (TextView) getContainer().findViewById(
                R.id.item_homework_score_type4_score_text);
        gv_keyboard = (GridView) getContainer().findViewById(R.id.gv_keyboard);
        gv_input = (GridView) getContainer().findViewById(R.id.gv_input);
        m17_scrollview = (ScrollView) getContainer().findViewById(R.id.m17_scrollview);
        m11_scrollview_result = (ScrollView) getContainer().findViewById(R.id.m11_scrollview_result);
        m11_ll_submit = (LinearLayout) getContainer().findViewById(R.id.m11_ll_submit);
        m11_tv_content = (WebView) getContainer().findViewById(R.id.m11_tv_content);
        // The input adapter has to exist before initInput, because initInput hands its blank list
        // to it.
        inputAdapter = new InputAdapter(context);
        gv_input.setAdapter(inputAdapter);

        // Over-scroll effects are turned off on both scroll areas, the answering one and the
        // result one.
        m17_scrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        m11_scrollview_result.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Clicks on the submit button go to this class's onClick, which grades all the blanks.
        m11_ll_submit.setOnClickListener(this);
        // 键盘item点击事件
        keyBoardAdapter = new KeyBoardAdapter(context);
        gv_keyboard.setAdapter(keyBoardAdapter);

        // Position 2 of 5 with the title "Fill in" gives "2、Fill in(2/5)".
        title.setText(position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");

        // The WebView loads the question body only when there is content, so a question without a
        // body leaves the view blank.
        if (!StringUtils.isEmpty(question.getQuestionContent())) {
            m11_tv_content.loadData(getHtmlData(question.getQuestionContent()), "text/html; charset=utf-8", "utf-8");
        }
        // The lower-case keyboard is built first; the mode branches below may rebuild it again,
        // each time as a fresh list.
        initLowerCaseData();
        // initInput runs before the mode branches because the detail branch reads inputList to
        // colour each accepted answer.
        initInput(myList.size());

        // StuDoWork shows the keyboard and hides the result panel. Each key press is then saved at
        // once by add.
        if ("StuDoWork".equals(type)) {
            gv_keyboard.setVisibility(View.VISIBLE);
            relativeLayout_result.setVisibility(View.GONE);
            initLowerCaseData();
        }

        // In reDone and Exercise modes the keyboard is shown. Grading waits for the submit button,
        // which add reveals once every blank is filled.
        if ("reDone".equals(type) || "Exercise".equals(type)) {
            relativeLayout_result.setVisibility(View.GONE);
            gv_keyboard.setVisibility(View.VISIBLE);
            initLowerCaseData();
        }

        // Wrong-rate review hides the keyboard and lists each small question's wrong rate. Rates
        // of 35 and 10 give "错误率:1.35% 2.10% ".
        if ("hightWrongLook".equals(type)) {
            item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
            item_homework_score_type4_score_text.setTextColor(Color.rgb(221, 97, 71));
            gv_keyboard.setVisibility(View.GONE);
            relativeLayout_result.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            sb.append("<font color=red>错误率:</font>");
            for (int i = 0; i < question.getSmallQuestions().size(); i++) {
                sb.append("<font color=red>" + (i + 1) + "." + question.getSmallQuestions().get(i).getWrongRate() + "% " + "</font>");
            }
            item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
        }

        // 查看详情 -- 对错错误答案
        if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {

            // Correctness of the whole question comes from its own stored answer's isRight, where
            // 0 means wrong.
            if (question.getStuAnswer() != null) {
                int isRight = question.getStuAnswer().getIsRight();
                if (isRight == 0) {// 回答错误
                    StringBuffer sb = new StringBuffer();
                    sb.append("<font color=#DD6147>正确答案: </font>");
                    // For each blank, every accepted answer is listed: green if it equals the
                    // blank's text, red otherwise. A blank holding "color" with accepted answers
                    // "colour" and "color" shows a red "(1)colour" and then a green "(1)color".
                    for (int i = 0; i < inputList.size(); i++) {
                        for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                            if (inputList.get(i).getName().equals(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                                sb.append("<font color=#64A935>" + "(" + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " " + "</font>");
                            } else {
                                sb.append("<font color=#DD6147>" + "(" + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " " + "</font>");
                            }
                        }
                    }
                    item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
                    item_homework_score_type4_succeed
                            .setBackgroundResource(R.drawable.exercise_result_cry);

                } else {// 回答正确
                    item_homework_score_type4_score_text.setText("恭喜你,答对了~");
                    item_homework_score_type4_score_text
                            .setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                    item_homework_score_type4_succeed
                            .setBackgroundResource(R.drawable.exercise_result_smile);
                }
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("<font color=#DD6147>正确答案: </font>");
                for (int i = 0; i < inputList.size(); i++) {
                    for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                        if (inputList.get(i).getName().equals(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                            sb.append("<font color=#64A935>" + "(" + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " " + "</font>");
                        } else {
                            sb.append("<font color=#DD6147>" + "(" + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " " + "</font>");
                        }
                    }
                }
                item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
                item_homework_score_type4_succeed
                        .setBackgroundResource(R.drawable.exercise_result_cry);
            }
            // Both detail outcomes end with the keyboard hidden and the result panel shown.
            gv_keyboard.setVisibility(View.GONE);
            relativeLayout_result.setVisibility(View.VISIBLE);
        }

        // 播放音频
        voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the question has no audio URL.
                if (!StringUtils.isEmpty(question.getMp3Url())) {
                    FrameView.getInstance(voiceBtn);
                    // The first tap starts loading and playing; a tap while the flag is set stops
                    // playback instead.
                    if (!mContentMp3Playing) {
                        MediaPlayerUtil.playFromIntenet(getContext(), question.getMp3Url());
                        MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // isStay is set through onState. When it is true, audio that
                                // finishes preparing is stopped rather than played.
                                if (!isStay()) {
                                    FrameView.start();
                                    mp.start();
                                } else {
                                    mp.stop();
                                }
                            }
                        });
                        MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // Stops the player and the animation and puts back the idle voice
                                // icon after a playback error.
                                mp.stop();
                                FrameView.stop();
                                voiceBtn.setBackgroundResource(R.drawable.voice_img3);
                                // Returning false lets MediaPlayer go on to call the completion
                                // listener, which clears mContentMp3Playing.
                                return false;
                            }
                        });
                        MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                FrameView.stop();
                                voiceBtn.setBackgroundResource(R.drawable.voice_img3);
                                mContentMp3Playing = false;
                            }
                        });
                        // The flag is set right after the request, so a second tap before
                        // preparation finishes takes the stop branch.
                        mContentMp3Playing = true;
                    } else {
                        MediaPlayerUtil.stop();
                        FrameView.stop();
                        mContentMp3Playing = false;
                    }
                }
            }
        });
    }

    private void initInput(int len) {
        // Builds len empty blanks, all unselected. len is myList.size(), so there is one blank per
        // entry.
        inputList = new ArrayList<KeyBoardBean>();
        for (int i = 0; i < len; i++) {
            bean = new KeyBoardBean();
            bean.setName("");
            bean.setIsSelector("0");
            inputList.add(bean);
        }

        // After the loop, bean still points at the last blank, so in answering modes the last
        // blank starts selected. The detail and review modes leave every blank unselected.
        if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".equals(type)) {
            bean.setIsSelector("1");
        }

        for (int i = 0; i < myList.size(); i++) {
            // Earlier answers are copied into their blanks except in reDone mode, where the
            // student starts from empty blanks.
            if (myList.get(i).getStuAnswer() != null && !"reDone".equals(type)) {
                inputList.get(i).setName(myList.get(i).getStuAnswer().getAnswer());
            }
        }

        inputAdapter.setList(inputList);
    }

    /**
     * Draws each blank as "( n )" followed by its text, grey when unselected and orange when
     * selected. Tapping a blank moves the selection to it.
     */
    class InputAdapter extends S_ListItemAdapter<KeyBoardBean> {

        public InputAdapter(Context context) {
            super(context);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context,
                        R.layout.s_m11_input_item, null);
                holder.m11_input_position = (TextView) convertView.findViewById(R.id.m11_input_position);
                holder.m11_input_ll = (LinearLayout) convertView.findViewById(R.id.m11_input_ll);
                holder.m11_input_name = (TextView) convertView.findViewById(R.id.m11_input_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // The bean for this cell, with the text and flag set by initInput, add, delete or
            // updateAdapter.
            KeyBoardBean bean = myList.get(position);

            holder.m11_input_position.setText("( " + (position + 1) + " )");
            // Both the empty and non-empty cases set the text, so a recycled cell never keeps
            // another blank's text.
            if (!StringUtils.isEmpty(bean.getName()))
                holder.m11_input_name.setText(bean.getName());
            if (StringUtils.isEmpty(bean.getName())) holder.m11_input_name.setText("");

            // The flag is either "0" or "1", so exactly one of these two styles is applied,
            // covering recycled cells as well.
            if ("0".equals(bean.getIsSelector())) {
                holder.m11_input_ll.setBackgroundResource(R.drawable.s_m11_input_bg);
                holder.m11_input_position.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
                holder.m11_input_name.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
            }

            if ("1".equals(bean.getIsSelector())) {
                holder.m11_input_ll.setBackgroundResource(R.drawable.s_m11_input_isselector_bg);
                holder.m11_input_position.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
                holder.m11_input_name.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
            }

            // Outside the detail modes, tapping a blank selects it for the keyboard.
            holder.m11_input_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".endsWith(type)) {
                        updateAdapter(position);
                    }
                }
            });

            return convertView;
        }

        class Holder {
            private TextView m11_input_position, m11_input_name;
            private LinearLayout m11_input_ll;
        }
    }

    /**
     * Marks only the blank at position as selected and clears all the others, so add and delete
     * edit exactly one blank. Tapping blank 3 of 4 leaves the flags 0,0,1,0.
     */
    private void updateAdapter(int position) {
        for (int i = 0; i < myList.size(); i++) {
            if (i == position) {
                inputList.get(i).setIsSelector("1");
            } else {
                inputList.get(i).setIsSelector("0");
            }
        }

        inputAdapter.setList(inputList);
    }

    /**
     * The answer is read only from question.isDone(); what is typed in the blanks does not change
     * it.
     */
    @Override
    public boolean onResult() {
        boolean isDone = true;
        if (!question.isDone()) {
            isDone = false;
        }
        return isDone;
    }

    /**
     * Runs when the user pages away. It stops the audio and the animation and resets the flag, so
     * the next tap on the voice button starts playback again.
     */
    @Override
    public void onPageChange() {
        stopAudio();
        FrameView.stop();
        mContentMp3Playing = false;
    }

    public void stopAudio() {
        MediaPlayerUtil.stop();
    }

    /**
     * Draws each key. The delete and ↑ keys show an icon instead of text, and a tap is sent to
     * delete, to a case switch, or to add.
     */
    class KeyBoardAdapter extends S_ListItemAdapter<KeyBoardBean> {

        public KeyBoardAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context,
                        R.layout.s_m11_keyboard_item, null);
                holder.keyboard_tv = (TextView) convertView.findViewById(R.id.keyboard_tv);
                holder.keyboard_ll = (LinearLayout) convertView.findViewById(R.id.keyboard_ll);
                holder.keyboard_ll_iv = (LinearLayout) convertView.findViewById(R.id.keyboard_ll_iv);
                holder.keyboard_iv = (ImageView) convertView.findViewById(R.id.keyboard_iv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final KeyBoardBean bean = myList.get(position);
            // The key's own text is drawn first; the icon branches below hide it for delete and ↑.
            holder.keyboard_tv.setText(bean.getName());
            // a recycled cell that drew delete or ↑ shows its text again
            holder.keyboard_tv.setVisibility(View.VISIBLE);
            holder.keyboard_ll_iv.setVisibility(View.GONE);

            // The delete, apostrophe and dash keys get an orange background.
            if (bean.getName().equals("delete") || bean.getName().equals("’") || bean.getName().equals("一")) {
                holder.keyboard_ll.setBackgroundResource(R.drawable.s_m11_bg_orange);
            }

            if (bean.getName().equals("delete")) {
                holder.keyboard_tv.setVisibility(View.GONE);
                holder.keyboard_ll_iv.setVisibility(View.VISIBLE);
                holder.keyboard_iv.setBackgroundResource(R.drawable.s_keyboard_delete);
            }

            // The ↑ key's type records the case: "0" means lower case and draws it unpressed, "1"
            // means upper case and draws it pressed.
            if (bean.getName().equals("\u2191")) {
                if (bean.getType().equals("0")) {// 无任何操作
                    holder.keyboard_ll.setBackgroundResource(R.drawable.s_bg_unpress_orange);
                } else {// 点击状态
                    holder.keyboard_ll.setBackgroundResource(R.drawable.s_bg_press_orange);
                }
                holder.keyboard_tv.setVisibility(View.GONE);
                holder.keyboard_ll_iv.setVisibility(View.VISIBLE);
                holder.keyboard_iv.setBackgroundResource(R.drawable.s_keyboard_arrow);
            }

            holder.keyboard_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Key taps are ignored in the detail modes.
                    if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".endsWith(type)) {
                        if (bean.getName().equals("delete")) {
                            delete();
                        } else if (bean.getName().equals("\u2191")) { // 键盘大小写切换
                            // Switching case replaces the whole key list: initCapitalData for
                            // upper case, whose ↑ has type "1", and initLowerCaseData to go back.
                            if (bean.getType().equals("0")) {// 无任何操作
                                myList.get(position).setType("1");
                                initCapitalData();
                            } else {// 点击状态
                                myList.get(position).setType("0");
                                initLowerCaseData();
                            }
                        } else {
                            // Characters are appended only when DateDiff.getSeconds() returns more
                            // than 0. The timer starts in the constructor and restarts after each
                            // successful save.
                            if(DateDiff.getSeconds() > 0) {
                                add(bean.getName());
                            }
                        }
                    }
                }
            });

            // Returning true consumes the long press, so holding a key does not also fire its
            // click.
            holder.keyboard_ll.setOnLongClickListener(new View.OnLongClickListener() {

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

    // 计算提交答案

    private void add(String str) {
        // Appends str to each blank flagged "1" (updateAdapter keeps only one), storing its index
        // in myPosition and its new text in stuAnswer. Blank 2 holding "ca" plus the key "t"
        // becomes "cat".
        for (int i = 0; i < inputList.size(); i++) {
            if ("1".equals(inputList.get(i).getIsSelector())) {
                myPosition = i;
                inputList.get(i).setName(inputList.get(i).getName() + str);
                stuAnswer = inputList.get(i).getName();
            }
        }
        inputAdapter.setList(inputList);
        // rightAnswer stops at the accepted answer the blank matches, else it ends as the last one.
        // With answers "colour" then "color", "colour" counts as right.
        for (int i = 0; i < myList.get(myPosition).getBlankAnswer().size(); i++) {
            rightAnswer = myList.get(myPosition).getBlankAnswer().get(i).getAnswer();
            if (stuAnswer.equals(rightAnswer)) break;
        }

        // In reDone and Exercise modes nothing is sent on each key. The submit button appears only
        // once no blank is empty.
        if ("reDone".equals(type) || "Exercise".equals(type)) {
            boolean isFinish = true;
            for (int i = 0; i < inputList.size(); i++) {
                if (StringUtils.isEmpty(inputList.get(i).getName())) {
                    isFinish = false;
                }
            }
            if (isFinish) {// 显示提交按钮
                m11_ll_submit.setVisibility(View.VISIBLE);

            }
        } else {
            // In the other modes the blank is saved on every key press, with IsRight taken from
            // the comparison above. Typing "cat" against the answer "cat" sends "c" and "ca" with
            // 0, then "cat" with 1.
            if (stuAnswer.equals(rightAnswer)) {
                submit(inputList.get(myPosition).getName(), "1", myList.get(myPosition).getQuestionID(), myList.get(myPosition).getParentID());
            } else {
                submit(inputList.get(myPosition).getName(), "0", myList.get(myPosition).getQuestionID(), myList.get(myPosition).getParentID());
            }
        }
    }

    private void delete() {
        // Removes the last character from the first selected blank and stops there; a blank that
        // is already empty is left as it is.
        for (int i = 0; i < inputList.size(); i++) {
            if ("1".equals(inputList.get(i).getIsSelector())) {
                // A blank holding one character is about to become empty, so the submit button is
                // hidden until add finds every blank filled again.
                if (inputList.get(i).getName().length() == 1) {
                    m11_ll_submit.setVisibility(View.GONE);
                }
                if (inputList.get(i).getName().length() > 0) {
                    inputList.get(i).setName(inputList.get(i).getName().substring(0, inputList.get(i).getName().length() - 1));
                    inputAdapter.setList(inputList);
                }
                return;
            }
        }
    }

    /**
     * 将资源ID传递给ImageGetter
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // The image source is read as a numeric drawable resource id; a source that is not a
            // number makes parseInt throw NumberFormatException.
            int id = Integer.parseInt(source);
            Drawable d = context.getResources().getDrawable(id);
            // The bounds are set to the drawable's own size, because Html's image spans draw with
            // the bounds set here.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }

    };

    private void submit(String answer, String IsRight, String QuestionID, String ParentID) {
        // Sends one blank's answer as form fields. A TreeMap keeps the keys in sorted order, and
        // Award is always sent as "0".
        Map<String, Object> map = new TreeMap<>();
        map.put("StudentID", SharedPreferencesUtil.getUserID());
        map.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
        map.put("ParentID", ParentID);
        map.put("QuestionID", QuestionID);
        // Seconds since the clock last started: either the constructor or the previous successful
        // save.
        map.put("SpendTime", String.valueOf(DateDiff.getSeconds()));
        map.put("IsRight", IsRight);
        map.put("StuAnswer", answer);
        map.put("Award", "0");
        map.put("AnswerSystem", "android");
        XUtilsNetwork.doPostRequest("http://api.example//api/StudentTask/SaveStuAnswer", map, new NetworkCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                MyLog.i("保存非跟读题答案success=========" + t);
                // Restarting here makes the next save's SpendTime count only the time since this
                // save.
                DateDiff.setStartTime();
            }

            @Override
            public void onFailure(String error) {
                MyLog.i("保存非跟读题答案fail=========" + error);
                // A failure only shows a toast; that key press's answer is not sent again.
                Toast_Util.ToastString(context, "网络连接失败，答案没有保存");
            }
        });
    }

    private void submitReDone(String IsRight) {

        // Sends the whole question's grade as one JSON string in the form field FormData to
        // Config.SaveStuWrongQue.
        JSONObject json = new JSONObject();
        try {
            json.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
            json.put("StudentID", SharedPreferencesUtil.getUserID());
            json.put("QuestionID", question.getQuestionID());
            json.put("IsRight", IsRight);
        } catch (JSONException e) {
            // A JSONException from put is only printed, and the request is still sent with
            // whatever fields were added.
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter(new BasicNameValuePair("FormData", json.toString()));

        MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST,
                Config.SaveStuWrongQue,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MyLog.i("保存答案success=========" + responseInfo.result);

                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String success = json.optString("Success");
                            // The result text and icon are set only when the response's Success
                            // field is "true"; other responses leave the panel as onClick showed
                            // it.
                            if ("true".equals(success)) {
                                if ("1".equals(IsRight)) {
                                    item_homework_score_type4_score_text.setText("恭喜你,答对了~");
                                    item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
                                } else {
                                    String rightAn = "";
                                    // A wrong result lists every accepted answer of every blank,
                                    // without spaces. Blanks with "cat" and "dog" give
                                    // "(1)cat(2)dog".
                                    for (int i = 0; i < myList.size(); i++) {
                                        for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                                            rightAn += "(" + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer();
                                        }
                                    }
                                    item_homework_score_type4_score_text.setText("正确答案  : " + rightAn);
                                    item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
                                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                                }
                                relativeLayout_result.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The clock restarts on any successful HTTP response, even when Success is
                        // not "true" or the body fails to parse.
                        DateDiff.setStartTime();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failure is only logged. The result panel, already made visible by
                        // onClick, keeps its earlier text.
                        MyLog.i("保存答案fail=========" + msg);
                    }
                });
    }

    private void initLowerCaseData() {
        // Rebuilds the 30-key lower-case layout: ten top-row letters, nine middle-row letters,
        // delete and ↑, seven bottom-row letters, then apostrophe and dash. Every key has type
        // "0", so ↑ draws unpressed.
        keyBoardList = new ArrayList<KeyBoardBean>();
        bean = new KeyBoardBean();
        bean.setName("q");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("w");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("e");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("r");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("t");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("y");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("u");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("i");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("o");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("p");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("a");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("s");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("d");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("f");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("g");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("h");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("j");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("k");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("l");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("delete");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("↑");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("z");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("x");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("c");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("v");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("b");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("n");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("m");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("’");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("一");
        bean.setType("0");
        keyBoardList.add(bean);

        // Each call replaces the adapter's list with this new one, so earlier ↑ state is dropped.
        keyBoardAdapter.setList(keyBoardList);
    }

    private void initCapitalData() {
        // Builds the same 30 positions in upper case, so each key stays in the same cell when the
        // case is switched.
        keyBoardList = new ArrayList<KeyBoardBean>();
        bean = new KeyBoardBean();
        bean.setName("Q");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("W");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("E");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("R");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("T");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("Y");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("U");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("I");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("O");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("P");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("A");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("S");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("D");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("F");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("G");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("H");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("J");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("K");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("L");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("delete");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("↑");
        // Only ↑ has type "1" here, so it draws pressed and its next tap returns to lower case.
        bean.setType("1");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("Z");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("X");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("C");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("V");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("B");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("N");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("M");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("’");
        bean.setType("0");
        keyBoardList.add(bean);

        bean = new KeyBoardBean();
        bean.setName("一");
        bean.setType("0");
        keyBoardList.add(bean);
        keyBoardAdapter.setList(keyBoardList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m11_ll_submit:
                // A blank counts as right when it equals any of its accepted answers; the break
                // counts it at most once.
                boolean isFinish = true;
                int right = 0;
                for (int i = 0; i < inputList.size(); i++) {
                    if (StringUtils.isEmpty(inputList.get(i).getName())) {
                        isFinish = false;
                    }
                    for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                        if (inputList.get(i).getName().equals(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                            right++;
                            break;
                        }
                    }
                }
                // If any blank is empty nothing is sent. With three blanks and two matches,
                // submitReDone receives "0".
                if (isFinish) {// 点击提交按钮
                    // The keyboard is hidden and the result panel shown before the response
                    // arrives; the text is filled in by the success callback.
                    gv_keyboard.setVisibility(View.GONE);
                    relativeLayout_result.setVisibility(View.VISIBLE);
                    // Right only when every blank holds one of its accepted answers.
                    if (right == inputList.size()) {
                        submitReDone("1");
                    } else {
                        submitReDone("0");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onState(boolean state) {
        // Calls the inherited reduction() and then stores state as the stay flag. The audio's
        // prepared listener checks that flag, and when it is true the audio is stopped instead of
        // played.
        reduction();
        setStay(state);
    }

}

/*
 * Builds and drives one page of a true/false question in a paged homework or exercise flow. It
 * covers the audio variants (M7, S7, Y7) and the text variants (M13, S13, Y13). The constructor
 * inflates the layout in initialize(), then logic() fills the title, image and content and
 * attaches SelectAdapter, which draws the TRUE and FALSE options in a one-column grid. The type
 * string picks the mode: Exercise, StuDoWork and reDone accept taps, grade them against the option
 * flagged as the answer and save through QuestionUtil, while the detail modes only show the stored
 * result. The pager calls onPageChange, onState and onResult to stop audio, gate playback and
 * report whether the question is answered.
 */
package com.zalrino.sunnytask.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.Question.SelectList;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.myview.BorderImageView;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.ImageUtil;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;

/**
 * Holds one question page; question and smallQuestion refer to the same object, and the adapter
 * and click handlers read and write its finish flag and student answer.
 */
public class QuesType13or7Holder extends QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner {

    private GridView selectGridView;
    private ImageView voiceBtn;
    /**
     * Mode string from the caller, compared against Exercise, StuDoWork, reDone, hightWrongLook,
     * TeaDetail and StuDetails; any other value gets a visible result panel and no tap handling.
     */
    private String type;

    private Question question;
    /**
     * One-based number shown in the title; the constructor adds one to the zero-based page index.
     */
    private int position;
    private BorderImageView picture;
    private ArrayList<SelectList> selectLists;
    private SelectAdapter selectAdapter;
    private LayoutInflater inflater;
    private Context context;
    private ImageUtil utils;
    private TextView title, mp3Content;
    private RelativeLayout resultRelativeLayout;
    private ImageView img_result, selectLog;
    private TextView tv_result;

    private Handler handler;

    private boolean isSubmitWork;
    private Button submit;
    private boolean look;
    private Question smallQuestion;
    private TextView QuestionContent;
    RelativeLayout questionContentRl;
    private int questionCout;
    private ImageView back;


    public QuesType13or7Holder(Context context, Question question,
                               int position, int questionCout, String type,
                               boolean isSubmitWork, Handler handler, Activity mc, Activity mActivity) {
    	super(context, question, position,  mActivity);
        // The type is registered as M13 for every model this holder handles, including the audio
        // variants.
        this.setType(QuestionTypes.M13.toString());
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContext(context);
        this.context = context;
        utils = new ImageUtil(context);
        this.question = question;
        smallQuestion = question;
        this.position = position + 1;
        this.questionCout = questionCout;
        this.type = type;
        this.isSubmitWork = isSubmitWork;
        this.handler = handler;
        // type, question and questionCout must be assigned before these calls because both read
        // them, and initialize() must run first since logic() uses the views it looks up.
        initialize();
        logic();
    }

    /**
     * removeRule is only available from API level 17, so the lint check for newer APIs is silenced
     * here.
     */
    @SuppressLint("NewApi")
    private void logic() {
        DateDiff.setStartTime();
        smallQuestion = question;
        // Without an image the picture leaves the layout and the option grid is re-anchored from
        // below the picture to the vertical centre.
        if (StringUtils.isEmpty(question.getImgUrl())) {
            picture.setVisibility(View.GONE);
            RelativeLayout.LayoutParams selectLayoutparams =
                    (RelativeLayout.LayoutParams) selectGridView.getLayoutParams();
            selectLayoutparams.removeRule(RelativeLayout.BELOW);
            selectLayoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
            selectGridView.setLayoutParams(selectLayoutparams);
        } else {
            MyApplication.imageLoader.displayImage(smallQuestion.getImgUrl(),
                    picture, MyApplication.options);
            // Tapping the picture opens it through onClick.
            picture.setOnClickListener(this);
        }
        // Example: page index 0 with questionCout 10 gives the prefix 1、 and the suffix (1/10).
        title.setText(this.position + "、" + question.getQuestionTitle()
                + "(" + this.position + "/" + questionCout + ")");

        // Only the audio variants write the content into the audio text area, which scrolls. The 13
        // models use the separate content box.
        if (question.getQuestionModel().equals("M7")
                || question.getQuestionModel().equals("S7")
                || question.getQuestionModel().equals("Y7")) {
            StringUtils.setTextSHPYFace(mp3Content, smallQuestion.getQuestionContent(),
                    question.getQuestionModel());
            mp3Content.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else if (question.getQuestionModel().equals("M13")
                || question.getQuestionModel().equals("S13") || question.getQuestionModel().equals("Y13")) {
            StringUtils.setTextSHPYFace(QuestionContent, smallQuestion.getQuestionContent(),
                    question.getQuestionModel());
        }
        // The adapter must be built after this assignment because its init reads selectLists.
        selectLists = smallQuestion.getSelectList();
        selectAdapter = new SelectAdapter();
        selectGridView.setAdapter(selectAdapter);
    }

    @SuppressLint("NewApi")
    private void initialize() {
        // Inflated without a parent, so layout_ attributes on the layout root are not applied at
        // this point.
        setContainer(inflater.inflate(R.layout.item_homework_type13or12or7, null));
        picture = (BorderImageView) getContainer().findViewById(R.id.imageView_pic);
        picture.setVisibility(View.VISIBLE);
        title = (TextView) getContainer().findViewById(R.id.description_view);
        resultRelativeLayout = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
        selectGridView = (GridView) getContainer().findViewById(R.id.type13_gridView_selects);
        // One column stacks the options vertically.
        selectGridView.setNumColumns(1);
        img_result = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
        tv_result = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);
        selectLog = (ImageView) getContainer().findViewById(R.id.jude_log);
        voiceBtn = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
        RelativeLayout mp3Relative = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_play_mp3);
        LinearLayout description_layout_img = (LinearLayout) getContainer().findViewById(R.id.description_layout_img);
        mp3Content = (TextView) getContainer().findViewById(R.id.description_content);
        QuestionContent = (TextView) getContainer().findViewById(R.id.tv_question_content);
        QuestionContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        voiceBtn.setOnClickListener(this);

        // Text models hide the audio block with INVISIBLE, which still reserves its space, and
        // show the separate content box instead.
        if (question.getQuestionModel().equals("M13") || question.getQuestionModel().equals("S13")
                || question.getQuestionModel().equals("Y13")) {
            mp3Relative.setVisibility(View.INVISIBLE);
            questionContentRl= (RelativeLayout) getContainer().findViewById(R.id.diliver);
            questionContentRl.setVisibility(View.VISIBLE);
        } else if (question.getQuestionModel().equals("M7")
                || question.getQuestionModel().equals("S7")
                || question.getQuestionModel().equals("Y7")) {
            mp3Relative.setVisibility(View.VISIBLE);
            // Without an audio URL the voice button is removed and the text block drops its
            // RIGHT_OF anchor to span the full width, centred; if there is no image either, the
            // audio block is placed below the title with fixed margins and the text area gets a
            // fixed height of 600 pixels.
            if (StringUtils.isEmpty(question.getMp3Url())) {
                voiceBtn.setVisibility(View.GONE);
                RelativeLayout.LayoutParams mp3TextParams = (RelativeLayout.LayoutParams) description_layout_img.getLayoutParams();
                mp3TextParams.removeRule(RelativeLayout.RIGHT_OF);
                mp3TextParams.width = LayoutParams.MATCH_PARENT;
                description_layout_img.setGravity(Gravity.CENTER);
                if (StringUtils.isEmpty(question.getImgUrl())) {
                    LayoutParams mp3Params = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    mp3Params.addRule(RelativeLayout.BELOW, R.id.relativeLayout_title);
                    mp3Params.leftMargin = 40;
                    mp3Params.rightMargin = 40;
                    mp3Params.topMargin = 10;
                    mp3Params.bottomMargin = 10;
                    mp3Relative.setLayoutParams(mp3Params);
                    mp3TextParams.height = 600;
                }
                description_layout_img.setLayoutParams(mp3TextParams);
            } else
                voiceBtn.setVisibility(View.VISIBLE);
            mp3Content.setVisibility(View.VISIBLE);
        }

        // The result panel starts hidden while the student is answering and is visible in every
        // other mode.
        if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone"))
            resultRelativeLayout.setVisibility(View.INVISIBLE);
        else
            resultRelativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_pic:
                StringUtils.addImageFragment(smallQuestion.getUnitID(), smallQuestion.getImgUrl(),
                        mActivity);
                break;
            case R.id.imageButton_voice:
                // FrameView is bound to the voice button before playback starts, and the listeners
                // are then attached to the shared player returned by
                // MediaPlayerUtil.getInstance().
                FrameView.getInstance(voiceBtn, getContext());
                MediaPlayerUtil.playFromIntenet(getContext(), smallQuestion.getMp3Url());
                MediaPlayerUtil.getInstance().setOnPreparedListener(
                        new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer arg0) {
                                // Playback begins only if the page is not flagged through setStay
                                // when preparation finishes; otherwise the prepared player is
                                // stopped at once.
                                if (!isStay()) {
                                    FrameView.start();
                                    arg0.start();
                                } else {
                                    arg0.stop();
                                }
                            }
                        });
                MediaPlayerUtil.getInstance().setOnErrorListener(
                        new MediaPlayer.OnErrorListener() {
                            public boolean onError(MediaPlayer arg0, int arg1,
                                                   int arg2) {
                                arg0.stop();
                                FrameView.stop();
                                voiceBtn.setBackgroundResource(R.drawable.voice_img3);
                                // Returning false tells MediaPlayer the error was not handled,
                                // which makes it also call the completion listener, so the
                                // animation is stopped and the icon reset a second time.
                                return false;
                            }
                        });
                MediaPlayerUtil.getInstance().setOnCompletionListener(
                        new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                FrameView.stop();
                                voiceBtn.setBackgroundResource(R.drawable.voice_img3);
                            }
                        });
                break;
        }

    }

    @Override
    public void onPageChange() {
        // Only the audio variants use the player, so only they stop it when the user leaves the
        // page.
        if (question.getQuestionModel().equals("M7") || question.getQuestionModel().equals("S7")
                || question.getQuestionModel().equals("Y7"))
            MediaPlayerUtil.stop();
    }

    @Override
    public boolean onResult() {
        // The finish flag is set in SelectAdapter.init when a stored answer is loaded and after a
        // reDone answer is saved.
        return smallQuestion.isFinish();
    }

    @Override
    public void onState(boolean state) {
        // reduction() runs before the stay flag is updated; the audio onPrepared callback later
        // reads that flag to decide whether to play.
        reduction();
        setStay(state);
    }

    /**
     * Draws the options and owns the answering state: isDoWorks marks the row shown as chosen,
     * isWork records that a tap was accepted, isExcrise (true by default) limits Exercise and
     * reDone to one accepted tap, and isRight holds the grade of the last accepted tap.
     */
    public class SelectAdapter extends BaseAdapter {
        private SelectList trueSelect;
        private boolean isWork, isExcrise = true;
        private int isRight, trueSort;
        private boolean[] isDoWorks;

        public SelectAdapter() {
            // Reassigns the outer holder's inflater from the same system service before init()
            // reads selectLists.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            init();
        }

        private void init() {
            // One flag per option; the loop keeps the last option whose isAnswer is 1 as
            // trueSelect and trueSort, and leaves trueSelect null when none is flagged.
            isDoWorks = new boolean[selectLists.size()];
            for (int i = 0; i < selectLists.size(); i++)
                if (selectLists.get(i).getIsAnswer() == 1) {
                    trueSort = selectLists.get(i).getSort();
                    trueSelect = selectLists.get(i);
                }

            // isWork is still false here, so only a stored answer and the mode decide; reDone and
            // hightWrongLook start with nothing chosen. The answer is a one-based option index in
            // text form, so "2" marks row index 1; a non-numeric string throws
            // NumberFormatException and a number outside 1..size throws
            // ArrayIndexOutOfBoundsException.
            if (smallQuestion.getStuAnswer() != null && !isWork
                    && !type.equals("reDone") && !type.equals("hightWrongLook")) {
                isDoWorks[Integer.parseInt(smallQuestion.getStuAnswer().getAnswer()) - 1] = true;
                smallQuestion.setFinish(true);
            }

        }

        @Override
        public int getCount() {
            return selectLists.size();
        }

        @Override
        public Object getItem(int position) {
            return selectLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridHolder holder = null;
            // Recycled rows take the cached image views from the tag instead of looking them up
            // again.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_homework_type13or14_gridview_item,
                        parent, false);
                holder = new GridHolder();
                holder.seletImg = (ImageView) convertView.findViewById(R.id.jude_item);
                holder.seletlog = (ImageView) convertView.findViewById(R.id.jude_log);
                convertView.setTag(holder);
            } else {
                holder = (GridHolder) convertView.getTag();
            }
            // In the wrong-answer review mode every row bind rewrites the shared result panel with
            // the error rate.
            if (type.equals("hightWrongLook")) {
                resultRelativeLayout.setVisibility(View.VISIBLE);
                img_result.setBackgroundResource(R.drawable.exercise_result_cry);
                tv_result.setTextColor(Color.rgb(221, 97, 71));
                tv_result.setText("错误率：" + smallQuestion.getWrongRate() + "%");
            }
            // Only TRUE and FALSE items get icons; a chosen row uses the selected background with
            // the selected tick or cross.
            if (selectLists.get(position).getSelectItem().equals("TRUE")) {
                if (isDoWorks[position]) {
                    holder.seletImg.setBackgroundResource(R.drawable.bg_question_select);
                    holder.seletlog.setBackgroundResource(R.drawable.true_select);
                } else {
                    holder.seletImg.setBackgroundResource(R.drawable.quesion_unselect);
                    holder.seletlog.setBackgroundResource(R.drawable.true_unselect);
                }
            } else if (selectLists.get(position).getSelectItem().equals("FALSE")) {
                if (isDoWorks[position]) {
                    holder.seletImg.setBackgroundResource(R.drawable.bg_question_select);
                    holder.seletlog.setBackgroundResource(R.drawable.error_select);
                } else {
                    holder.seletImg.setBackgroundResource(R.drawable.quesion_unselect);
                    holder.seletlog.setBackgroundResource(R.drawable.error_unselect);
                }
            }
            // Detail modes grade the stored answer: a right answer shows √ to the teacher and a
            // string resource to the student, while a wrong or missing answer shows the correct
            // one from trueSelect, √ for TRUE and x for FALSE.
            if (type.equals("TeaDetail") || type.equals("StuDetails")) {
                resultRelativeLayout.setVisibility(View.VISIBLE);
                if (smallQuestion.getStuAnswer() != null) {
                    if (smallQuestion.getStuAnswer().getIsRight() == 1) {
                        img_result.setBackgroundResource(R.drawable.exercise_result_smile);
                        tv_result.setTextColor(Color.rgb(100, 169, 53));
                        if (type.equals("TeaDetail"))
                            tv_result.setText("√");
                        else if (type.equals("StuDetails"))
                            tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
                    } else {
                        tv_result.setTextColor(Color.rgb(221, 97, 71));
                        if (trueSelect.getSelectItem().equals("TRUE"))
                            tv_result.setText("正确答案：√");
                        else if (trueSelect.getSelectItem().equals("FALSE"))
                            tv_result.setText("正确答案：x");
                    }
                } else {
                    tv_result.setTextColor(Color.rgb(221, 97, 71));
                    if (trueSelect.getSelectItem().equals("TRUE"))
                        tv_result.setText("正确答案：√");
                    else if (trueSelect.getSelectItem().equals("FALSE"))
                        tv_result.setText("正确答案：x");

                }

            }
            // Tap handling is attached only in the answering modes, so rows in every other mode
            // ignore taps.
            if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // StuDoWork clears isExcrise, so the guard below always passes and the
                        // student can change the answer; in Exercise and reDone isExcrise stays
                        // true, so only the first tap, while isWork is false, is graded.
                        if (type.equals("StuDoWork"))
                            isExcrise = false;
                        if (!isExcrise || !isWork) {
                            if (selectLists.get(position).getIsAnswer() == 1) {
                                isRight = 1;
                                img_result.setBackgroundResource(R.drawable.exercise_result_smile);
                                tv_result.setTextColor(Color.rgb(100, 169, 53));
                                tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
                                resultRelativeLayout.setVisibility(View.VISIBLE);
                            } else {
                                // A wrong tap shows the opposite of the tapped item as the correct
                                // answer: tapping TRUE on a false statement shows 正确答案：x.
                                isRight = 0;
                                img_result.setBackgroundResource(R.drawable.exercise_result_cry);
                                tv_result.setTextColor(Color.rgb(221, 97, 71));
                                if (selectLists.get(position).getSelectItem().equals("TRUE"))
                                    tv_result.setText("正确答案：x");
                                else if (selectLists.get(position).getSelectItem().equals("FALSE"))
                                    tv_result.setText("正确答案：√");
                                resultRelativeLayout.setVisibility(View.VISIBLE);
                            }
                            // Exactly one row, the tapped one, is marked chosen.
                            for (int i = 0; i < isDoWorks.length; i++)
                                if (i == position)
                                    isDoWorks[i] = true;
                                else
                                    isDoWorks[i] = false;
                            isWork = true;
                            // Only Exercise redraws here; StuDoWork hands the adapter to
                            // SaveStuAnswer, and reDone redraws after saving.
                            if (type.equals("Exercise"))
                                notifyDataSetChanged();
                        }
                        // The result panel made visible above is hidden again, so the homework
                        // answer is saved with its sort and grade without the correctness being
                        // shown.
                        if (type.equals("StuDoWork")) {
                            resultRelativeLayout.setVisibility(View.INVISIBLE);
                            QuestionUtil.SaveStuAnswer(context, smallQuestion,
                                    selectLists.get(position).getSort(), isRight,
                                    selectAdapter);
                        }
                        // The finish check lets a reDone answer be saved once; later taps also
                        // fail the guard above, so isRight keeps the first grade.
                        if (type.equals("reDone") && !smallQuestion.isFinish()) {
                            QuestionUtil.SavaReDoAnswer(context, smallQuestion.getQuestionID(), isRight);
                            smallQuestion.setFinish(true);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Per-row cache of the background and icon image views, stored as the row's tag.
     */
    class GridHolder {
        boolean isSelect, isOnClik;
        ImageView seletImg, seletlog;
    }

}

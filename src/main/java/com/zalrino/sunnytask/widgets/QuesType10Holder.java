/*
 * Builds and drives one page of a grouped multiple-choice question. The constructor inflates the
 * layout, and then Logic fills a ListView with one row per small question; each row holds a grid
 * of options served by QuesType10Adapter. The type string picks the mode. In "Exercise" and
 * "reDone", a click marks an option, scores every small question and shows the result panel once
 * all are answered. In "StuDoWork", a click saves the student's choice for that small question. In
 * "StuDetails" and "TeaDetail", saved answers are marked and a summary of correct answers is
 * shown. Every mode reads and writes the selection flags on the shared pages object, so the grids
 * and the result panel reflect the same state; the holder also toggles the question's audio and
 * reports completion through onResult.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.adapter.QuesType10Adapter;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.myview.MyGridView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own back-result listener and page listener, so the base holder calls back into
 * onResult, onMediaPlayer, onPageChange and onState below.
 */
public class QuesType10Holder extends QuesBaseHolder implements
        OnPublicBackResultListioner, OnViewPagerListioner {

    private LayoutInflater inflater;
    private ListAdapter listAdapter;
    private TextView title, description_content;
    private RelativeLayout titleLayout;
    private ListView listview;
    /**
     * True while this holder treats its audio as playing; MediaPlayer flips it to choose between
     * starting and stopping playback.
     */
    private boolean mContentMp3Playing;
    /**
     * Replaced on every getView call that binds a row with options, so it only ever refers to the
     * adapter of the most recently bound row.
     */
    private QuesType10Adapter selectAdapter;
    private String type;
    /**
     * The big question whose small questions become the list rows; their select and done flags are
     * the state shared by the list, the grids and the result panel.
     */
    private Question pages;
    /**
     * Zero-based page index; it is shown one-based in the title.
     */
    int position;
    int maxPagesSize;
    int defaultDescripLine = 1;
    int maxDescripLine = 12;
    float tiny = (float) 0.245;

    int isCorrect = 0;

    /**
     * Caches the three views of a list row on the row's tag so a recycled row skips findViewById.
     */
    class ViewHolder_List {
        TextView tv_abcfefg, tv_sotr;
        MyGridView selects;
    }

    /**
     * The order matters: the inflater must exist before initialize inflates the layout, and
     * initialize must find the views before Logic fills them; the timer is started last, once the
     * page is built.
     */
    public QuesType10Holder(Context context, Question mPages, int mPosition,
                           int mMaxPagessize, String mType, Activity activity) {
        super(context, mPages, mPosition, activity);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context is stored on the base holder as well, because getContext() is what Logic,
        // the adapters and QuestionUtil read.
        setContext(context);
        pages = mPages;
        type = mType;
        position = mPosition;
        maxPagesSize = mMaxPagessize;
        initialize();
        Logic();
        DateDiff.setStartTime();
    }

    private void initialize() {
        // The inflated root becomes the base holder's container, and every lookup below searches
        // inside it.
        setContainer(inflater.inflate(R.layout.item_homework_type10, null));
        titleLayout = (RelativeLayout) getContainer().findViewById(
                R.id.relativeLayout_title);
        title = (TextView) getContainer().findViewById(R.id.description_view);
        description_content = (TextView) getContainer().findViewById(R.id.description_content);
        // The description text is hidden from the start and is never shown again by this class.
        description_content.setVisibility(View.GONE);
        listview = (ListView) getContainer().findViewById(R.id.item_homework_type10_listview);
        // The voice button, result panel, evaluation image and score text are handed to the base
        // holder so its getters return them to the rest of this class.
        setPlayVoice((ImageView) getContainer().findViewById(R.id.imageButton_voice));
        setBackImg((ImageView) getContainer().findViewById(R.id.item_homework_public_backimg));
        setResult((RelativeLayout) getContainer().findViewById(
                R.id.relativeLayout_result));
        setEvaluate((ImageView) getContainer().findViewById(
                R.id.item_homework_score_type4_succeed));
        setScore((TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text));
        // Starts with the result panel hidden; each mode later makes it visible only once there is
        // a result to show.
        ResultGone();
    }

    /**
     * Binds the rows, registers this holder as result listener, writes the title, and then does
     * mode-specific preparation on the shared pages data before any row is drawn.
     */
    public void Logic() {

        listAdapter = new ListAdapter(getContext(), pages.getSmallQuestions());
        listview.setAdapter(listAdapter);

        setmOnPublicBackResultListioner(this);
        // For example, with position 0 and maxPagesSize 5 the title reads "1、" followed by the
        // question title and then "(1/5)".
        title.setText((position + 1) + "、" + pages.getQuestionTitle() + "("
                + (position + 1) + "/" + maxPagesSize + ")");

        // In "StuDoWork" a saved answer is restored as a selected option. The answer string is a
        // one-based option index, so "3" selects the option at list index 2. The mark is set again
        // once for each option whose isAnswer is 1, which sets the same flag each time.
        if (type.equals("StuDoWork")) {
            for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                for (int j = 0; j < pages.getSmallQuestions().get(i)
                        .getSelectList().size(); j++) {
                    if (pages
                            .getSmallQuestions().get(i)
                            .getStuAnswer() != null) {
                        if (1 == pages.getSmallQuestions()
                                .get(i).getSelectList().get(j).getIsAnswer()) {
                            pages.getSmallQuestions().get(i)
                                    .getSelectList()
                                    .get(Integer
                                                    .parseInt(pages
                                                            .getSmallQuestions()
                                                            .get(i)
                                                            .getStuAnswer()
                                                            .getAnswer()) - 1)
                                    .setSelect(true);
                        }
                    }
                }
            }
        }
        // "hightWrongLook" shows only statistics: the crying image and a red line with each small
        // question's wrong rate as a percentage, numbered from 1; the grids get no click handling
        // in this mode.
        if (type.equals("hightWrongLook")) {
            getResult().setVisibility(View.VISIBLE);
            getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
            StringBuffer sb = new StringBuffer();
            sb.append("<font color=red>错误率：</font>");
            for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                sb.append("<font color=red>" + (i + 1) + "."
                        + pages.getSmallQuestions().get(i).getWrongRate()
                        + "% </font>");
            }
            getScore().setText(Html.fromHtml(sb.toString()));
        }

    }

    /**
     * Provides one row per small question. It keeps the list it is given, but getView reads the
     * small questions from pages directly, so the two must be the same list.
     */
    class ListAdapter extends BaseAdapter {

        private Context context;
        private List<Question> selections;

        public ListAdapter(Context context, List<Question> list) {
            this.context = context;
            this.selections = list;
        }

        @Override
        public int getCount() {
            return selections.size();
        }

        @Override
        public Object getItem(int position) {
            return selections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * All rows are reported as disabled, so the ListView itself ignores row taps and only the
         * option grids inside the rows react.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Binds a row. Recycled rows keep their views through the tag, but the option adapter and
         * the click listener are created anew on every bind, and in the detail modes every bind
         * recomputes the whole result panel.
         */
        @Override
        public View getView(final int listPosition, View convertView, ViewGroup parent) {

            ViewHolder_List viewHolder_List;

            if (convertView == null) {
                viewHolder_List = new ViewHolder_List();
                convertView = inflater.inflate(R.layout.item_homework_type10_listview, null);
                viewHolder_List.tv_abcfefg = (TextView) convertView.findViewById(R.id.item_homework_type10_listview_sort_abcdefg);
                viewHolder_List.tv_sotr = (TextView) convertView.findViewById(R.id.item_homework_type10_listview_sort_title);
                viewHolder_List.selects = (MyGridView) convertView.findViewById(R.id.item_homework_type10_listview_gridView_selects);
                // A transparent selector hides the grid's own press highlight, leaving the option
                // adapter's select flags as the only visible mark.
                viewHolder_List.selects.setSelector(new ColorDrawable(Color.TRANSPARENT));   // 透明色

                System.out.println("listview当前是" + listPosition);

                convertView.setTag(viewHolder_List);
            } else {
                viewHolder_List = (ViewHolder_List) convertView.getTag();
            }

            // The row label is the one-based small-question number, for example "(2) " for
            // listPosition 1.
            viewHolder_List.tv_abcfefg.setText("(" + (listPosition + 1) + ") ");
            // The literal text "/n" in the question content is turned into real line breaks before
            // display.
            viewHolder_List.tv_sotr.setText(pages.getSmallQuestions().get(listPosition)
                    .getQuestionContent().replaceAll("/n", "\n"));

            // A small question without a select list gets only its label and text, with no grid
            // adapter and no click handling.
            if (pages.getSmallQuestions().get(listPosition)
                    .getSelectList() != null) {
                selectAdapter = new QuesType10Adapter(
                        getContext(),
                        pages.getUnitID(),
                        pages.getSmallQuestions()
                                .get(listPosition).getSelectList(), type);
                viewHolder_List.selects.setAdapter(selectAdapter);

                // Only the three answering modes get a click listener; the other modes leave the
                // grid without one.
                if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
                    viewHolder_List.selects
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int gridViewPosition, long id) {

                                    System.out.println("listview当前选中的是" + listPosition);
                                    System.out.println("GridView当前选中的是" + gridViewPosition);

                                    // "Exercise" and "reDone" share one scoring path; they differ
                                    // only in locking and in saving the result.
                                    if (type.equals("Exercise") || type.equals("reDone")) {

                                        // isLayoutClickable is used as a lock: once it is true,
                                        // further clicks on this small question do nothing at all.
                                        if (!pages.getSmallQuestions().get(listPosition).isLayoutClickable()) {

                                            // first 把当前子项里面的答案设置为false
                                            for (int i = 0; i < pages.getSmallQuestions()
                                                    .get(listPosition).getSelectList().size(); i++) {
                                                pages.getSmallQuestions()
                                                        .get(listPosition).getSelectList().get(i)
                                                        .setSelect(false);
                                            }

                                            // second ，如果是练习页面，先把小题锁住，禁用选项
                                            if (type.equals("Exercise")) {
                                                for (int i = 0; i < pages.getSmallQuestions()
                                                        .get(listPosition).getSelectList().size(); i++) {
                                                    pages.getSmallQuestions()
                                                            .get(listPosition)
                                                            .setLayoutClickable(true);
                                                }
                                            }

                                            // 把当前选中的选项设置为true
                                            pages.getSmallQuestions()
                                                    .get(listPosition).getSelectList().get(gridViewPosition)
                                                    .setSelect(true);
                                            // Redraws the rows so the grids show the new
                                            // selection, since each bind builds a fresh option
                                            // adapter from the select flags.
                                            notifyDataSetChanged();

                                            // 当全是false,表示未完成改大题中所有小题。

                                            int oksize = 0;

                                            // Gathers, for each small question, the sort value of
                                            // the chosen option and the sort value of the option
                                            // with isAnswer 1. If more than one option matches,
                                            // the last one in the list wins.
                                            List<selectAnswer> list = new ArrayList<selectAnswer>(
                                                    pages.getSmallQuestions().size());

                                            for (int i = 0; i < pages.getSmallQuestions()
                                                    .size(); i++) {

                                                selectAnswer sa = new selectAnswer();
                                                for (int j = 0; j < pages.getSmallQuestions()
                                                        .get(i).getSelectList().size(); j++) {
                                                    if (pages.getSmallQuestions().get(i)
                                                            .getSelectList().get(j)
                                                            .isSelect()) {
                                                        sa.setSelectAnswer(pages.getSmallQuestions()
                                                                .get(i)
                                                                .getSelectList().get(j)
                                                                .getSort());
                                                    }
                                                    if (1 == pages.getSmallQuestions()
                                                            .get(i).getSelectList().get(j)
                                                            .getIsAnswer()) {
                                                        sa.setIsAnswer(pages.getSmallQuestions()
                                                                .get(i)
                                                                .getSelectList().get(j)
                                                                .getSort());
                                                    }
                                                }
                                                list.add(sa);
                                            }

                                            // True means at least one small
                                            // question still has no chosen option.
                                            boolean hasUnanswered = false;

                                            // The summary lists every small question with its
                                            // correct option letter, green when the chosen sort
                                            // equals the correct sort and red otherwise; it is
                                            // shown only when not every answer is right.
                                            StringBuffer sb = new StringBuffer();
                                            sb.append("<font color=red>正确答案:</font>");
                                            for (int i = 0; i < list.size(); i++) {

                                                // A chosen sort of 0 is treated as no option chosen,
                                                // so such a small question counts as unanswered and
                                                // keeps the page from finishing.
                                                if (list.get(i)
                                                        .getSelectAnswer() == 0) {
                                                    hasUnanswered = true;
                                                    System.out.println("第" + i
                                                            + "道题未完成");
                                                }
                                                // For example, with three small questions where only
                                                // the second was answered wrongly, oksize ends at 2
                                                // and the second entry is red. An unanswered small
                                                // question whose correct sort were also 0 would
                                                // count as correct here.
                                                if (list.get(i).getIsAnswer() == list
                                                        .get(i)
                                                        .getSelectAnswer()) {
                                                    oksize++;
                                                    sb.append("<font color=#64A935>"
                                                            + (i + 1)
                                                            + "."
                                                            + QuestionUtil.getABCDEFG(list
                                                            .get(i)
                                                            .getIsAnswer())
                                                            + " </font>");
                                                } else {
                                                    sb.append("<font color=red>"
                                                            + (i + 1)
                                                            + "."
                                                            + QuestionUtil.getABCDEFG(list
                                                            .get(i)
                                                            .getIsAnswer())
                                                            + " </font>");
                                                }
                                            }

                                            // Only the clicked small question is marked done;
                                            // onResult needs every small question done before it
                                            // reports completion.
                                            pages.getSmallQuestions()
                                                    .get(listPosition)
                                                    .setDone(true);
                                            System.out.println(sb
                                                    .toString());

                                            // Nothing is shown or saved until every small question
                                            // has a choice; after that, every further accepted
                                            // click recomputes and shows the result again.
                                            if (!hasUnanswered) {
                                                pages.setQuestionWorkOK(true);

                                                if (type.equals("reDone")) {
                                                    // 回顾模式下保存本题作答结果
                                                    if (oksize == pages
                                                            .getSmallQuestions().size()) {
                                                        QuestionUtil
                                                                .SavaReDoAnswer(
                                                                        getContext(),
                                                                        pages.getQuestionID(), 1);
                                                    } else {
                                                        QuestionUtil
                                                                .SavaReDoAnswer(
                                                                        getContext(),
                                                                        pages.getQuestionID(), 0);
                                                    }
                                                }

                                                getResult()
                                                        .setVisibility(
                                                                View.VISIBLE);
                                                // All right shows the congratulation text and the
                                                // smiling image; otherwise the coloured
                                                // correct-answer summary is shown with the crying
                                                // image.
                                                if (oksize == pages
                                                        .getSmallQuestions()
                                                        .size()) {
                                                    getScore().setText(
                                                            "恭喜你，答对了");
                                                    getEvaluate()
                                                            .setBackgroundResource(
                                                                    R.drawable.exercise_result_smile);
                                                } else {
                                                    getScore().setText(
                                                            Html.fromHtml(sb
                                                                    .toString()));
                                                    getEvaluate()
                                                            .setBackgroundResource(
                                                                    R.drawable.exercise_result_cry);
                                                }
                                            }
                                        }
                                    } else if (type
                                            .equals("StuDoWork")) {
                                        // In "StuDoWork" each click is final for that moment: the
                                        // small question is marked done, the choice is scored and
                                        // it is saved at once, with no lock and no result panel.
                                        pages.getSmallQuestions()
                                                .get(listPosition).setDone(true);
                                        // Set to 1 when the clicked option's sort equals the sort
                                        // of an option with isAnswer 1; the same loop clears every
                                        // selection flag first.
                                        int IsRight = 0;
                                        for (int i = 0; i < pages
                                                .getSmallQuestions()
                                                .get(listPosition)
                                                .getSelectList().size(); i++) {
                                            pages.getSmallQuestions()
                                                    .get(listPosition).getSelectList().get(i).setSelect(false);
                                            if (1 == pages.getSmallQuestions()
                                                    .get(listPosition)
                                                    .getSelectList().get(i)
                                                    .getIsAnswer()) {
                                                if (pages
                                                        .getSmallQuestions()
                                                        .get(listPosition)
                                                        .getSelectList()
                                                        .get(i)
                                                        .getSort() == pages
                                                        .getSmallQuestions()
                                                        .get(listPosition)
                                                        .getSelectList()
                                                        .get(gridViewPosition)
                                                        .getSort()) {
                                                    IsRight = 1;
                                                }
                                            }
                                        }
                                        // The clicked option is selected only after the loop has
                                        // cleared the others, which leaves exactly one selection.
                                        pages.getSmallQuestions()
                                                .get(listPosition)
                                                .getSelectList()
                                                .get(gridViewPosition)
                                                .setSelect(true);

                                        // Saves the chosen sort value and IsRight for this small
                                        // question, and passes the grid's current adapter along
                                        // with them.
                                        QuestionUtil.SaveStuAnswer(
                                                getContext(),
                                                pages.getSmallQuestions()
                                                        .get(listPosition),
                                                pages.getSmallQuestions()
                                                        .get(listPosition)
                                                        .getSelectList()
                                                        .get(gridViewPosition)
                                                        .getSort(), IsRight,
                                                (BaseAdapter) viewHolder_List.selects.getAdapter());
                                        // Restarts the timer, so the next saved answer is timed
                                        // from this click.
                                        DateDiff.setStartTime();
                                    }
                                }
                            });
                }

                // The detail modes only display. The saved answers are turned into selections (the
                // one-based answer string becomes a zero-based index), and then the correct-answer
                // summary and the overall verdict are built.
                if (type.equals("StuDetails") || type.equals("TeaDetail")) {
                    for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                        for (int j = 0; j < pages.getSmallQuestions().get(i)
                                .getSelectList().size(); j++) {
                            if (1 == pages.getSmallQuestions().get(i)
                                    .getSelectList().get(j).getIsAnswer()
                                    && pages.getSmallQuestions()
                                    .get(i).getStuAnswer() != null) {

                                pages.getSmallQuestions().get(i)
                                        .getSelectList()
                                        .get(Integer.parseInt(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer()) - 1)
                                        .setSelect(true);
                            }
                        }
                    }
                    // True means at least one small question is wrong or
                    // unanswered.
                    boolean hasWrong = false;
                    StringBuffer sb = new StringBuffer();
                    sb.append("<font color=red>正确答案:</font>");

                    for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                        if (pages.getSmallQuestions().get(i)
                                .getStuAnswer() != null) {

                            for (int j = 0; j < pages.getSmallQuestions()
                                    .get(i).getSelectList().size(); j++) {
                                if (1 == pages.getSmallQuestions().get(i)
                                        .getSelectList().get(j).getIsAnswer()) {
                                    // An answered small question is green only when the saved
                                    // getIsRight equals the correct option's isAnswer, which is 1;
                                    // any other saved value marks it red and sets hasWrong.
                                    if (pages.getSmallQuestions().get(i)
                                            .getStuAnswer().getIsRight() == pages
                                            .getSmallQuestions().get(i)
                                            .getSelectList().get(j).getIsAnswer()) {
                                        sb.append("<font color=#64A935>"
                                                + (i + 1)
                                                + "."
                                                + QuestionUtil
                                                .getABCDEFG(pages
                                                        .getSmallQuestions()
                                                        .get(i)
                                                        .getSelectList()
                                                        .get(j)
                                                        .getSort())
                                                + " </font>");
                                    } else {
                                        hasWrong = true;
                                        sb.append("<font color=red>"
                                                + (i + 1)
                                                + "."
                                                + QuestionUtil
                                                .getABCDEFG(pages
                                                        .getSmallQuestions()
                                                        .get(i)
                                                        .getSelectList()
                                                        .get(j)
                                                        .getSort())
                                                + " </font>");
                                    }
                                }
                            }
                        } else {
                            // A small question with no saved answer always counts as wrong, and
                            // its correct option is listed in red.
                            hasWrong = true;
                            for (int j = 0; j < pages.getSmallQuestions()
                                    .get(i).getSelectList().size(); j++) {
                                if (1 == pages.getSmallQuestions().get(i)
                                        .getSelectList().get(j).getIsAnswer()) {
                                    sb.append("<font color=red>"
                                            + (i + 1)
                                            + "."
                                            + QuestionUtil
                                            .getABCDEFG(pages
                                                    .getSmallQuestions()
                                                    .get(i).getSelectList()
                                                    .get(j).getSort())
                                            + " </font>");
                                }
                            }
                        }
                    }
                    // "TeaDetail" shows only a tick when everything is right, and "StuDetails"
                    // shows the congratulation text; any wrong or missing answer shows the
                    // coloured summary with the crying image.
                    if (!hasWrong) {
                        if (type.equals("TeaDetail")) {
                            getScore().setText("√");
                        } else {
                            getScore().setText("恭喜你答对了");
                        }
                        getEvaluate().setBackgroundResource(
                                R.drawable.exercise_result_smile);
                    } else {
                        getScore().setText(Html.fromHtml(sb.toString()));
                        getEvaluate().setBackgroundResource(
                                R.drawable.exercise_result_cry);
                    }
                    // Redraws the list so rows bound before the saved selections were set also
                    // show them.
                    notifyDataSetChanged();
                    getResult().setVisibility(View.VISIBLE);
                    // The row view is made not clickable so that, in the detail modes, only
                    // display remains.
                    convertView.setClickable(false);
                }
            }

            return convertView;
        }
    }


    int OnItemClickPosition;

    /**
     * Toggles the question's audio. The first call starts streaming the question's mp3 and
     * animates the voice button through FrameView; a call while mContentMp3Playing is true stops
     * both.
     */
    public void MediaPlayer() {
        // Binds the FrameView animation to this page's voice button before starting or stopping,
        // so the animation acts on the right view.
        FrameView.getInstance(getPlayVoice());

        if (!mContentMp3Playing) {
            // The listeners are set on the shared player right after playback is requested, before
            // preparation finishes.
            MediaPlayerUtil.playFromIntenet(getContext(), pages.getMp3Url());

            MediaPlayerUtil.getInstance().setOnPreparedListener(
                    new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // If the page reports isStay() by the time the stream is ready,
                            // playback is stopped instead of started, so audio does not begin
                            // after that state is set.
                            if (!isStay()) {
                                FrameView.start();
                                mp.start();
                            } else {
                                mp.stop();
                            }
                        }
                    });
            MediaPlayerUtil.getInstance().setOnErrorListener(
                    new MediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer mp, int what,
                                               int extra) {
                            // On error, the animation stops and the button shows its idle image
                            // again, but mContentMp3Playing stays as it was, so the next call
                            // takes the stop branch. Returning false also lets the player call its
                            // completion listener.
                            mp.stop();
                            FrameView.stop();
                            getPlayVoice().setBackgroundResource(
                                    R.drawable.voice_img3);
                            return false;
                        }
                    });

            MediaPlayerUtil.getInstance().setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Natural completion resets the button and the flag, so the next call
                            // starts playback again.
                            FrameView.stop();
                            getPlayVoice().setBackgroundResource(
                                    R.drawable.voice_img3);
                            mContentMp3Playing = false;
                        }
                    });

            // The flag is set as soon as playback is requested, not when it really starts, so a
            // second tap during buffering stops it.
            mContentMp3Playing = true;
        } else {
            MediaPlayerUtil.stop();
            FrameView.stop();
            mContentMp3Playing = false;
        }
    }

    /**
     * Called through OnViewPagerListioner to play or stop this page's audio.
     */
    @Override
    public void onMediaPlayer() {
        MediaPlayer();

    }

    /**
     * Leaving the page stops the button animation and restores its idle image on top of the base
     * class's own handling; the flag itself is left unchanged.
     */
    @Override
    public void onPageChange() {
        super.onPageChange();
        FrameView.stop();
        getPlayVoice().setBackgroundResource(R.drawable.voice_img3);
    }

    @Override
    public void onBack() {

    }

    /**
     * Reports the big question as finished only when every small question is marked done; an empty
     * small-question list counts as finished.
     */
    @Override
    public boolean onResult() {
        for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
            if (!pages.getSmallQuestions().get(i).isDone()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onResult(View result) {

    }

    /**
     * Calls reduction() before storing the new stay state, so setStay runs only after that call
     * has returned.
     */
    @Override
    public void onState(boolean isStay) {
        reduction();
        setStay(isStay);
    }
}

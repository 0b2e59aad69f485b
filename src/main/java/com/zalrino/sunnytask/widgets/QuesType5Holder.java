/*
 * Builds and drives the page for a question made of several small questions, each shown as a list
 * row holding a grid of choices, and scores the picks. The constructor inflates the layout, binds
 * views in initialize(), then Logic() fills the title, image, description and ListAdapter, and
 * pre-marks picks or shows a result panel depending on the type string. Inside ListAdapter.getView
 * the type also decides whether a grid click answers and scores the page on the spot (Exercise,
 * reDone), saves one pick (StuDoWork), or only displays stored answers (StuDetails, TeaDetail).
 * All of this shares the pages object, whose select and done flags are changed in place and read
 * back by onResult() and the audio methods.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.adapter.QuesType5Adapter;
import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.myview.BorderImageView;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.myview.MyGridView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;
import java.util.List;

/**  
 *  
 * 文件名：QuesType5Holder
 *   说明：多项选择HOLDER
 *  
 */
public class QuesType5Holder extends QuesBaseHolder implements OnPublicBackResultListioner, OnViewPagerListioner {
    private final String TAG = "QuesType5Holder";
    /**
     * Question whose getSmallQuestions() list feeds the rows, the audio list and all scoring; its
     * select, done and clickable flags are written here and read again on every rebind.
     */
    private Question pages;
    private LayoutInflater inflater;
    private TextView title;//标题
    private TextView description_content;//标题内容
    private ListView listview;//ListView
    private ListAdapter listAdapter; //ListAdapter
    /**
     * Reassigned on every row bind, so it holds only the last bound row's grid adapter; the
     * StuDoWork click reads the adapter from its own row instead.
     */
    private QuesType5Adapter selectAdapter = null;
    /**
     * Toggled by MediaPlayer(): true from the start request until completion, so a second tap
     * stops playback instead of starting it again.
     */
    private boolean mContentMp3Playing = false;//声音播放
    /**
     * Compared against StuDoWork, Exercise, reDone, hightWrongLook, StuDetails and TeaDetail to
     * pick prefill, click and result behaviour; any other value gets none of them.
     */
    private String type = "";//跳转页面，逻辑不同
    private BorderImageView picture;// 图片
    /**
     * Zero-based page index, shown one-based in the title.
     */
    int position;//页面位置
    int maxPagesSize;//页面最大数

    private RelativeLayout titleLayout;

    int defaultDescripLine = 1;
    int maxDescripLine = 12;
    float tiny = 0.245f;

    /**
     * The order matters: initialize() must bind the views before Logic() uses them, and type,
     * position and maxPagesSize must be set before Logic() reads them.
     */
    public QuesType5Holder(Context context, Question mPages, int mPosition,
                           int mMaxPagessize, String mType, Activity activity) {
        super(context, mPages, mPosition, activity);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContext(context);
        pages = mPages;
        type = mType;
        position = mPosition;
        maxPagesSize = mMaxPagessize;
        initialize();
        Logic();
        // Called again after every StuDoWork save, so each answer starts from a fresh DateDiff
        // start time.
        DateDiff.setStartTime();

    }

    /*
     * 初始化
     */
    private void initialize() {
        // Inflated with no parent; the resulting view becomes the container that every later
        // findViewById call searches.
        setContainer(inflater.inflate(R.layout.item_homework_type5, null));
        titleLayout = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_title);
        title = (TextView) getContainer().findViewById(R.id.description_view);//标题
        description_content = (TextView) getContainer().findViewById(R.id.description_content);//标题内容
        description_content.setVisibility(View.VISIBLE);
        listview = (ListView) getContainer().findViewById(R.id.item_homework_type5_listview);
        setPlayVoice((ImageView) getContainer().findViewById(R.id.imageButton_voice));
        setBackImg((ImageView) getContainer().findViewById(R.id.item_homework_public_backimg));
        setResult((RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result));
        setEvaluate((ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed));
        setScore((TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text));
        // The result panel starts hidden and is shown only by the scoring branches or the
        // hightWrongLook path.
        ResultGone();

    }

    private List<String> playerList;//即时演奏音频集合

    /*
    逻辑
     */
    public void Logic() {
        picture = (BorderImageView) getContainer().findViewById(R.id.imageView_pic);
        picture.setVisibility(View.VISIBLE);
        // The description line shows the parent name only when it is non-null and non-empty;
        // otherwise it is removed from layout with GONE so it takes no space.
        if (pages.getParentName() != null && !"".equals(pages.getParentName())) {
            description_content.setText(pages.getParentName());
        } else {
            description_content.setVisibility(View.GONE);
        }

        // With no image URL the picture block is hidden and the list is re-anchored under the
        // audio bar, so no gap is left where the image would sit.
        if (StringUtils.isEmpty(pages.getImgUrl())) {
            RelativeLayout include1 = (RelativeLayout) getContainer().findViewById(R.id.include1);
            include1.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)listview.getLayoutParams();
            // The old BELOW anchor is removed first so the new addRule replaces it rather than
            // sitting alongside it.
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.BELOW, R.id.relativeLayout_play_mp3);
            listview.setLayoutParams(params);
        } else {
            // Tapping the loaded picture passes the unit id, the URL and the activity to
            // StringUtils.addImageFragment.
            MyApplication.imageLoader.displayImage(pages.getImgUrl(), picture, MyApplication.options);
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringUtils.addImageFragment(pages.getUnitID(), pages.getImgUrl(), mActivity);
                }
            });
        }


        // One list row per small question; the adapter reads the same list that the click handlers
        // later change.
        listAdapter = new ListAdapter(getContext(), pages.getSmallQuestions());
        listview.setAdapter(listAdapter);
        // Registers this holder as the base class's result listener, so onResult() and onBack()
        // below are called through it.
        setmOnPublicBackResultListioner(this);
        // position + 1 is summed as an int before the string is joined, so position 0 with
        // maxPagesSize 5 gives "1、<title>(1/5)".
        title.setText(position + 1 + "、" + pages.getQuestionTitle() + "(" + (position + 1) + "/" + maxPagesSize + ")");
        // Holds each small question's mp3 url in list order, so index i matches the trackIndex
        // used by the handler.
        playerList = new ArrayList<String>(pages.getSmallQuestions().size());
        for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
            playerList.add(pages.getSmallQuestions().get(i).getMp3Url());
        }

        // For student homework, earlier answers are marked again so the grids open with the
        // student's choices already selected.
        if (type.equals("StuDoWork")) {
            for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
                    if (pages.getSmallQuestions().get(i).getStuAnswer() != null) {
                        if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
                            // The stored answer is a one-based choice position: answer "2" selects
                            // index 1. A non-numeric answer makes parseInt throw
                            // NumberFormatException. The select runs once for each choice flagged
                            // as correct.
                            pages.getSmallQuestions().get(i).getSelectList().get(Integer.parseInt(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer()) - 1).setSelect(true);
                        }

                    }

                }
            }
        }
        // Review of often-missed questions shows the sad icon and each small question's wrong
        // rate, with no answering.
        if (type.equals("hightWrongLook")) {
            getResult().setVisibility(View.VISIBLE);
            getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
            StringBuffer sb = new StringBuffer();
            sb.append("<font color=red>错误率：</font>");
            for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                // With two small questions at rates 40 and 10, the text reads "错误率：1.40% 2.10% ".
                sb.append("<font color=red>" + (i + 1) + "." + pages.getSmallQuestions().get(i).getWrongRate() + "% </font>");
            }
            getScore().setText(Html.fromHtml(sb.toString()));
        }
    }

    /*
    监听页面切换
     */
    @Override
    public void onPageChange() {
        // On a page change the animation stops and the voice button goes back to its idle image and state.
        super.onPageChange();
        FrameView.stop();
        getPlayVoice().setBackgroundResource(R.drawable.voice_img3);
    }

    /*
    监听播放
     */
    @Override
    public void onMediaPlayer() {
        // The base class's play callback is routed to the toggle in MediaPlayer().
        MediaPlayer();
    }

    /**
     * @category 封装的ListView
     */
    class ViewHolder_List {
        TextView tv_sotr;
        MyGridView selects;
    }

    /**
     * Rows stand for the small questions; each row creates a QuesType5Adapter for its own choice
     * list, and answering logic is attached per row.
     */
    class ListAdapter extends BaseAdapter {
        private List<Question> selections;
        private Context context;

        public ListAdapter(Context context, List<Question> selections) {
            this.context = context;
            this.selections = selections;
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

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(final int listPosition, View convertView, ViewGroup parent) {
            //convertView为null的时候初始化convertView。
            if (convertView == null) {
                // A holder is built only when a new row is inflated; recycled rows reuse the one
                // stored in their tag.
                ViewHolder_List holder_List = new ViewHolder_List();
                convertView = inflater.inflate(R.layout.item_homework_type5_listview, null);
                holder_List.tv_sotr = (TextView) convertView.findViewById(R.id.item_homework_type5_listview_sort);
                holder_List.selects = (MyGridView) convertView.findViewById(R.id.item_homework_type5_listview_gridView_selects);

                //设置点击后item背景色透明无阴影
                holder_List.selects.setSelector(new ColorDrawable(Color.TRANSPARENT));
                System.out.println("listview当前是" + listPosition);
                convertView.setTag(holder_List);
            }


            // Holds for both fresh and recycled rows, since every inflated row got its tag just
            // above.
            ViewHolder_List holder_List = (ViewHolder_List) convertView.getTag();

            // Literal "/n" sequences in the content become real line breaks, so "A/nB" with
            // listPosition 0 shows "(1)A" and "B" on the next line.
            holder_List.tv_sotr.setText("(" + (listPosition + 1) + ")" + pages.getSmallQuestions().get(listPosition).getQuestionContent().replaceAll("/n", "\n"));
            if (pages.getSmallQuestions().get(listPosition).getSelectList() != null) {
                // A new choice adapter is made on every bind, so notifyDataSetChanged on the list
                // rebuilds every grid from the current select flags.
                selectAdapter = new QuesType5Adapter(getContext(), pages.getUnitID(), pages.getSmallQuestions().get(listPosition).getSelectList(), type);
                holder_List.selects.setAdapter(selectAdapter);

                // Only the answering modes get a click listener; the review modes below only
                // display stored results.
                if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
                    // The row's holder is captured so the StuDoWork branch saves through this
                    // row's own grid adapter, not the shared selectAdapter field.
                    final ViewHolder_List rowHolder = holder_List;
                    holder_List.selects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int gridViewPosition, long id) {
                            System.out.println("listview当前选中的是" + listPosition);
                            System.out.println("GridView当前选中的是" + gridViewPosition);
                            if (type.equals("Exercise") || type.equals("reDone")) {
                                // In Exercise a small question locks after its first pick, so
                                // later taps on it are ignored.
                                if (pages.getSmallQuestions().get(listPosition).isLayoutClickable()) {
                                    return;
                                }
                                // All choices are cleared before marking the tapped one, so each
                                // small question holds at most one pick.
                                for (int i = 0; i < pages.getSmallQuestions().get(listPosition).getSelectList().size(); i++) {
                                    pages.getSmallQuestions().get(listPosition).getSelectList().get(i).setSelect(false);
                                }
                                // Only Exercise sets the lock; in reDone the pick can be changed
                                // any number of times.
                                if (type.equals("Exercise")) {
                                    for (int i = 0; i < pages.getSmallQuestions().get(listPosition).getSelectList().size(); i++) {
                                        pages.getSmallQuestions().get(listPosition).setLayoutClickable(true);
                                    }
                                }
                                pages.getSmallQuestions().get(listPosition).getSelectList().get(gridViewPosition).setSelect(true);
                                // Rebinds every row so the grids show the new select flags.
                                listAdapter.notifyDataSetChanged();
                                // 汇总所有小题的选择与正确答案，用来判断整题是否答对
                                List<selectAnswer> answers = new ArrayList<selectAnswer>(pages.getSmallQuestions().size());
                                for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                                    selectAnswer answer = new selectAnswer();
                                    for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
                                        if (pages.getSmallQuestions().get(i).getSelectList().get(j).isSelect()) {
                                            answer.setSelectAnswer(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort());
                                        }
                                        if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
                                            answer.setIsAnswer(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort());
                                        }
                                    }
                                    answers.add(answer);
                                }
                                // hasUnanswered turns true when any small question still has no pick,
                                // so the result panel below only appears once every small question
                                // is answered. oksize counts small questions whose pick equals the
                                // flagged answer; with 3 small questions and 2 matches, oksize is
                                // 2 and the red answer list is shown.
                                boolean hasUnanswered = false;
                                int oksize = 0;
                                StringBuffer sb = new StringBuffer();
                                sb.append("<font color=red>正确答案:</font>");
                                for (int i = 0; i < answers.size(); i++) {


                                    if (answers.get(i).getSelectAnswer() == 0) {
                                        hasUnanswered = true;
                                        System.out.println("第" + i + "道题未完成");
                                    }
                                    // Pick and answer are compared by choice sort value; a small
                                    // question with no pick is compared using 0.
                                    if (answers.get(i).getIsAnswer() == answers.get(i).getSelectAnswer()) {
                                        oksize++;
                                        sb.append("<font color=#64A935>" + (i + 1) + "." + QuestionUtil.getABCDEFG(answers.get(i).getIsAnswer()) + " </font>");
                                    } else {
                                        sb.append("<font color=red>" + (i + 1) + "." + QuestionUtil.getABCDEFG(answers.get(i).getIsAnswer()) + " </font>");
                                    }


                                }
                                // Only the tapped small question is marked done; onResult()
                                // reports completion once every one carries this flag.
                                pages.getSmallQuestions().get(listPosition).setDone(true);

                                System.out.println(sb.toString());
                                if (!hasUnanswered) {
                                    // The whole page is flagged as worked only after every small
                                    // question has a pick.
                                    pages.setQuestionWorkOK(true);

                                    // reDone also stores the result through
                                    // QuestionUtil.SavaReDoAnswer: 1 when every small question
                                    // matches, 0 otherwise.
                                    if (type.equals("reDone")) {
                                        if (oksize == pages.getSmallQuestions().size()) {
                                            QuestionUtil.SavaReDoAnswer(getContext(), pages.getQuestionID(), 1);
                                        } else {
                                            QuestionUtil.SavaReDoAnswer(getContext(), pages.getQuestionID(), 0);
                                        }
                                    }

                                    getResult().setVisibility(View.VISIBLE);
                                    // A full match shows the smile and a congratulation; any miss
                                    // shows the sad icon and the coloured list of correct answers.
                                    if (oksize == pages.getSmallQuestions().size()) {
                                        getScore().setText("恭喜你，答对了");
                                        getEvaluate().setBackgroundResource(R.drawable.exercise_result_smile);
                                    } else {
                                        getScore().setText(Html.fromHtml(sb.toString()));
                                        getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
                                    }
                                }

                            } else if (type.equals("StuDoWork")) {
                                // In homework mode each tap marks the small question done and
                                // saves it at once, with no result panel.
                                pages.getSmallQuestions().get(listPosition).setDone(true);
                                int IsRight = 0;
                                for (int i = 0; i < pages.getSmallQuestions().get(listPosition).getSelectList().size(); i++) {
                                    pages.getSmallQuestions().get(listPosition).getSelectList().get(i).setSelect(false);
                                    // IsRight becomes 1 only when the tapped choice's sort equals
                                    // the sort of a choice flagged as correct; e.g. tapping sort 3
                                    // when sort 3 is flagged gives 1, otherwise 0.
                                    if (1 == pages.getSmallQuestions().get(listPosition).getSelectList().get(i).getIsAnswer() && pages.getSmallQuestions().get(listPosition).getSelectList().get(i).getSort() == pages.getSmallQuestions().get(listPosition).getSelectList().get(gridViewPosition).getSort()) {
                                        IsRight = 1;
                                    }
                                }

                                pages.getSmallQuestions().get(listPosition).getSelectList().get(gridViewPosition).setSelect(true);
                                // Saves the picked sort and IsRight for this small question,
                                // passing the row's grid adapter along with them.
                                QuestionUtil.SaveStuAnswer(getContext(), pages.getSmallQuestions().get(listPosition), pages.getSmallQuestions().get(listPosition).getSelectList().get(gridViewPosition).getSort(), IsRight, (BaseAdapter) rowHolder.selects.getAdapter());
                                DateDiff.setStartTime();
                            }
                        }
                    });
                }
                // Detail views reapply stored student answers and score them from the stored
                // isRight value, not from fresh picks.
                if (type.equals("StuDetails") || type.equals("TeaDetail")) {
                    for (int i = 0; i < pages.getSmallQuestions().size(); i++) {

                        for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {

                            // Same one-based mapping as the StuDoWork prefill: answer "1" selects
                            // index 0.
                            if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
                                if (pages.getSmallQuestions().get(i).getStuAnswer() != null) {
                                    pages.getSmallQuestions().get(i).getSelectList().get(Integer.parseInt(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer()) - 1).setSelect(true);
                                }
                            }

                        }
                    }
                    // hasWrong turns true when any small question is wrong or has no student
                    // answer. The smile is shown only while it stays false.
                    boolean hasWrong = false;
                    StringBuffer sb = new StringBuffer();
                    sb.append("<font color=red>正确答案:</font>");
                    for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                        if (pages.getSmallQuestions().get(i).getStuAnswer() != null) {
                            for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {

                                if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
                                    // The flagged choice's getIsAnswer() is 1 here, so the entry
                                    // turns green only when the stored isRight is 1.
                                    if (pages.getSmallQuestions().get(i).getStuAnswer().getIsRight() == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
                                        sb.append("<font color=#64A935>" + (i + 1) + "." + QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort()) + " </font>");
                                    } else {
                                        hasWrong = true;
                                        sb.append("<font color=red>" + (i + 1) + "." + QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort()) + " </font>");
                                    }


                                }

                            }
                        } else {
                            // A small question with no stored answer counts as wrong, and its
                            // correct choice is listed in red.
                            hasWrong = true;
                            for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
                                if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
                                    sb.append("<font color=red>" + (i + 1) + "." + QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort()) + " </font>");
                                }
                            }

                        }
                    }
                    if (!hasWrong) {

                        // The teacher view shows only a check mark, and the student view a full
                        // congratulation.
                        if (type.equals("TeaDetail")) {
                            getScore().setText("√");
                        } else {
                            getScore().setText("恭喜你答对了");
                        }
                        getEvaluate().setBackgroundResource(R.drawable.exercise_result_smile);
                    } else {
                        getScore().setText(Html.fromHtml(sb.toString()));
                        getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
                    }

                    // Rebinds the rows so the reapplied select flags appear in the grids.
                    this.notifyDataSetChanged();
                    getResult().setVisibility(View.VISIBLE);
                    convertView.setClickable(false);
                }

            }
            return convertView;
        }

    }

    int OnItemClickPosition;

    @Override
    public void onResult(View view) {
    }

    @Override
    public boolean onResult() {
        boolean accomplish = true;
        for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
            if (!pages.getSmallQuestions().get(i).isDone()) {
                accomplish = false;
                break;
            }
        }
        return accomplish;
    }

    @Override
    public void onBack() {
    }

    private Handler handler;

    /**
     * Toggles the question's own audio: the first call starts loading the URL and sets its
     * listeners, and the next call stops playback and the animation.
     */
    public void MediaPlayer() {
        // Binds the frame animation to the voice button before either branch starts or stops it.
        FrameView.getInstance(getPlayVoice());
        if (!mContentMp3Playing) {
            MediaPlayerUtil.playFromIntenet(getContext(), pages.getMp3Url());
            MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // When the page has been left (isStay) before preparation ends, the prepared
                    // audio is stopped instead of started, so it does not play on a page that is
                    // not shown.
                    if (!isStay()) {
                        FrameView.start();
                        mp.start();
                    } else {
                        mp.stop();
                    }
                }
            });
            // Returning false makes MediaPlayer go on to call the completion listener, which also
            // resets mContentMp3Playing.
            MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.stop();
                    FrameView.stop();
                    getPlayVoice().setBackgroundResource(R.drawable.voice_img3);
                    return false;
                }
            });
            MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    FrameView.stop();
                    getPlayVoice().setBackgroundResource(R.drawable.voice_img3);
                    mContentMp3Playing = false;
                }
            });
            // Set as soon as loading starts, so a tap during preparation takes the stop branch.
            mContentMp3Playing = true;
        } else {
            MediaPlayerUtil.stop();
            FrameView.stop();
            mContentMp3Playing = false;
        }
    }


    /*
    开关页面
     */

    @Override
    public void onState(boolean isStay) {
        reduction();
        setStay(isStay);

    }

    /*
    播放音频
     */
    int trackIndex = 0;

    /**
     * Plays playerList in order. trackIndex is the index of the current track; each completion
     * advances it and posts the same message code, and once it reaches the small-question count it
     * goes back to 0.
     */
    private void MediaPlayerHandler() {

        // Each handled message plays the track at trackIndex from playerList; the completion of
        // that track advances the index and posts the same code again, chaining the tracks.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 17895748:
                        // Playback goes on while trackIndex is below the small-question count;
                        // with 3 small questions it plays indexes 0, 1 and 2, then resets.
                        if (pages.getSmallQuestions().size() > trackIndex) {
                            MediaPlayerUtil.playFromIntenet(getContext(), playerList.get(trackIndex).toString());

                            MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    trackIndex++;
                                    Log.e("QuesType5Holder", "开始播放第    " + (trackIndex + 1) + "  条音频");
                                    handler.sendEmptyMessage(17895748);
                                    // sendEmptyMessage only queues the next message, so clearing
                                    // the listener here stops this track's listener from firing
                                    // again, while the queued case installs a new one for the next
                                    // track.
                                    MediaPlayerUtil.getInstance().setOnCompletionListener(null);
                                }
                            });
                        } else {
                            // Resetting here lets the next message that is posted start again from
                            // the first track.
                            trackIndex = 0;

                        }


                        break;
                }
            }
        };
    }

}

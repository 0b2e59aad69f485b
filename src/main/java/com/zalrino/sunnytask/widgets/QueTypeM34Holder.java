/*
 * Builds and drives one listening question inside a homework list: the constructor inflates the
 * layout, writes the title, then sets up the result widgets according to the holder's type string.
 * Only in "StuDoWork" mode does tapping the speaker image cycle the shared MediaType state between
 * stopped, playing and paused, and a tap from stopped loads the question's audio through
 * QuestionUtil and MediaPlayerUtil. Each finished playback raises the listen count, shows it, and
 * saves an answer record with the seconds spent since the last DateDiff start. The other types
 * only show stored results or the wrong rate.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytasktea.R;

public class QueTypeM34Holder extends QuesBaseHolder {


    TextView title;
    /**
     * One-based: the constructor stores position + 1, so list index 0 is shown as question 1.
     */
    int postion;//题号
    int mQueCount;

    private ImageView iv_mp3;// mp3题图片
    private TextView tv_num;
    private TextView tv_result_num;// 结果遍数
    private TextView tv_result_sorce; // 结果得分
    private RelativeLayout rl_result;// 结果item
    /**
     * Count of full playbacks; it starts from the saved answer when there is one and grows by one
     * in onCompletion.
     */
    int mPassNum;// 播放遍数

    public QueTypeM34Holder(String type, Context context, Question question, int count, int position, Activity activity) {
        super(context, question, position, activity);
        setType(type);
        this.mQueCount = count;
        this.postion = position + 1;
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        setContainer(inflater.inflate(R.layout.item_homework_typem34, null, false));
        // 题目标题
        title = (TextView) getContainer().findViewById(R.id.description_view);
        tv_num = (TextView) getContainer().findViewById(R.id.tv_num);
        tv_result_sorce = (TextView) getContainer().findViewById(R.id.tv_result_sorce);
        tv_result_num = (TextView) getContainer().findViewById(R.id.tv_result_num);
        rl_result = (RelativeLayout) getContainer().findViewById(R.id.rl_result);
        iv_mp3 = (ImageView) getContainer().findViewById(R.id.iv_mp3);
    }

    private void initData() {
        // Example: position 2 and count 10 give "3、" followed by the title and "(3/10)".
        title.setText(postion + "、" + mQuestion.getQuestionTitle() + "(" + postion + "/" + mQueCount + ")");
        if (getType().equals("StuDoWork")) {
            iv_mp3.setOnClickListener(onClickListener);
            if (mQuestion.getStuAnswer() != null) {
                rl_result.setVisibility(View.VISIBLE);
                tv_result_sorce.setVisibility(View.VISIBLE);
                tv_result_num.setVisibility(View.VISIBLE);
                // The saved answer holds the listen count as text; a value that is not a plain
                // integer makes parseInt throw NumberFormatException.
                mPassNum = Integer.parseInt(mQuestion.getStuAnswer().getAnswer());
                tv_result_num.setText("听完" + mPassNum + "遍啦");
                // The bean built here from an existing or empty answer is the one that
                // onCompletion later fills in and saves.
                localHomeworkBean = HomeworkBean.getNONullHomeworkBean(mQuestion);
            } else {
                localHomeworkBean = HomeworkBean.getNullHomeworkBean(mQuestion);
            }
        } else if (getType().equals("StuDetails") || getType().equals("TeaDetail")) {
            if (mQuestion.getStuAnswer() != null) {
                rl_result.setVisibility(View.VISIBLE);
                tv_result_sorce.setVisibility(View.VISIBLE);
                tv_result_num.setVisibility(View.VISIBLE);
                // Detail views only say whether the question was finished and never show the
                // count.
                tv_result_num.setText("听完啦~");
            } else {
                rl_result.setVisibility(View.VISIBLE);
                tv_result_sorce.setVisibility(View.VISIBLE);
                tv_result_sorce.setText("0分");
                tv_result_num.setVisibility(View.VISIBLE);
                tv_result_num.setText("没有听完喔~");
            }
        } else if (getType().equals("hightWrongLook")) {// 高频错误
            rl_result.setVisibility(View.VISIBLE);
            tv_result_sorce.setVisibility(View.VISIBLE);
            tv_result_sorce.setTextColor(Color.rgb(221, 97, 71));
            tv_result_sorce.setText("错误率：" + mQuestion.getWrongRate() + "%");
        }

    }

    // MediaType: 17895735 停止, 17895734 暂停, 17895736 播放
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only a tap from stopped calls play(); taps while playing or paused just pause or
            // resume the shared player without loading the source again.
            if (MediaType == 17895735) {// 停止
                MediaType = 17895736;
                play();
            } else if (MediaType == 17895734) {// 暂停
                MediaType = 17895736;
                // Binds the frame animation to this holder's image again before restarting it.
                FrameView.getInstance(iv_mp3);
                FrameView.start();
                MediaPlayerUtil.getInstance().start();
            } else if (MediaType == 17895736) {// 播放
                MediaType = 17895734;
                FrameView.stop();
                MediaPlayerUtil.getInstance().pause();
            }
        }
    };

    private void play() {
        // The source is loaded and the listeners are attached only when isStay() is false.
        if (!isStay()) {
            Log.e("test", "isStay:" + isStay());
            FrameView.getInstance(iv_mp3);
            QuestionUtil.selectMediaSource(getContext(), mQuestion.getUnitID(), mQuestion.getMp3Url());
            MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Animation and playback begin only after preparation finishes, not when the
                    // tap happens.
                    FrameView.start();
                    mp.start();
                    if (getType().equals("StuDoWork")) {
                        // mPassNum grows only on completion, so the running pass is one ahead:
                        // after 2 full listens this shows 当前第3遍.
                        int passNum = mPassNum + 1;
                        tv_num.setText("当前第" + (passNum) + "遍");
                        tv_num.setVisibility(View.VISIBLE);
                        rl_result.setVisibility(View.GONE);
                    }
                }
            });
            MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    FrameView.stop();
                    iv_mp3.setBackgroundResource(R.drawable.voice_img3);
                    MediaType = 17895735;
                    if (getType().equals("StuDoWork")) {
                        mPassNum++;
                        tv_num.setVisibility(View.GONE);
                        rl_result.setVisibility(View.VISIBLE);
                        tv_result_num.setVisibility(View.VISIBLE);
                        tv_result_num.setText("听完" + mPassNum + "遍啦");
                        tv_result_sorce.setVisibility(View.VISIBLE);
                        // The score is 100 divided by getMinQueCount() using integer division, so
                        // a minimum of 3 gives 33 and a minimum of 0 throws ArithmeticException.
                        // The time stored is the earlier total plus the seconds since the last
                        // DateDiff start.
                        localHomeworkBean.setHomeworkBean(mPassNum + "", 100 / mQuestion.getMinQueCount(), localHomeworkBean.getSpendTime() + DateDiff.getSeconds(), 1, "0");
                        DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
                        // Resetting the start time makes the next pass count only its own seconds.
                        DateDiff.setStartTime();
                    }
                    if (getType().equals("reDone")) {
                    }
                }
            });
            MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Going back to stopped means the next tap calls play() and loads the source
                    // again.
                    MediaType = 17895735;
                    mp.stop();
                    FrameView.stop();
                    Toast_Util.ToastString(getContext(), "播放音频URL出错");
                    MediaPlayerUtil.getInstance().setOnErrorListener(null);
                    iv_mp3.setBackgroundResource(R.drawable.voice_img3);
                    // Returning true tells MediaPlayer the error was handled, so the completion
                    // listener is not called and no pass is counted.
                    return true;
                }
            });
        }
    }
}

/*
 * Shows one read-aloud question as a page of a homework pager: a numbered title, an optional
 * prompt audio, the text laid out one character per grid cell with pinyin above it, and a record
 * button that saves the student's reading as numbered .amr segment files. The `type` string picks
 * the mode. In StuDoWork, reDone and Exercise the record button records; in TeaDetail and
 * StuDetails `logic` sets its tag to 3 so it replays the stored answer, and TeaDetail can also
 * post a score. On pause, segments are merged and uploaded, and the returned URL is saved locally
 * as homework (StuDoWork) or posted as a redone wrong question through a handler message (reDone).
 * Integer tags on the record, play and voice views hold the state that `onClick`, `onResult` and
 * `onState` read and change.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.callback.LoadCallBack;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.callback.MyRequestCallBack;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.ImageLoaderUtils;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the pager listener, click listener, handler callback and request callback. Every network
 * reply from `MyHttpUtils.send` comes back to `onSuccess`/`onFail` here and is told apart by its
 * tag string, which equals the request URL.
 */
public class QueTypeY22Holder extends QuesBaseHolder implements OnViewPagerListioner,
        View.OnClickListener, MyHandlerCallBack, MyRequestCallBack {


    private TextView title;
    private SimpleDraweeView picture; //图片
    /**
     * Its tag is 0 when idle and 1 once the prompt audio has been requested. `playAudia` only
     * attaches its listeners while the tag is still 1, so a stop that arrives during the download
     * leaves playback alone.
     */
    private ImageView imageButton_voice; //播放Voice按钮
    /**
     * Its tag drives the `onClick` switch: 0 ready to record, 1 recording, 2 answer uploaded and
     * result shown, 3 ready to replay the stored answer in detail modes, 4 replaying it.
     */
    private ImageView record;
    Typeface typeface;
    public Animation animation;
    public EditText input_edt;
    /**
     * Holds the progress text for the current recording upload. Empty means the upload runs
     * without a dialog, and `onSuccess` only switches to the result panel when it is non-empty. It
     * is also copied into the handler bundle for reDone.
     */
    String mTag;

    private TextView tv_record;
    private TextView finish;
    /**
     * URL of the student's uploaded recording. It is filled from a stored answer in `logic` or
     * from the upload reply, and is sent as StuAnswer. When it is non-empty the play button can
     * take tag 2 and stream it.
     */
    private String mp3UrlString;
    private Session session;
    /**
     * Routes messages posted from network callbacks back into `handleMessage` on this holder.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Holds the most recent dialog made by `Loading`. `disMissDialog` closes only this one, so a
     * second `Loading` call replaces the reference.
     */
    private MyProgressDialog dialog;
    private TextView tv_sorce;
    private RelativeLayout relativeLayout_result;
    private RelativeLayout rl_sorce;
    private ImageView imageView_expression;
    private TextView textView_encourage;
    private LinearLayout y22_content_ll;
    private ListView contentListView;
    private ContentListViewAdapater contentListViewAdapater;
    private Pattern pattern;
    /**
     * Character class of ASCII and full-width punctuation. The adapter removes every match from
     * the pinyin line before splitting it on spaces, so the pinyin tokens line up with characters
     * rather than marks.
     */
    private String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）\u2014\u2014+|{}【】‘；：”“’。，、？]";
    /**
     * Trailing marks, which are appended to the previous character's cell. This list is checked
     * before `regStrings2`, so "}", which is in both, is always treated as trailing.
     */
    ArrayList<String> regStrings = new ArrayList<>(Arrays.asList(",", "?", "}", "”", "，", "。", ".", ">", "!", "]", "\\", ")", "）", "`", "@", "#", "$", "%", "^", "&", "！", "？", "……", "…", ":", "：", ";", "；"));
    /**
     * Leading marks, which open a cell of their own that then absorbs the next character. For
     * example "“" followed by "明" becomes the single cell "“明". A run of these marks is joined
     * only while the last cell is exactly one of them.
     */
    ArrayList<String> regStrings2 = new ArrayList<>(Arrays.asList("<", "“", "}", "[", "(", "（", "*"));
    private Button setsorce;
    /**
     * Its tag is 0 when a local merged recording can be played, 1 while playing, and 2 when only
     * the remote answer at `mp3UrlString` can be played.
     */
    private ImageView play;
    /**
     * The segment number used in the newest recording file name. `RecordingState` increments it
     * before recording, so the first take is segment 1. A merge increments it again, and 0 means
     * nothing has been recorded.
     */
    private int recordNum;
    /**
     * Read by `RecordMergen`: 0 (pause from the record button) uploads without a dialog, and any
     * other value uploads with the progress text.
     */
    private int readState;
    private Question question;
    private Question smallQuestion;
    private String contentType;
    /**
     * 1 when consecutive lines of a "*" question have equal lengths, which gives a fixed-width
     * grid sized per row. 2 otherwise, which gives a full-width seven-column grid.
     */
    private int songType = 1;
    /**
     * In song layout, one more than the number of "*" marks in the current row. The adapter
     * divides the cell count by it to get the column count.
     */
    private int praghNum = 1;
    /**
     * One-based question number shown in the title.
     */
    private int position;
    private int questionCout;
    private String type;
    /**
     * File extension appended to every segment name. The name is `StuTaskID + UserID + recordNum +
     * ".amr"` inside the folder that `FileUtils` derives from the question ID.
     */
    private final String musicString = ".amr";

    /**
     * Stores the question twice (`question` and `smallQuestion` point to the same object). It
     * converts the zero-based pager index to a one-based number, then runs `initialize` before
     * `logic`, because `logic` writes into the views that `initialize` finds.
     */
    public QueTypeY22Holder(Context context, Question bean, int position,
                            int count, String type, Activity mActivity) {
        super(context, bean, position, mActivity);
        this.question = bean;
        this.smallQuestion = question;
        this.position = position + 1;
        questionCout = count;
        this.type = type;
        initialize();
        logic();
    }

    private void initialize() {
        // All later `findViewById` calls search this container, so it must be set before any view
        // lookup.
        setContainer(inflater.inflate(R.layout.item_homework_typey21, null, false));

        title = (TextView) getContainer().findViewById(R.id.description_view);
        picture = (SimpleDraweeView) getContainer().findViewById(R.id.imageView_pic);
        imageButton_voice = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
        // Starts the voice button idle. `setPlayVoice` in the base class wires it up, and the
        // button is hidden, not removed, when there is no prompt audio.
        imageButton_voice.setTag(0);
        setPlayVoice(imageButton_voice);
        if (StringUtils.isEmpty(smallQuestion.getMp3Url())) {
            imageButton_voice.setVisibility(View.INVISIBLE);
        }
        // The picture is only visible while recording: `RecordingState` shows it and
        // `setRecordPause` hides it again.
        ImageLoaderUtils.loadLoacalImg(picture, R.drawable.recite);
        record = (ImageView) getContainer().findViewById(R.id.record);
        // In hightWrongLook mode the record button gets no listener, so it stays inert. Its tag is
        // still set so other code can read it.
        if (!type.equals("hightWrongLook")) {
            record.setOnClickListener(this);
        }
        record.setTag(0);
        tv_record = (TextView) getContainer().findViewById(R.id.tv_record);
        finish = (TextView) getContainer().findViewById(R.id.finish);
        setsorce = (Button) getContainer().findViewById(R.id.setsorce);

        y22_content_ll = (LinearLayout) getContainer().findViewById(R.id.y22_content_ll);
        contentListView = (ListView) getContainer().findViewById(R.id.y22_lv);
        // Compiled once here and reused by the adapter for every row it binds.
        pattern = Pattern.compile(regEx);
        finish.setOnClickListener(this);
        setsorce.setOnClickListener(this);
        play = (ImageView) getContainer().findViewById(R.id.play);
        play.setOnClickListener(this);
        play.setTag(0);

        relativeLayout_result = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
        rl_sorce = (RelativeLayout) getContainer().findViewById(R.id.rl_sorce);
        tv_sorce = (TextView) getContainer().findViewById(R.id.sorce);

        imageView_expression = (ImageView) getContainer().findViewById(R.id.imageView_expression);
        textView_encourage = (TextView) getContainer().findViewById(R.id.textView_encourage);
        session = Session.getSession();
        // Registers this holder in the shared session under the question ID, so other code can
        // look it up by that ID.
        session.put(question.getQuestionID(), this);

    }

    /**
     * Message 17895715 carries the upload result bundle into `saveRecordUrl`. Message 17895721 is
     * posted once the prompt audio has downloaded and starts playback.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 17895715:
                saveRecordUrl((Bundle) msg.obj);
                break;
            case 17895721:
                playAudia();
                break;
        }
    }

    /**
     * 播放题目中的音频
     */
    private void playAudia() {
        // Skips everything if the user has already stopped the prompt (tag back to 0) while the
        // download was running.
        if ((int) (imageButton_voice.getTag()) == 1) {
            QuestionUtil.selectMediaSource(getContext(), question.getUnitID(), question.getMp3Url());
            // Plays only if `isStay()` is false at prepare time; otherwise the prepared player is
            // stopped straight away.
            MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (!isStay()) {
                        FrameView.start();
                        mp.start();
                    } else {
                        mp.stop();
                    }
                }
            });
            // If the cached prompt file exists, it is deleted, its download record is reset to tag
            // 0, and the source is selected again. If no file exists, playback and animation stop
            // and the icon is reset. Returning false lets MediaPlayer go on to its completion
            // handling.
            MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    String encodeUrl = QuestionUtil.cutUrlString(question.getUnitID(), question.getMp3Url());
                    File file = new File(encodeUrl);
                    if (file.exists()) {
                        file.delete();
                        DeloadInfo deloadInfo = DataBaseUtil.findFiristDeloaInfo(getContext(), encodeUrl);
                        deloadInfo.setTag(0);
                        DataBaseUtil.updateDeloadInfo(getContext(), deloadInfo);
                        QuestionUtil.selectMediaSource(getContext(), question.getUnitID(), question.getMp3Url());
                    } else {
                        mp.stop();
                        FrameView.stop();
                        imageButton_voice.setBackgroundResource(R.drawable.voice_img3);
                    }

                    return false;
                }
            });
            // Resets the icon and sets the tag back to 0 so the next tap starts a fresh playback.
            MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    FrameView.stop();
                    imageButton_voice.setBackgroundResource(R.drawable.voice_img3);
                    imageButton_voice.setTag(0);
                }
            });
        }
    }

    /**
     * 上传题目的实体类到服务器保存起来
     *
     * @param bundle
     */
    private void saveRecordUrl(final Bundle bundle) {
        // 保存作业答案（网络）
        if (type.equals("StuDoWork")) {
            // Without a connection, StuDoWork only shows a toast and sends nothing.
            if (!NetWorkHelper.IsHaveInternet(context)) {
                Toast_Util.ToastTisString(context, "当前没有网络无法保持作业记录，请连接网络后再重试");
            } else {
                RequestParams params = new RequestParams();
                params.addBodyParameter("StudentID", SharedPreferencesUtil.getUserID());
                params.addBodyParameter("StuTaskID", SharedPreferencesUtil.getStuTaskID());
                params.addBodyParameter("ParentID", smallQuestion.getParentID());
                params.addBodyParameter("QuestionID", smallQuestion.getQuestionID());
                // Seconds since the last `DateDiff.setStartTime`. A value of 0 is raised to 1, so
                // an instant answer sends SpendTime "1" instead of "0".
                int answerTime = DateDiff.getSeconds();
                if (answerTime == 0) {
                    answerTime = 1;
                }
                params.addBodyParameter("SpendTime",
                        String.valueOf(answerTime));
                params.addBodyParameter("IsRight", "1");//1,完成了
                // Sends the holder's current URL field rather than the bundle's "url" entry. The
                // two match when this is reached from the upload reply.
                params.addBodyParameter("StuAnswer", mp3UrlString);
                params.addBodyParameter("StuScore", "-1");
                params.addBodyParameter("Award", String.valueOf(smallQuestion.getAward()));
                params.addBodyParameter("AnswerSystem", "android");
                MyHttpUtils myHttpUtils = MyHttpUtils
                        .getMyHttpUtils(context);
                // The tag passed here is the same URL, which is how `onSuccess` and `onFail` route
                // the reply.
                myHttpUtils
                        .send(context,
                                "http://homework.example//api/StudentTask/SaveStuAnswer",
                                params,
                                "http://homework.example//api/StudentTask/SaveStuAnswer", this);
            }
        }

        //错题重做
        else if (type.equals("reDone")) {

            // Unlike the StuDoWork branch, there is no else here, so the request below is still
            // built and sent after the toast.
            if (!NetWorkHelper.IsHaveInternet(context)) {
                Toast_Util.ToastTisString(context, "当前没有网络无法保持作业记录，请连接网络后再重试");
            }

            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("StudentID", SharedPreferencesUtil.getUserID());
                jsonObject.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
                jsonObject.put("QuestionID", smallQuestion.getQuestionID());
                jsonObject.put("IsRight", "1");//1,完成了
                JSONArray jsonArray = new JSONArray();
                // The URL put into the bundle by `onSuccess` after the recording upload; it is
                // sent as a one-item UrlList.
                jsonArray.put(bundle.getString("url"));
                jsonObject.put("UrlList", jsonArray);

                // The whole answer travels as a single FormData field holding the JSON text. If
                // building the JSON fails, the params stay empty and are still sent.
                params.addBodyParameter(new BasicNameValuePair("FormData", jsonObject.toString()));
            } catch (JSONException e) {
                Log.e("SavaReDoAnswer", "错题重做解析出错");
            }

            MyHttpUtils myHttpUtils = MyHttpUtils
                    .getMyHttpUtils(context);
            myHttpUtils
                    .send(context,
                            "http://homework.example//api/StudentTask/SaveStuWrongQue",
                            params,
                            "http://homework.example//api/StudentTask/SaveStuWrongQue", this);

        }
    }

    /**
     * 对Y22题型执行逻辑操作
     */
    private void logic() {
        // Starts the answer-time timer that DateDiff.getSeconds reads on upload.
        DateDiff.setStartTime();

        //对带*的处理
        if (smallQuestion.getQuestionTitle().contains("*")) {
            // A "*" in the title switches the adapter to song layout, and the title is shown with
            // its first character removed.
            contentType = "*";

            ArrayList<Question> list = smallQuestion.getSmallQuestions();
            // Compares each sub-question's text length with the next one, starting at index 1, so
            // item 0 is never compared. For lengths [4, 5, 5, 7], i=1 compares 5 with 5 and i=2
            // compares 5 with 7, so songType becomes 2.
            for (int i = 1; i < list.size() - 1; i++) {
                if (list.get(i).getQuestionContent().length() != list.get(i + 1).getQuestionContent().length()) {
                    songType = 2;
                    break;
                }
            }
        }

        // For question 3 of 10 the title reads "3、<title>(3/10)". The "*" branch drops the title's
        // first character.
        if (StringUtils.isEmpty(contentType) || !"*".equals(contentType)) {
            title.setText(position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");
        } else {
            title.setText(position + "、" + question.getQuestionTitle().substring(1) + "(" + position + "/" + questionCout + ")");
        }
        // A stored answer means the question counts as finished before anything is recorded, and
        // its URL becomes playable.
        if (smallQuestion.getStuAnswer() != null) {
            mp3UrlString = smallQuestion.getStuAnswer().getAnswer();

            question.setFinish(true);
        }
        // 如果是学生做作业
        if (type.equals("StuDoWork")) {
            // 如果录音地址不为空
            if (!StringUtils.isEmpty(mp3UrlString)) {// 判断录音是否为空
                play.setImageResource(R.drawable.s_btnplay_play);
                play.setVisibility(View.VISIBLE);
                play.setTag(2);
                if (type.equals("StuDoWork")) {

                    // `uploadHomeworkBean` comes from the base holder. With an answer it is built
                    // from the stored data; without one it is a blank object, and `onSuccess`
                    // later fills it.
                    uploadHomeworkBean = UploadHomeworkBean
                            .getNoNullUploadHomeworkBean(question);
                }
            }
            // 如果录音地址为空，就要新建上传对象
            else {
                uploadHomeworkBean = UploadHomeworkBean
                        .getNullUploadHomeworkBean(question);
            }

        }

        // Each sub-question becomes one row of the list. Row 0 gets its own centered layout in the
        // adapter.
        contentListViewAdapater = new ContentListViewAdapater(context);
        contentListViewAdapater.setList(question.getSmallQuestions());
        contentListView.setAdapter(contentListViewAdapater);

        if (smallQuestion.getStuAnswer() != null) {
            mp3UrlString = smallQuestion.getStuAnswer().getAnswer();
        }

        if (type.equals("StuDoWork") && !(StringUtils.isEmpty(mp3UrlString))) {
            play.setImageResource(R.drawable.s_btnplay_play);
            play.setVisibility(View.VISIBLE);
            play.setTag(2);
        }

        // In the recording modes a StuDoWork answer shows the smile result and hides the record
        // hint. Reaching the else branch resets to the record prompt.
        if (type.equals("StuDoWork") || type.equals("reDone") || type.equals("Exercise")) {
            if (type.equals("StuDoWork") && !StringUtils.isEmpty(mp3UrlString)) {
                imageView_expression.setImageResource(R.drawable.exercise_result_smile);
                relativeLayout_result.setVisibility(View.VISIBLE);
                textView_encourage.setText(context.getResources().getString(R.string.more_than_eighty));
                textView_encourage.setTextColor(Color.rgb(141, 191, 122));
                tv_record.setVisibility(View.GONE);
                smallQuestion.setFinish(true);
            } else {
                relativeLayout_result.setVisibility(View.GONE);
                tv_record.setVisibility(View.VISIBLE);
            }
        }

        // Shows the question's wrong rate as a percentage on the cry face instead of a result.
        if (type.equals("hightWrongLook")) {
            relativeLayout_result.setVisibility(View.VISIBLE);
            tv_record.setVisibility(View.GONE);
            textView_encourage.setTextColor(Color.rgb(225, 144, 131));
            imageView_expression.setBackgroundResource(R.drawable.exercise_result_cry);
            textView_encourage.setText("错误率：" + smallQuestion.getWrongRate() + "%");
        }

        // Detail modes turn the record button into a replay button (tag 3). TeaDetail shows the
        // score button only when there is a student answer to score.
        if (type.equals("TeaDetail") || type.equals("StuDetails")) {
            record.setImageResource(R.drawable.s_btnplay_play);
            record.setTag(3);
            tv_record.setVisibility(View.GONE);
            relativeLayout_result.setVisibility(View.VISIBLE);
            if (type.equals("TeaDetail")) {
                if (smallQuestion.getStuAnswer() == null) {
                } else {
                    setsorce.setVisibility(View.VISIBLE);
                }
            }
            if (smallQuestion.getStuAnswer() == null) {
                rl_sorce.setVisibility(View.GONE);
                imageView_expression.setImageResource(R.drawable.exercise_result_cry);
                textView_encourage.setText(context.getResources().getString(R.string.unfinished));
                textView_encourage.setTextColor(Color.rgb(225, 144, 131));
            } else if (smallQuestion.getStuAnswer() != null && Integer.parseInt(smallQuestion.getStuAnswer().getStuScore()) != -1) {
                StuSorce(Integer.parseInt(smallQuestion.getStuAnswer().getStuScore()));
            } else if (smallQuestion.getStuAnswer() != null && Integer.parseInt(smallQuestion.getStuAnswer().getStuScore()) == -1) {
                imageView_expression.setImageResource(R.drawable.exercise_result_smile);
                textView_encourage.setText(context.getResources().getString(R.string.more_than_eighty));
                textView_encourage.setTextColor(Color.rgb(141, 191, 122));
            }
        }
    }

    /**
     * Maps a score to a face and message: 0–59 cry with below_sixty, 60–79 smile with
     * sixty_to_eighty, 80–99 smile with more_than_eighty, 100 smile with full_marks. For example,
     * 75 shows sixty_to_eighty. A score outside 0–100 updates the number but leaves the face and
     * message unchanged.
     */
    private void StuSorce(int number) {
        rl_sorce.setVisibility(View.VISIBLE);
        tv_sorce.setText("" + number);
        textView_encourage.setTextColor(Color.rgb(141, 191, 122));
        if (number >= 0 && number < 60) {
            imageView_expression.setBackgroundResource(R.drawable.exercise_result_cry);
            textView_encourage.setText(getContext().getResources().getString(R.string.below_sixty));
        } else if (number >= 60 && number < 80) {
            imageView_expression.setBackgroundResource(R.drawable.exercise_result_smile);
            textView_encourage.setText(getContext().getResources().getString(R.string.sixty_to_eighty));
        } else if (number >= 80 && number < 100) {
            imageView_expression.setBackgroundResource(R.drawable.exercise_result_smile);
            textView_encourage.setText(getContext().getResources().getString(R.string.more_than_eighty));
        } else if (number == 100) {
            imageView_expression.setBackgroundResource(R.drawable.exercise_result_smile);
            textView_encourage.setText(getContext().getResources().getString(R.string.full_marks));
        }
    }

    /**
     * Posts the teacher's score, with a blocking progress dialog, and updates the display only
     * after the server confirms. The score range was already checked by the dialog that calls
     * this.
     */
    private void setSorce(final int score) {
        Loading("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("StuTaskID", SharedPreferencesUtil.getStuTaskID()); // 作业ID
        params.addBodyParameter("QuestionID", question.getQuestionID()); // ID
        params.addBodyParameter("ParentID", smallQuestion.getParentID()); // 父ID
        params.addBodyParameter("StuScore", String.valueOf(score)); // 分数.
        // Uses its own anonymous callback, so this reply never goes through the tag switch in
        // `onSuccess`/`onFail`.
        MyHttpUtils.getInstence(context).send(
                HttpRequest.HttpMethod.POST, Config.CorrectQuestion, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        disMissDialog();
                        // The failure text is compared with the timeout exception's class name to
                        // choose between the timeout toast and the generic failure toast.
                        if (arg1.equals("java.net.SocketTimeoutException")) {
                            Toast_Util.ToastTisString(context, "网络连接超时");
                        } else {
                            Toast_Util.ToastTisString(context, "网络连接失败");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        disMissDialog();
                        try {
                            JSONObject data = new JSONObject(responseInfo.result);
                            // On Success the same thresholds as `StuSorce` are applied to the
                            // submitted score. On a false Success the server's Message is shown,
                            // and unparsable JSON shows a retry toast.
                            if (data.getBoolean("Success")) {
                                rl_sorce.setVisibility(View.VISIBLE);
                                tv_sorce.setText("" + score);
                                textView_encourage.setTextColor(Color.rgb(141, 191, 122));
                                if (score >= 0 && score < 60) {
                                    imageView_expression.setBackgroundResource(R.drawable.exercise_result_cry);
                                    textView_encourage.setText(getContext().getResources().getString(R.string.below_sixty));
                                } else if (score >= 60 && score < 80) {
                                    imageView_expression.setBackgroundResource(R.drawable.exercise_result_smile);
                                    textView_encourage.setText(getContext().getResources().getString(R.string.sixty_to_eighty));
                                } else if (score >= 80 && score < 100) {
                                    imageView_expression.setBackgroundResource(R.drawable.exercise_result_smile);
                                    textView_encourage.setText(getContext().getResources().getString(R.string.more_than_eighty));
                                } else if (score == 100) {
                                    imageView_expression.setBackgroundResource(R.drawable.exercise_result_smile);
                                    textView_encourage.setText(getContext().getResources().getString(R.string.full_marks));
                                }
                            } else {
                                Toast_Util.ToastString(context, data.get("Message")
                                        .toString());
                            }
                        } catch (JSONException e) {
                            Toast_Util.ToastString(context, "网络不好，重新提交一次");
                        }
                    }
                });
    }

    /**
     * 点击分页停掉所有播放
     */
    @Override
    public boolean onResult() {
        // Called when the pager moves away. In the recording modes, playback stops; an active
        // recording is paused, merged and uploaded with a dialog (readState 1); a paused take with
        // segments is uploaded silently.
        if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
            MediaPlayerUtil.stop();
            imageButton_voice.setTag(0);
            reduction();
            if ((int) record.getTag() == 1) {
                readState = 1;
                PauseRecordState();
            } else if ((int) record.getTag() == 0) {
                if (recordNum > 0) {
                    mTag = "";
                    commitRecord(mTag);
                }
            }
        }
        // Reports whether the question now counts as finished. Note that uploads started above
        // finish asynchronously, after this value is returned.
        return question.isFinish();
    }

    /**
     * 滑动停止所有播放
     */
    @Override
    public void onState(boolean isStay) {
        // When the page is no longer shown, playback stops. Detail modes reset the replay button,
        // and recording modes reset the play button and merge any recording still running.
        super.onState(isStay);
        imageButton_voice.setTag(0);
        if (!isStay) {
            MediaPlayerUtil.stop();
            imageButton_voice.setTag(0);
            if (type.equals("TeaDetail") || type.equals("StuDetails")) {
                record.setImageResource(R.drawable.s_btnplay_play);
                record.setTag(3);
            } else if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
                setPlayBtnToStop();
                saveRecord();
            }
        }
    }

    /**
     * 如果滑动的时候 正在录音 保留正在录音状态
     */
    public void saveRecord() {
        // Only acts while a recording is active and at least one segment exists. The inner tag
        // check repeats the outer one.
        if (recordNum > 0 && (int) record.getTag() == 1) {
            try {
                if ((int) record.getTag() == 1) {
                    RecordMergen();
                }
            } catch (Exception e) {
                setRecordPause();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imageButton_voice:
                // Pauses any recording or playback first, so the prompt audio never plays over the
                // microphone or the student's own take.
                PauseRecordState();
                FrameView.getInstance(imageButton_voice);
                int tag = (int) imageButton_voice.getTag();
                if (tag == 0) {
                    imageButton_voice.setTag(1);
                    FrameView.getInstance(imageButton_voice);
                    // Downloads the prompt audio first. On success it posts 17895721 through
                    // `mHandler`, and `handleMessage` then calls `playAudia`. Download failures
                    // are ignored, leaving the tag at 1.
                    MediaPlayerUtil.doalAudioFormIntenet2(getContext(), question.getUnitID(), question.getMp3Url(), new LoadCallBack<Boolean>() {
                        @Override
                        public void onLoading(long count, long current, boolean isUploading, int code) {

                        }

                        @Override
                        public void onSuccess(int code) {
                            mHandler.sendEmptyMessage(17895721);
                        }

                        @Override
                        public void onFailure(int code) {

                        }
                    });
                } else {
                    // A second tap while the tag is 1 stops playback and the animation.
                    MediaPlayerUtil.stop();
                    FrameView.stop();
                    imageButton_voice.setTag(0);
                }
                break;
            // 设置分数
            case R.id.setsorce:// 弹出自定义分数输入框
                // Disabled so repeated taps cannot stack dialogs; the confirm and cancel buttons
                // re-enable it. Without `mActivity`, no dialog is shown and the button stays
                // disabled.
                setsorce.setEnabled(false);
                Dialog dialog = null;
                if (mActivity != null) {
                    dialog = new Dialog(mActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);// 控制点击屏幕不能取消
                    dialog.show();

                    //自定义宽度
                    Window dialogWindow = dialog.getWindow();

                    // A transparent background plus a window width equal to the screen width lets
                    // the custom layout span the full screen width.
                    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    WindowManager windowManager = mActivity.getWindowManager();
                    DisplayMetrics displayMetrics = new DisplayMetrics();    // 获取屏幕宽、高
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);

                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                    lp.width = displayMetrics.widthPixels;    // 宽度为屏幕宽度
                    dialog.getWindow().setAttributes(lp);    // 设置生效

                    final Dialog dialogf = dialog;
                    dialog.getWindow().setContentView(R.layout.s_dialog_tea_setscore);//把自定义的布局填进窗口
                    final EditText setSorceEdt = (EditText) dialogWindow.findViewById(R.id.edt_setsorce);
                    setSorceEdt.requestFocus();
                    Button confirmBtn = (Button) dialogWindow.findViewById(R.id.button_confirm);
                    // 设置按钮监听
                    confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            setsorce.setEnabled(true);
                            dialogf.dismiss();
                            // An empty field closes the dialog silently. Non-digit text shows the
                            // integer toast, and digits outside 0–100 show the range toast; only
                            // valid scores reach `setSorce`.
                            if (!StringUtils.isEmpty(setSorceEdt.getText().toString())) {
                                if (isNumeric(setSorceEdt.getText().toString())) {
                                    if ((Integer.valueOf(setSorceEdt.getText().toString()) <= 100 && 0 <= Integer.valueOf(setSorceEdt.getText().toString()))) {
                                        setSorce(Integer.valueOf(setSorceEdt.getText().toString()));
                                    } else {
                                        Toast_Util.ToastString(context, "请输入0-100的分数");
                                    }
                                } else {
                                    Toast_Util.ToastString(context, "请输入整数分数");
                                }
                            }
                        }

                        // Accepts only the digits 0–9, so "-5" or "7.5" are rejected. The pattern
                        // also matches an empty string, which the emptiness check above already
                        // excludes.
                        private boolean isNumeric(String str) {
                            Pattern pattern = Pattern.compile("[0-9]*");
                            Matcher isNum = pattern.matcher(str);
                            if (!isNum.matches()) {
                                return false;
                            }
                            return true;
                        }
                    });
                    Button cancelBtn = (Button) dialogWindow.findViewById(R.id.button_cancel);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            setsorce.setEnabled(true);
                            dialogf.dismiss();
                        }
                    });
                }
                break;
            case R.id.record:
                // Dispatches on the record tag. Tag 2 resets `recordNum` to 0 so a new take starts
                // again at segment 1 and overwrites the earlier files.
                switch ((int) record.getTag()) {
                    case 0:
                        RecordingState(); // 录音准备状态
                        break;
                    case 1:
                        readState = 0;
                        PauseRecordState(); // 录音状态
                        break;
                    case 2:
                        recordNum = 0;
                        RecordingState();
                        break;
                    case 3:
                        recordBtnPlayingState();
                        break;
                    case 4:
                        recodBtnStopState();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.finish:
                MediaPlayerUtil.stop();
                imageButton_voice.setTag(0);
                reduction();
                // While recording, Finish pauses with readState 1, which merges and then uploads
                // with a dialog. When paused with segments it uploads directly; with none it shows
                // a toast and does nothing else.
                if ((int) record.getTag() == 1) {
                    readState = 1;
                    PauseRecordState();
                } else if ((int) record.getTag() == 0) {
                    if (recordNum > 0) {
                        mTag = "正在上传录音";
                        commitRecord(mTag);
                    } else {
                        Toast_Util.ToastString(context, "你还没开始录音哦！");
                    }
                }
                break;
            case R.id.play:
                MediaPlayerUtil.stop();
                imageButton_voice.setTag(0);
                reduction();
                // Tag 0 plays the local file for the current `recordNum`, which after a merge is
                // the merged file. Completion sets the tag back to 0.
                if ((int) play.getTag() == 0) {
                    play.setImageResource(R.drawable.replay_pressed);
                    play.setTag(1);
                    // 播放SDCard卡里的录音文件
                    MediaPlayerUtil.playFromSdCard(context, FileUtils.getRecordFilePathString(smallQuestion.getQuestionID(), SharedPreferencesUtil.getStuTaskID()
                            + SharedPreferencesUtil.getUserID() + String.valueOf(recordNum) + musicString));
                    MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            play.setImageResource(R.drawable.s_btnplay_play);
                            play.setTag(0);
                        }
                    });
                } else if ((int) play.getTag() == 1) {
                    play.setImageResource(R.drawable.s_btnplay_play);
                    if (recordNum > 0) {
                        play.setTag(0);
                    } else {
                        play.setTag(2);
                    }
                } else if ((int) play.getTag() == 2) {
                    // Tag 2 streams the uploaded answer from `mp3UrlString`, and completion
                    // returns to tag 2.
                    play.setImageResource(R.drawable.replay_pressed);
                    play.setTag(1);
                    // 播放网络上的录音文件
                    MediaPlayerUtil.playFromIntenet(context, mp3UrlString);
                    MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            play.setImageResource(R.drawable.s_btnplay_play);
                            play.setTag(2);
                        }
                    });
                }
                break;
        }
    }

    /**
     * 停止播放学生录音
     */
    private void recodBtnStopState() {
        // Tag 4 means the replay is running. Stopping it returns the button to tag 3 so the next
        // tap replays again.
        MediaPlayerUtil.stop();
        imageButton_voice.setTag(0);
        reduction();
        record.setImageResource(R.drawable.s_btnplay_play);
        record.setTag(3);
    }

    /**
     * 播放学生上传的录音
     */
    private void recordBtnPlayingState() {
        // With no uploaded URL the tag stays 3 and nothing plays. Otherwise it streams the answer
        // and moves to tag 4 until completion resets it to 3.
        MediaPlayerUtil.stop();
        imageButton_voice.setTag(0);
        reduction();
        if (!StringUtils.isEmpty(mp3UrlString)) {
            record.setImageResource(R.drawable.replay_pressed);
            MediaPlayerUtil.playFromIntenet(context, mp3UrlString);
            MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    record.setImageResource(R.drawable.s_btnplay_play);
                    record.setTag(3);
                }
            });
            record.setTag(4);
        }
    }

    /**
     * 录音暂停
     */
    private void PauseRecordState() {
        // Detail modes just reset the replay button. Recording modes stop the recorder, merge and
        // upload when tag 1 is set; otherwise they only stop local playback if the play tag is 1.
        if (type.equals("TeaDetail") || type.equals("StuDetails")) {
            record.setImageResource(R.drawable.s_btnplay_play);
            record.setTag(3);
        } else {
            if ((int) record.getTag() == 1) {
                setRecordPause();
                RecordMergen();
                setPlayBtnToStop();
            } else if ((int) play.getTag() == 1) {
                setPlayBtnToStop();
            }
        }
    }

    /**
     * 录音文件上传
     */
    private void commitRecord(String commitString) {
        // An empty text uploads without a progress dialog. Either way, the file at the current
        // `recordNum` is posted as the "File" part.
        if (!StringUtils.isEmpty(commitString)) {
            Loading(commitString);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("File", new File(FileUtils
                .getRecordFilePathString(
                        smallQuestion.getQuestionID(),
                        SharedPreferencesUtil.getStuTaskID()
                                + SharedPreferencesUtil.getUserID()
                                + String.valueOf(recordNum) + musicString)));

        MyHttpUtils myHttpUtils = MyHttpUtils.getMyHttpUtils(context);
        // The URL is reused as the callback tag, so the reply is handled in the upload case of
        // `onSuccess`/`onFail`.
        myHttpUtils.send(context, "http://homework.example//api/Account/UploadAvatar", params,
                "http://homework.example//api/Account/UploadAvatar", this);
    }

    /**
     * 加载界面
     *
     * @param commitString
     */
    private void Loading(String commitString) {
        // Creates a fresh non-cancelable dialog each call. Without `mActivity`, nothing is shown
        // and `dialog` keeps its old value.
        if (mActivity != null) {
            dialog = new MyProgressDialog(mActivity, commitString);
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    /**
     * 关闭加载
     */
    private void disMissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    // 录音暂停状态
    public void setRecordPause() {

        // Switches the view from the recording picture back to the text, and returns the button to
        // tag 0 so the next tap records the following segment.
        picture.setVisibility(View.INVISIBLE);
        y22_content_ll.setVisibility(View.VISIBLE);
        tv_record.setText("录音暂停");

        record.setImageResource(R.drawable.s_record_exercise);

        // Finish is revealed only once at least one segment exists.
        if (recordNum != 0) {
            finish.setVisibility(View.VISIBLE);
        }

        record.setTag(0);// 录音准备状态
        // If stopping the recorder throws, the count is stepped back so the failed segment is not
        // used as a file name later.
        try {
            MediaPlayerUtil.stopRecord();
        } catch (Exception e) {
            --recordNum;
        }

    }

    // 合并分段录音并提交
    private void RecordMergen() {
        // Stops the recorder first. With 0 or 1 segments no merge is needed, and the single file
        // at `recordNum` is uploaded as it is.
        setRecordPause();
        int frontNum = recordNum - 1;

        // Blocks taps on the record button while merging and starting the upload; it is made
        // clickable again at the end.
        record.setClickable(false);
        // 只有一段录音时不合并
        if ((recordNum == 1)||(recordNum == 0)) {
            setRecordPause();
        }
        // 多段录音合并
        else {
            // Passes the paths for segments n-1, n and n+1, and the count moves to n+1. For
            // example, with `recordNum` at 2 it passes 1.amr, 2.amr and 3.amr, leaving `recordNum`
            // at 3, so later playback and upload use 3.amr.
            MediaPlayerUtil.MerRecord(FileUtils
                            .getRecordFilePathString(
                                    smallQuestion.getQuestionID(),
                                    SharedPreferencesUtil.getStuTaskID()
                                            + SharedPreferencesUtil.getUserID()
                                            + String.valueOf(frontNum) + musicString),
                    FileUtils.getRecordFilePathString(
                            smallQuestion.getQuestionID(),
                            SharedPreferencesUtil.getStuTaskID()
                                    + SharedPreferencesUtil.getUserID()
                                    + String.valueOf(recordNum) + musicString),
                    FileUtils.getRecordFilePathString(
                            smallQuestion.getQuestionID(),
                            SharedPreferencesUtil.getStuTaskID()
                                    + SharedPreferencesUtil.getUserID()
                                    + String.valueOf(++recordNum) + musicString)

            );

        }

        // 做作业或错题重做时上传录音
        if (type.equals("StuDoWork") || type.equals("reDone")) {
            // readState 0 uploads silently with an empty `mTag`, so `onSuccess` does not switch to
            // the result panel. Any other value shows the progress text and later the result
            // panel.
            if (readState == 0) {
                mTag = "";
                commitRecord(mTag);
            } else {
                mTag = "正在上传录音";
                commitRecord(mTag);
            }
        }
        // 其他情况直接显示结果
        else {
            // Modes that do not upload, such as Exercise, show the smile result right away.
            relativeLayout_result.setVisibility(View.VISIBLE);
            imageView_expression.setImageResource(R.drawable.exercise_result_smile);
            textView_encourage.setText(context.getResources().getString(R.string.more_than_eighty));
            textView_encourage.setTextColor(Color.rgb(141, 191, 122));
        }

        record.setClickable(true);

    }

    /**
     * After stopping playback, the play button is pointed at the best source: local segments give
     * tag 0, a remote answer outside detail modes gives tag 2, and detail modes reset the record
     * button instead.
     */
    private void setPlayBtnToStop() {
        MediaPlayerUtil.stop();
        imageButton_voice.setTag(0);
        reduction();
        if (recordNum > 0) {
            play.setImageResource(R.drawable.s_btnplay_play);
            play.setVisibility(View.VISIBLE);
            play.setTag(0);
        } else if (!(StringUtils.isEmpty(mp3UrlString))
                && !type.equals("TeaDetail") && !type.equals("StuDetails")) {
            play.setImageResource(R.drawable.s_btnplay_play);
            play.setVisibility(View.VISIBLE);
            play.setTag(2);
        } else if (type.equals("TeaDetail") || type.equals("StuDetails")) {
            record.setImageResource(R.drawable.s_btnplay_play);
            record.setTag(3);
        }
    }

    /**
     * Stops all playback, then starts recording into the next segment file. It hides the text in
     * favor of the picture, hides the play button and result panel, and sets tag 1.
     */
    private void RecordingState() {
        MediaPlayerUtil.stop();
        imageButton_voice.setTag(0);
        reduction();
        // The pre-increment means a fresh question records into segment 1, and each resume after a
        // pause records into the next free number.
        MediaPlayerUtil.record(FileUtils.getRecordFilePathString(
                smallQuestion.getQuestionID(),
                SharedPreferencesUtil.getStuTaskID()
                        + SharedPreferencesUtil.getUserID()
                        + String.valueOf(++recordNum) + musicString));

        picture.setVisibility(View.VISIBLE);
        y22_content_ll.setVisibility(View.INVISIBLE);
        record.setImageResource(R.drawable.replay_pressed);
        play.setVisibility(View.GONE);
        finish.setVisibility(View.VISIBLE);
        relativeLayout_result.setVisibility(View.INVISIBLE);
        tv_record.setVisibility(View.VISIBLE);
        tv_record.setText("录音中...");
        record.setTag(1);// 正在录音状态
    }

    /**
     * Routes failures by tag. A recording upload failure closes the dialog and shows a timeout or
     * failure toast. Save failures leave `finish` hidden or change the hint text to ask for a
     * retry.
     */
    @Override
    public void onFail(HttpException error, String msg, String tag) {
        switch (tag) {
            case "http://homework.example//api/Account/UploadAvatar": // 录音
                disMissDialog();
                if (msg.equals("java.net.SocketTimeoutException")) {
                    Toast_Util.ToastTisString(context, "网络连接超时");
                } else {
                    Toast_Util.ToastTisString(context, "网络连接失败");
                }
                break;
            case "http://homework.example//api/StudentTask/SaveStuAnswer": // 保存作业
                // The question model's string is used as the log tag.
                Log.e(smallQuestion.getQuestionModel().toString(), "保存作业失败");
                if (!StringUtils.isEmpty(mp3UrlString)) {
                    tv_record.setText("点击完成重新上传");
                    finish.setVisibility(View.GONE);
                }
                break;
            case "http://homework.example//api/StudentTask/SaveStuWrongQue":
                Log.e("SavaReDoAnswer", "错题重做提交失败:" + msg);
                tv_record.setText("点击完成重新上传");
                break;
        }
    }

    /**
     * The recording upload reply carries Success and, in Data, the stored file URL. That URL
     * becomes `mp3UrlString` before any mode-specific saving.
     */
    @Override
    public void onSuccess(String result, String tag) {
        switch (tag) {
            case "http://homework.example//api/Account/UploadAvatar": // 录音
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getBoolean("Success")) {
                        disMissDialog();
                        String recordUrl = json.getString("Data");
                        mp3UrlString = recordUrl;

                        if (type.equals("StuDoWork")) { // 做作业的
                            question.setFinish(true);
                            // The spend time accumulates across uploads. For example, a stored
                            // SpendTime of "30" plus 12 seconds since the last timer start saves
                            // 42.
                            uploadHomeworkBean.setUploadHomeworkBean(mp3UrlString,
                                    -1, Integer.parseInt(uploadHomeworkBean
                                            .getSpendTime())
                                            + DateDiff.getSeconds(), 1);
                            // 保存作业
                            if (localHomeworkBean == null) {
                                localHomeworkBean = new HomeworkBean(
                                        question.getQuestionID(),
                                        question.getParentID(), mp3UrlString, -1,
                                        uploadHomeworkBean.getSpendTime(), 1,
                                        uploadHomeworkBean.getAnswerDate(), "0");
                            } else {
                                localHomeworkBean.setHomeworkBean(mp3UrlString,
                                        -1, uploadHomeworkBean.getSpendTime(), 1, "0");
                            }
                            // Restarts the timer so the next upload only adds the seconds spent
                            // after this one.
                            DateDiff.setStartTime();
                            DataBaseUtil.insertQuestionBean(context,
                                    localHomeworkBean);
                        }
                        //保存错题
                        else if (type.equals("reDone")) {

                            //错题重做上传的方法
                            Message msg = Message.obtain();
                            msg.what = 17895715;
                            Bundle bundle = new Bundle();
                            bundle.putString("url", recordUrl);
                            bundle.putString("commitString", mTag);
                            msg.obj = bundle;
                            mHandler.sendMessage(msg);
                        }

                        // 上传录音
                        if (!StringUtils.isEmpty(mTag)) {
                            tv_record.setVisibility(View.INVISIBLE);
                            finish.setVisibility(View.INVISIBLE);
                            relativeLayout_result.setVisibility(View.VISIBLE);
                            imageView_expression.setImageResource(R.drawable.exercise_result_smile);
                            textView_encourage.setText(context.getResources().getString(R.string.more_than_eighty));
                            textView_encourage.setTextColor(Color.rgb(141, 191, 122));
                            record.setTag(2);
                            smallQuestion.setFinish(true);
                        }
                    } else {
                        disMissDialog();
                        Toast_Util.ToastString(context, json.getString("Message").toString());
                    }
                } catch (JSONException e1) {
                    disMissDialog();
                    Toast_Util.ToastTisString(context, "上传录音文件失败");
                }
                break;
            case "http://homework.example//api/StudentTask/SaveStuAnswer": //保存答案
                // Marks the question finished on any reply, without parsing the result. The result
                // panel is shown only when a URL exists.
                smallQuestion.setFinish(true);
                if (!StringUtils.isEmpty(mp3UrlString)) {
                    finish.setVisibility(View.INVISIBLE);
                    tv_record.setVisibility(View.INVISIBLE);
                    relativeLayout_result.setVisibility(View.VISIBLE);
                    imageView_expression.setImageResource(R.drawable.exercise_result_smile);
                    textView_encourage.setText(context.getResources().getString(R.string.more_than_eighty));
                    textView_encourage.setTextColor(Color.rgb(141, 191, 122));
                    record.setTag(2);
                }
                break;
            case "http://homework.example//api/StudentTask/SaveStuWrongQue":
                Log.e("SubmitStuAnswer", "提交信息" + result);
                // The wrong-question reply is parsed for Success. Each outcome sets a different
                // hint text, and only success marks the question finished.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Success")) {
                        Log.e("SavaReDoAnswer", "错题重做提交成功" + jsonObject.get("Message"));
                        tv_record.setText("上传成功");
                        smallQuestion.setFinish(true);
                    } else {
                        Log.e("SavaReDoAnswer", "错题重做提交失败" + jsonObject.get("Message"));
                        tv_record.setText("重新拍照上传答案");
                    }
                } catch (JSONException e) {
                    Log.e("SavaReDoAnswer", "错题重做提交异常");
                    tv_record.setText("点击完成重新上传");
                }
                break;
        }
    }

    /**
     * Binds one row per sub-question. It turns the row's text into a list of character cells (with
     * attached punctuation) and a parallel pinyin list, sizes the row's grid, and hands both lists
     * to a new `SectionContentAdater`.
     */
    class ContentListViewAdapater extends S_ListItemAdapter<Question> {

        /**
         * Holds the holder for the row currently being bound; it is reassigned on each `getView`
         * call.
         */
        private sectionHolder sHolder;
        /**
         * The index of the row bound most recently. `SectionContentAdater` reads it to center row
         * 0's plain text.
         */
        private int mPosition;

        public ContentListViewAdapater(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Reuses the recycled row view and its holder when available; otherwise it inflates a
            // new one and stores its grid.
            if (view == null) {
                view = inflater.inflate(R.layout.item_y22_lv, viewGroup, false);
                sHolder = new sectionHolder();
                sHolder.y22_gv = (GridView) view.findViewById(R.id.y22_gv);

                view.setTag(sHolder);
            } else {
                sHolder = (sectionHolder) view.getTag();
            }
            mPosition = position;
            ArrayList<String> pinyinList = new ArrayList<>();
            // Runs of spaces in the pinyin line are collapsed to one before punctuation is
            // stripped.
            String secondContentString = myList.get(position).getSecondContent();
            if (!StringUtils.isEmpty(secondContentString)) {
                secondContentString = myList.get(position).getSecondContent().replaceAll(" +", " ");
            }
            String chinesString = myList.get(position).getQuestionContent();
            ArrayList<String> chineseList = new ArrayList<>();
            int TemPosition;
            int empyPosition = 0;
            if (!StringUtils.isEmpty(secondContentString)) {
                Matcher matcher = pattern.matcher(secondContentString);
                secondContentString = matcher.replaceAll("");

                TemPosition = 0;
                // Takes up to one token per character. For "chūn mián bù" with 3 characters, i=0
                // adds "chūn", i=1 cuts past the space and adds "mián", and i=2 finds no space,
                // adds "bù" and stops.
                for (int i = 0; i < chinesString.length(); i++) {

                    if (i == 0) {
                        secondContentString = secondContentString.substring(empyPosition);
                    } else {
                        secondContentString = secondContentString.substring(empyPosition + 1);
                    }
                    empyPosition = secondContentString.indexOf(" ");
                    if (empyPosition < 0) {
                        pinyinList.add(secondContentString);
                        break;
                    } else {
                        pinyinList.add(secondContentString.substring(TemPosition, empyPosition));
                    }
                }
            }

            // Turns escaped and "/n" line breaks into "<br/>", collapses spaces, changes the
            // full-width comma to "," and trims.
            chinesString = chinesString.replaceAll("\\\\n", "<br/>")
                    .replaceAll("\\/n", "<br/>")
                    .replaceAll(" +", " ").replaceAll("，", ",").trim();
            // Plain rows after the first are indented. With pinyin, two leading spaces become two
            // cells, and two blank pinyin entries are inserted so the tokens still line up.
            // Without pinyin, four spaces are added.
            if (StringUtils.isEmpty(contentType) && position != 0) {
                StringBuilder sb = new StringBuilder();
                if (pinyinList.size() != 0 && position != 0) {
                    sb.append("  ");
                    pinyinList.add(0, " ");
                    pinyinList.add(0, " ");
                } else if (pinyinList.size() == 0 && position != 0) {
                    sb.append("    ");
                }
                sb.append(chinesString);
                chinesString = sb.toString();

            }
            String temString;
            // Counts "*" marks in song layout. For "床前*明月" there is one mark, so praghNum is 2.
            if (!StringUtils.isEmpty(contentType) && songType == 1) {

                praghNum = 1;
                for (int j = 0; j < chinesString.length(); j++) {
                    temString = chinesString.substring(j, j + 1);
                    if ("*".equals(temString)) {
                        praghNum++;
                    }
                }
            }

            // Groups characters into cells. For "床前*明月," the result is ["床", "前", "*明", "月,"]: "*"
            // opens a cell that absorbs "明", and the trailing "," joins "月".
            for (int i = 0; i < chinesString.length(); i++) {
                temString = chinesString.substring(i, i + 1);
                if (regStrings.contains(temString)) {
                    // 后置标点并入前一个字
                    StringBuilder sb = new StringBuilder();
                    if (chineseList.size() != 0) {
                        sb.append(chineseList.get(chineseList.size() - 1));
                    }
                    sb.append(temString);
                    if (chineseList.size() != 0) {
                        chineseList.set(chineseList.size() - 1, sb.toString());
                    } else {
                        chineseList.add(sb.toString());
                    }
                } else if (regStrings2.contains(temString)) {
                    StringBuilder sb = new StringBuilder();
                    if (chineseList.size() != 0 && regStrings2.contains(chineseList.get(chineseList.size() - 1))) {
                        sb.append(chineseList.get(chineseList.size() - 1));
                        sb.append(temString);
                        chineseList.set(chineseList.size() - 1, sb.toString());
                    } else {
                        chineseList.add(temString);
                    }
                } else if (chineseList.size() != 0 && regStrings2.contains(chineseList.get(chineseList.size() - 1))) {
                    String s = chineseList.get(chineseList.size() - 1);
                    chineseList.set(chineseList.size() - 1, s + temString);
                } else {
                    chineseList.add(temString);
                }
            }
            if (!StringUtils.isEmpty(contentType) && "*".equals(contentType)) {
                if (songType == 1) {
                    LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
                    // Fixed width per row. For a 1000 px container, 4 cells and praghNum 2:
                    // 1000/10*4/2+140 = 340 px, with 4/2 = 2 columns. Integer division truncates
                    // at each step.
                    paramss.width = y22_content_ll.getWidth() / 10 * chineseList.size() / praghNum + 140;
                    sHolder.y22_gv.setLayoutParams(paramss);
                    if (pinyinList.size() == 0) {
                        sHolder.y22_gv.setNumColumns(1);
                    } else {
                        sHolder.y22_gv.setNumColumns(chineseList.size() / praghNum);

                    }
                } else {
                    LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
                    paramss.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    sHolder.y22_gv.setLayoutParams(paramss);
                    // Rows without pinyin use a single column, because `SectionContentAdater` then
                    // shows the whole text in one cell.
                    if (pinyinList.size() == 0) {
                        sHolder.y22_gv.setNumColumns(1);
                    } else {
                        sHolder.y22_gv.setNumColumns(7);
                    }
                }

            } else {
                // Plain rows after the first without pinyin span the width in one column. Other
                // plain rows use seven columns.
                if (position != 0 && pinyinList.size() == 0) {
                    LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
                    paramss.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    sHolder.y22_gv.setLayoutParams(paramss);
                    sHolder.y22_gv.setNumColumns(1);
                } else {
                    LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
                    paramss.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    sHolder.y22_gv.setLayoutParams(paramss);
                    sHolder.y22_gv.setNumColumns(7);
                }
            }
            // Row 0 overrides the choices above: the width grows with the cell count (container
            // width/10 per cell, plus 100), and there is one column per cell, or one column
            // without pinyin.
            if (position == 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sHolder.y22_gv.getLayoutParams();
                params.width = y22_content_ll.getWidth() / 10 * chineseList.size() + 100;
                sHolder.y22_gv.setLayoutParams(params);
                if (pinyinList.size() == 0) {
                    sHolder.y22_gv.setNumColumns(1);
                } else {
                    sHolder.y22_gv.setNumColumns(chineseList.size());
                }
            }

            // A new grid adapter is made on every bind, so recycled rows never keep the previous
            // row's lists.
            SectionContentAdater sectionContentAdater = new SectionContentAdater(chineseList, pinyinList, sHolder.y22_gv);
            sHolder.y22_gv.setAdapter(sectionContentAdater);
            return view;
        }

        class sectionHolder {

            private GridView y22_gv;
        }

        /**
         * Shows each cell as a character with its leading and trailing marks in separate views and
         * its pinyin above. When no pinyin exists, it shows the whole row as one text.
         */
        class SectionContentAdater extends BaseAdapter {

            private ArrayList<String> chineseList;
            private ArrayList<String> pinyinList;
            GridView y22_gv;
            int frontempyPosition = 0;
            int lastEmpyPosition = 0;

            public SectionContentAdater(ArrayList<String> chineseList, ArrayList<String> pinyinList, GridView y22_gv) {
                this.chineseList = chineseList;
                this.pinyinList = pinyinList;
                this.y22_gv = y22_gv;

            }

            @Override
            public int getCount() {

                // Without pinyin the grid shows one item holding the joined text; otherwise it
                // shows one item per cell.
                return pinyinList.size() == 0 ? 1 : chineseList.size();
            }

            @Override
            public Object getItem(int postion) {
                return pinyinList.size() == 0 ? chineseList : chineseList.get(postion);
            }

            @Override
            public long getItemId(int postion) {
                return postion;
            }

            @Override
            public View getView(int postion, View converView, ViewGroup viewGroup) {
                TextHolder textHolder;
                if (converView == null) {
                    // The fonts are applied once when the cell view is created, using the question
                    // model, and recycled views keep them.
                    converView = inflater.inflate(
                            R.layout.item_y22_lv_section, viewGroup, false);
                    textHolder = new TextHolder();
                    textHolder.chinesTextView = (TextView) converView.findViewById(R.id.text_chines);
                    textHolder.pinyinTextView = (TextView) converView.findViewById(R.id.text_pingyin);
                    textHolder.frontPdtTextView = (TextView) converView.findViewById(R.id.tv_frontpdt);
                    textHolder.LastPdtTextView = (TextView) converView.findViewById(R.id.tv_lastpdt);
                    StringUtils.setTextSHPYFace(textHolder.chinesTextView, null, question.getQuestionModel());
                    StringUtils.setTextPYFace(textHolder.pinyinTextView, null, question.getQuestionModel());
                    converView.setTag(textHolder);
                } else {
                    textHolder = (TextHolder) converView.getTag();
                }
                // Joins all cells back into one string and hides the pinyin view. It is centered
                // when `mPosition` is 0 and top-left aligned otherwise.
                if (pinyinList.size() == 0) {
                    StringBuffer sb = new StringBuffer();
                    for (String s : chineseList) {
                        sb.append(s);
                    }
                    StringUtils.setTextSHPYFace(textHolder.chinesTextView, sb.toString(), question.getQuestionModel());
                    if (mPosition == 0) {
                        textHolder.chinesTextView.setGravity(Gravity.CENTER);
                    } else {
                        textHolder.chinesTextView.setGravity(Gravity.TOP | Gravity.LEFT);
                    }

                    textHolder.pinyinTextView.setVisibility(View.GONE);
                } else {

                    String chineString = chineseList.get(postion);
                    StringBuilder frontPdt = new StringBuilder();
                    StringBuilder lastPdt = new StringBuilder();
                    String temString;
                    // Splits the cell back into its leading marks, trailing marks and the
                    // character itself. If several plain characters remain, the last one is the
                    // one shown.
                    for (int i = 0; i < chineString.length(); i++) {
                        temString = chineString.substring(i, i + 1);
                        if (regStrings.contains(temString)) {
                            lastPdt.append(temString);
                        } else if (regStrings2.contains(temString)) {
                            frontPdt.append(temString);
                        } else {
                            textHolder.chinesTextView.setText(temString);
                        }
                    }
                    if (lastPdt.length() != 0) {
                        textHolder.LastPdtTextView.setText(lastPdt.toString());
                        // Trailing marks shrink as they stack: 1 mark at size 15, 2 at 10, 3 at 7.
                        // Four or more keep whatever size the view already had.
                        if (lastPdt.length() == 1) {
                            textHolder.LastPdtTextView.setTextSize(15);
                        } else if (lastPdt.length() == 2) {
                            textHolder.LastPdtTextView.setTextSize(10);
                        } else if (lastPdt.length() == 3) {
                            textHolder.LastPdtTextView.setTextSize(7);
                        }
                        textHolder.LastPdtTextView.setVisibility(View.VISIBLE);
                    } else {
                        textHolder.LastPdtTextView.setVisibility(View.INVISIBLE);
                    }
                    if (frontPdt.length() != 0) {
                        // In fixed-width song layout a lone "*" is hidden, so the row-break marker
                        // never shows. Other leading marks are displayed.
                        if (!StringUtils.isEmpty(contentType) && songType == 1) {
                            if ("*".equals(frontPdt.toString())) {
                                textHolder.frontPdtTextView.setText("");
                            } else {
                                textHolder.frontPdtTextView.setText(frontPdt.toString());
                            }
                        } else {
                            textHolder.frontPdtTextView.setText(frontPdt.toString());
                        }

                        textHolder.frontPdtTextView.setVisibility(View.VISIBLE);
                    } else {
                        textHolder.frontPdtTextView.setVisibility(View.INVISIBLE);
                    }
                    // Pinyin is set only for cells that have a token. A "^" token shows a blank,
                    // and cells beyond the token list keep the recycled view's text.
                    if (pinyinList.size() != 0 && postion < pinyinList.size()) {
                        if ("^".equals(pinyinList.get(postion))) {
                            textHolder.pinyinTextView.setText(" ");
                        } else {
                            textHolder.pinyinTextView.setText(pinyinList.get(postion));
                        }
                    }
                }
                return converView;
            }

            private class TextHolder {
                private TextView pinyinTextView;
                private TextView chinesTextView;
                private TextView frontPdtTextView;
                private TextView LastPdtTextView;
            }
        }
    }
}

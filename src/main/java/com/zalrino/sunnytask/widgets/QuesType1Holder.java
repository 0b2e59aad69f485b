/*
 * Builds a read-aloud page and runs its record and playback controls. The protected constructor
 * inflates a given layout and wires the title, question audio, record and play buttons and result
 * area. It also sets up the viewing modes; the public constructor adds the content text. onClick
 * toggles recording or playback. stopRecord() marks the read item done and, in homework or redo
 * mode, upload() sends the file and saveAnswer() stores it. The recording and playing flags track
 * the two buttons. readQuestion chooses which item's file is recorded and played, and subclasses
 * switch it through read().
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrino.sunnytask.adapter.QueTypeM35M36ImgAdper;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.VoiceEvaluate;
import com.zalrino.sunnytasktea.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 跟读题 (Y1/S1/M1)：听题目音频，朗读题目内容并录音。做作业时录音上传后存为作答，错题重做时保存做对，
 * 练习时只录音；老师、学生查看时播放学生的录音并显示得分；高频错题显示错误率。
 * QuesType2Holder(逐句朗读)和 QuesTypeM36Holder(配图朗读)在此基础上做。
 */
public class QuesType1Holder extends QuesBaseHolder {

	private String type;
	/** 正在朗读的题：本题；逐句朗读时是选中的那一句 */
	private Question readQuestion;
	/**
	 * record and play are the two toggle buttons; tv_record is the record button's caption, which
	 * also reports a too-short recording.
	 */
	private ImageView record, play;
	private TextView tv_record;
	/**
	 * True while a recording or playback started by this holder runs; the button icons follow
	 * these flags.
	 */
	private boolean recording, playing;

	public QuesType1Holder(Context context, Question question, int position, int count, String type,
			VoiceEvaluate voiceEvaluate, Activity activity) {
		// Uses the single-question layout, then fills the content and sets the play button's
		// visibility for this question.
		this(context, question, position, count, type, activity, R.layout.item_homework_type1);
		StringUtils.setTextSHPYFace((TextView) getContainer().findViewById(R.id.description_content),
				question.getQuestionContent(), question.getQuestionModel());
		showPlay();
	}

	/** layout 须有本类的标题、音频、配图、录音、播放和结果控件 */
	protected QuesType1Holder(Context context, Question question, int position, int count, String type,
			Activity activity, int layout) {
		super(context, question, position, activity);
		this.type = type;
		readQuestion = question;
		setContainer(inflater.inflate(layout, null));
		((TextView) getContainer().findViewById(R.id.description_view)).setText((position + 1) + "、"
				+ question.getQuestionTitle() + "(" + (position + 1) + "/" + count + ")");
		ImageView voice = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
		setPlayVoice(voice);
		// INVISIBLE keeps the layout's spacing when there is no question audio.
		if (StringUtils.isEmpty(question.getMp3Url())) {
			voice.setVisibility(View.INVISIBLE);
		}
		record = (ImageView) getContainer().findViewById(R.id.record);
		tv_record = (TextView) getContainer().findViewById(R.id.tv_record);
		play = (ImageView) getContainer().findViewById(R.id.play);
		// This holder is the click listener; onClick routes by view id and passes other ids to the
		// parent.
		record.setOnClickListener(this);
		play.setOnClickListener(this);
		setResult((RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result));
		setEvaluate((ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed));
		setScore((TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text));
		ResultGone();
		// A stored answer counts as finished, so onResult() is true on reopening.
		if (question.getStuAnswer() != null) {
			question.setFinish(true);
		}
		// Viewing modes hide the record controls; playback stays available.
		if (type.equals("TeaDetail") || type.equals("StuDetails") || type.equals("hightWrongLook")) {
			record.setVisibility(View.GONE);
			tv_record.setVisibility(View.GONE);
		}
		if (type.equals("TeaDetail") || type.equals("StuDetails")) {
			showScore(question.getStuAnswer());
		} else if (type.equals("hightWrongLook")) {
			setScoreTextivewContent("错误率：" + question.getWrongRate() + "%", false);
			getScore().setTextColor(Color.rgb(221, 97, 71));
			ResultVisible();
		}
	}

	/** 多张配图(ImgUrl 以逗号分隔)，点一张看大图 */
	protected void showImages() {
		// "a.jpg,b.jpg" gives two rows; an ImgUrl without commas gives one.
		final String[] urls = mQuestion.getImgUrl().split(",");
		ListView images = (ListView) getContainer().findViewById(R.id.lv_imgs);
		images.setVisibility(View.VISIBLE);
		images.setAdapter(new QueTypeM35M36ImgAdper(context, urls));
		images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opening the large image needs an activity; without one the tap does nothing.
				if (mActivity != null) {
					StringUtils.addImageFragment(mQuestion.getUnitID(), urls[position], mActivity);
				}
			}
		});
	}

	/** 改为朗读 q：录着的音先停下保存 */
	protected void read(Question q) {
		// stopRecord() works on readQuestion, so it must run before the switch. Otherwise the
		// finished recording would be marked and uploaded under the new item.
		if (recording) {
			stopRecord();
		}
		readQuestion = q;
		showPlay();
	}

	/** 分数：没作答"未完成"；老师还没打分(-1)只鼓励；否则分数和这一分段的评语 */
	private void showScore(Question.StuAnswerInfo answer) {
		ResultVisible();
		if (answer == null) {
			setScoreTextivewContent(context.getString(R.string.unfinished), false);
			getScore().setTextColor(Color.rgb(221, 97, 71));
			return;
		}
		// The stored score is text; a non-numeric value throws NumberFormatException.
		int score = Integer.parseInt(answer.getStuScore());
		if (score == -1) {
			readOver();
			return;
		}
		// Bands are below 60, 60–79, 80–99 and 100 or more. For example, 75 picks sixty_to_eighty,
		// and since it is at least 60 it passes true.
		int words = score < 60 ? R.string.below_sixty : score < 80 ? R.string.sixty_to_eighty
				: score < 100 ? R.string.more_than_eighty : R.string.full_marks;
		setScoreTextivewContent(score + "分  " + context.getString(words), score >= 60);
		QuestionUtil.scoreSetTextColor(context, getScore(), score);
	}

	/** 读完了：笑脸和鼓励 */
	private void readOver() {
		setScoreTextivewContent(context.getString(R.string.more_than_eighty), true);
		getScore().setTextColor(Color.rgb(141, 191, 122));
		ResultVisible();
	}

	/** 有学生的录音(刚录的或提交过的)才能播放 */
	private void showPlay() {
		stopPlay();
		// Shown when this session recorded the item (done) or a submitted answer exists.
		// stopPlay() runs first, so switching items never leaves the old playback running.
		play.setVisibility(readQuestion.isDone() || readQuestion.getStuAnswer() != null ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record:
			if (recording) {
				stopRecord();
			} else {
				startRecord();
			}
			break;
		case R.id.play:
			if (playing) {
				stopPlay();
			} else {
				startPlay();
			}
			break;
		default:
			// 题目音频和录音共用一个播放器
			stopPlay();
			// The parent handles the question's own audio button.
			super.onClick(v);
			break;
		}
	}

	private String recordPath(Question q) {
		// Recording, playback and upload all build the path this way, so they use the same file
		// for the same item.
		return FileUtils.getRecordFilePathString(q.getQuestionID(),
				SharedPreferencesUtil.getStuTaskID() + SharedPreferencesUtil.getUserID() + ".amr");
	}

	private void startPlay() {
		MediaType = 17895735;
		reduction();
		// 本次录的放本地文件，否则放提交过的录音
		if (readQuestion.isDone()) {
			// getStuAnswer() is non-null on this branch, because showPlay only shows the button
			// when done or an answer exists.
			MediaPlayerUtil.playFromSdCard(context, recordPath(readQuestion));
		} else {
			MediaPlayerUtil.playFromIntenet(context, readQuestion.getStuAnswer().getAnswer());
		}
		// 出错时 MediaPlayer 也调用完成监听
		MediaPlayerUtil.getInstance().setOnErrorListener(null);
		// Completion resets the flag and the icon.
		MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlay();
			}
		});
		// Set after starting, so a later stopPlay() knows to stop the shared player.
		playing = true;
		play.setImageResource(R.drawable.replay_pressed);
	}

	private void stopPlay() {
		// The shared player is stopped only while this holder's playback runs; the flag and icon
		// reset either way.
		if (playing) {
			MediaPlayerUtil.stop();
		}
		playing = false;
		play.setImageResource(R.drawable.s_btnplay_play);
	}

	private void startRecord() {
		// Stops whatever the shared player is doing, question audio included, before recording.
		MediaPlayerUtil.stop();
		MediaType = 17895735;
		reduction();
		// Resets the playing flag and icon, since the player was already stopped above.
		stopPlay();
		MediaPlayerUtil.record(recordPath(readQuestion));
		recording = true;
		record.setImageResource(R.drawable.replay_pressed);
		tv_record.setText("录音中...");
		// Hides any earlier score while recording.
		ResultGone();
	}

	private void stopRecord() {
		// The buttons return to idle before stopping, so they stay usable even when the recording
		// fails.
		recording = false;
		record.setImageResource(R.drawable.s_record_exercise);
		tv_record.setText(R.string.holders_record);
		// A RuntimeException is treated as a too-short recording. The item stays not done and
		// nothing is uploaded.
		try {
			MediaPlayerUtil.stopRecord();
		} catch (RuntimeException e) {
			tv_record.setText("录音太短，请重新录音");
			return;
		}
		readQuestion.setDone(true);
		showPlay();
		// Homework and redo upload the file; other modes only show the encouragement.
		if (type.equals("StuDoWork") || type.equals("reDone")) {
			upload(readQuestion);
		} else {
			readOver();
		}
	}

	/** 上传 q 的录音，成功后保存作答 */
	private void upload(final Question q) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("File", new File(recordPath(q)));
		MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST,
				"http://homework.example//api/Account/UploadAvatar", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// The reply is JSON. On Success, Data is passed to saveAnswer as the
							// recording's url; otherwise the server's Message is shown.
							if (json.getBoolean("Success")) {
								saveAnswer(q, json.getString("Data"));
							} else {
								Toast_Util.ToastString(context, json.getString("Message"));
							}
						} catch (JSONException e) {
							Toast_Util.ToastTisString(context, "上传录音文件失败");
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Toast_Util.ToastTisString(context, "网络连接失败");
					}
				});
	}

	/** 做作业：录音地址存为 q 的作答(未打分)，提交作业时一起提交；错题重做：本题这次算做对 */
	private void saveAnswer(Question q, String url) {
		if (type.equals("StuDoWork")) {
			// A score of -1 marks the answer ungraded, which showScore() later shows as
			// encouragement only.
			DataBaseUtil.insertQuestionBean(context, new HomeworkBean(q.getQuestionID(), q.getParentID(), url, -1,
					DateDiff.getSeconds() + "", 1, DateDiff.getCurrentTime(), "0"));
			DateDiff.setStartTime();
		} else {
			// In redo mode the whole question, mQuestion, is recorded as right.
			QuestionUtil.SavaReDoAnswer(context, mQuestion.getQuestionID(), 1);
		}
		// onResult() reads mQuestion's finish flag, and this sets q's.
		q.setFinish(true);
		readOver();
	}

	@Override
	public boolean onResult() {
		return mQuestion.isFinish();
	}

	/** 离开本页：录音的播放停下，回来点一下就重放 */
	@Override
	public void onState(boolean isStay) {
		// Parent handling runs first; then any playback of the recording is stopped.
		super.onState(isStay);
		stopPlay();
	}
}

/*
 * Serves as the shared base for one question page in a paged task screen. The constructor records
 * the question and its position, registers the holder with TaskDetailActivity, and starts the
 * answer timer. A tap on the question picture opens it in an image fragment. A tap on the voice
 * button moves the `MediaType` field between three values: the first tap starts a download, whose
 * success is posted through `myHandler` to `handleMessage` and then `playAudio`, which attaches
 * the player listeners. Page-change and state callbacks restart the timer and reset the voice
 * state, and `onSubmmit` collects this page's upload records.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.ReadRecord;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.callback.LoadCallBack;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.FrameView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytasktea.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance serves one pager position and acts as the click listener for its picture and voice
 * views. It is also the pager listener it registers in the constructor, and the callback for its
 * own `myHandler`.
 */
public class QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner,
		MyHandlerCallBack, OnPublicBackResultListioner {
	protected Context context;
	/**
	 * 答案根布局
	 */
	private View container;
	/**
	 * 返回答案布局
	 */
	private RelativeLayout result;
	/**
	 * 返回result类型文本框
	 */
	private TextView score;
	/**
	 * 题目类型
	 */
	private String type;
	/**
	 * 是否答对
	 */
	private ImageView rightJudge;
	/**
	 * 回到右上角的评价
	 */
	private ImageView evaluate;
	/**
	 * 返回按钮
	 */
	private ImageView backImg;
	/**
	 * Supplies the unit ID, picture URL and mp3 URL used for the image fragment, the audio
	 * download and the local file path.
	 */
	public Question mQuestion;
	public int mPostion;
	private boolean isStay = false;
	public HomeworkBean localHomeworkBean;
	public List<HomeworkBean> localHomeworkBeanList = new ArrayList<HomeworkBean>();
	// 多选、单选、简答阅读题作答记录
	public List<ReadRecord> readRecordList = new ArrayList<ReadRecord>();
	/**
	 * Holds this page's single upload record; `onSubmmit` skips it while it is null.
	 */
	public UploadHomeworkBean uploadHomeworkBean;
	public List<UploadHomeworkBean> uploadHomeworkBeans = new ArrayList<UploadHomeworkBean>();
	// 大题小项音频
	public List<UploadHomeworkBean> bigQueuploadHomeworkBeans = new ArrayList<UploadHomeworkBean>();

	/**
	 * 图片
	 */
	private ImageView mQuestionImg;
	/**
	 * 播放按钮
	 */
	private ImageView playVoice;
	private String mVoiceUrl;
	private String mImgUrl;
	/**
	 * 标识播放状态
	 */
	public int MediaType = 17895735;
	/**
	 * The picture click casts this to `TaskDetailActivity`, so it must be that activity whenever
	 * it is not null.
	 */
	Activity mActivity;
	LayoutInflater inflater;

	public QuesBaseHolder(Context context, Question question, int position,
			Activity mActivity) {
		setContext(context);

		mQuestion = question;
		mPostion = position;
		this.mActivity = mActivity;
		setType(question.getQuestionModel());

		// The inflater comes from the activity, not from the `context` argument.
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContext(context);
		// Registers this holder under its pager position so the activity can deliver page events
		// such as `onState` and `onPageChange` to it.
		TaskDetailActivity.setmViewPagerListioner(this, mPostion);
		DateDiff.setStartTime();
	}

	public boolean isStay() {
		return isStay;
	}

	public void setStay(boolean isStay) {
		this.isStay = isStay;
	}

	public View getContainer() {
		return container;
	}

	public void setContainer(View container) {
		this.container = container;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public RelativeLayout getResult() {
		return result;
	}

	public void setResult(RelativeLayout result) {
		this.result = result;
	}

	public TextView getScore() {
		return score;
	}

	public void setScore(TextView score) {
		this.score = score;
	}

	public ImageView getRightJudge() {
		return rightJudge;
	}

	public void setRightJudge(ImageView rightJudge) {
		this.rightJudge = rightJudge;
	}

	public ImageView getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(ImageView evaluate) {
		this.evaluate = evaluate;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ImageView getBackImg() {
		return backImg;
	}

	public void setBackImg(ImageView backImg) {
		this.backImg = backImg;
	}

	/**
	 * Makes this holder the click listener, so `onClick` handles the view only if its ID is
	 * `R.id.imageView_pic`.
	 */
	public void setQuestionImg(ImageView questionImg) {
		this.mQuestionImg = questionImg;
		mQuestionImg.setOnClickListener(this);
	}

	public ImageView getQuestionImg() {
		return mQuestionImg;
	}

	public ImageView getPlayVoice() {
		return playVoice;
	}

	/**
	 * Taps arrive at `onClick` and act only when the view's ID is `R.id.imageButton_voice`.
	 */
	public void setPlayVoice(ImageView playVoice) {
		this.playVoice = playVoice;
		this.playVoice.setOnClickListener(this);
	}

	public void setVoiceUrl(String voiceUrl) {
		this.mVoiceUrl = voiceUrl;
	}

	public String getVoiceUrl() {
		return mVoiceUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.mImgUrl = imgUrl;
	}

	public String getImgUrl() {
		return mImgUrl;
	}

	public void ResultVisible() {
		result.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE, unlike GONE, keeps the result layout's space in the page.
	 */
	public void ResultGone() {
		result.setVisibility(View.INVISIBLE);
	}

	private OnPublicBackResultListioner mOnPublicBackResultListioner;

	public OnPublicBackResultListioner getmOnPublicBackResultListioner() {
		return mOnPublicBackResultListioner;
	}

	public void setmOnPublicBackResultListioner(
			OnPublicBackResultListioner bacckResultListioner) {
		this.mOnPublicBackResultListioner = bacckResultListioner;
	}

	/**
	 *            false等于答错，true等于答对
	 */
	public void setScoreTextivewContent(String str, boolean isRight) {
		// Needs `setScore` and `setEvaluate` to have been called first; `isRight` only chooses
		// between the smile and cry backgrounds.
		score.setText(str);
		if (isRight) {
			evaluate.setBackgroundResource(R.drawable.exercise_result_smile);
		} else {
			evaluate.setBackgroundResource(R.drawable.exercise_result_cry);
		}
	}

	@Override
	public void onPageChange() {
		// 在切换Page时，计算答题时间
		DateDiff.setStartTime();
		// Resetting to 17895735 makes the next voice tap start a fresh download instead of
		// resuming or pausing.
		MediaType = 17895735;
	}

	@Override
	public boolean onResult() {
		return false;
	}

	@Override
	public void onResult(View v) {

	}

	@Override
	public void onState(boolean isStay) {
		// 记录答题时间的起始点
		DateDiff.setStartTime();
		MediaType = 17895735;
		Log.e("test", "当前页:" + mPostion);
		// Stops the frame animation before the new stay flag is stored.
		reduction();
		setStay(isStay);
		// The shared player is stopped only when `isStay` is false, and `playAudio` also runs only
		// in that case.
		if (!isStay) {
			MediaPlayerUtil.stop();
		}

	}

	@Override
	public void onBack() {

	}

	@Override
	public int onPosition() {
		return mPostion;
	}

	@Override
	public List<UploadHomeworkBean> onSubmmit() {
		// Clearing first stops repeated calls from piling up duplicates. The same list object is
		// returned every time, so a caller holding it sees it change on the next call.
		uploadHomeworkBeans.clear();
		if (uploadHomeworkBean != null) {
			uploadHomeworkBeans.add(uploadHomeworkBean);
		}
		// Example: one main record plus two items in `bigQueuploadHomeworkBeans` gives a
		// three-element list; with neither, the list is empty.
		if (bigQueuploadHomeworkBeans.size() != 0) {
			uploadHomeworkBeans.addAll(bigQueuploadHomeworkBeans);
		}
		return uploadHomeworkBeans;
	}

	@Override
	public void onDestrory() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_pic:
			// The holder's own picture URL wins; otherwise the question's URL is used, and nothing
			// opens when `mActivity` is null.
			if (!StringUtils.isEmpty(getImgUrl()) && mActivity != null) {
				StringUtils.addImageFragment(mQuestion.getUnitID(),
						getImgUrl(), (TaskDetailActivity) mActivity);
			} else {
				if (mActivity != null) {
					StringUtils.addImageFragment(mQuestion.getUnitID(),
							mQuestion.getImgUrl(), (TaskDetailActivity) mActivity);
				}
			}
			break;
		// The voice button cycles through three states. From 17895735 it downloads and plays,
		// ending in 17895736. From 17895736 it pauses, ending in 17895734. From 17895734 it
		// resumes, ending in 17895736 again.
		case R.id.imageButton_voice:
			/**
			 * 音频播放状态的切换
			 */
			if (MediaType == 17895735) {
				MediaType = 17895736;
				playVoice();
			} else if (MediaType == 17895734) {
				MediaType = 17895736;
				// The frame animation is reached through static calls, so it is rebound to this
				// page's button before it restarts.
				FrameView.getInstance(getPlayVoice());
				FrameView.start();
				MediaPlayerUtil.getInstance().start();
			} else if (MediaType == 17895736) {
				MediaType = 17895734;
				FrameView.stop();
				MediaPlayerUtil.getInstance().pause();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Download success is routed through this handler, so `playAudio` runs from `handleMessage`
	 * rather than inside the load callback.
	 */
	MyHandler myHandler = new MyHandler(this);

	private void playVoice() {
		FrameView.getInstance(getPlayVoice());
		// Passes the unit ID and mp3 URL; success posts what 17895720, which `handleMessage` turns
		// into `playAudio`.
		MediaPlayerUtil.doalAudioFormIntenet2(this.getContext(),
				mQuestion.getUnitID(), mQuestion.getMp3Url(),
				new LoadCallBack<Boolean>() {

					@Override
					public void onSuccess(int WhatType) {
						myHandler.sendEmptyMessage(17895720);
					}

					@Override
					public void onLoading(long count, long current,
							boolean isUploading, int WhatType) {

					}

					@Override
					public void onFailure(int WhatType) {
						// The button goes back to its fresh state, so the next tap fetches the audio again.
						MediaType = 17895735;
						FrameView.stop();
						Toast_Util.ToastString(getContext(), "播放音频URL出错");
					}
				});
	}

	/**
	 * 结果恢复重置
	 */
	protected void reduction() {
		FrameView.stop();
	}

	/***
	 * 对要展示的数据做出修改
	 * 
	 */
	protected String getHtmlData(String bodyHTML) {
		// Example: "a<py>b</py>" becomes "<html><head>…</head><body …>a<font
		// style="font-family:MyFont">b</font></body></html>".
		String head = "";
		String html = "";
		// Only text with a <py> tag gets the head, which loads the pinyin font from assets and
		// adds the viewport and image-width rules. Plain text gets just the body wrapper.
		if (bodyHTML.indexOf("<py>") != -1) {
			bodyHTML = bodyHTML.replaceAll("<py>",
					"<font style=\"font-family:MyFont\">");
			bodyHTML = bodyHTML.replaceAll("</py>", "</font>");

			head = "<head>"
					+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"> "
					+ "<style type=\"text/css\">img{max-width: 100%; width:auto; height:auto;}"
					+ "@font-face {font-family: MyFont;src: url(\"file:///android_asset/font/guojipinying.TTF\")}"
					+ "</style>" + "</head>";
			html = "<html>" + head
					+ "<body style=\"word-wrap:break-word; font-family:Arial\">"
					+ bodyHTML + "</body></html>";
		} else {
			html = "<html>"
					+ "<body style=\"word-wrap:break-word; font-family:Arial\">"
					+ bodyHTML + "</body></html>";
		}
		return html;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 17895720 is the only code handled, and it is sent only by `playVoice` after a successful
		// load.
		case 17895720:
			playAudio();
			break;
		default:
			break;
		}
	}

	public void playAudio() {
		// 判断当前Fragment是否激活，如果激活就不在执行代码，这样可以解决多个Fragment监听问题。
		if (!isStay()) {
			Log.e("test", "isStay:" + isStay());
			// The source is selected before the listeners are set, and playback itself starts only
			// in `onPrepared`, together with the frame animation.
			QuestionUtil.selectMediaSource(this.getContext(),
					mQuestion.getUnitID(), mQuestion.getMp3Url());
			MediaPlayerUtil.getInstance().setOnPreparedListener(
					new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							FrameView.start();
							mp.start();
						}
					});
			MediaPlayerUtil.getInstance().setOnErrorListener(
					new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							// On a player error with a local copy present, the file is deleted,
							// its `DeloadInfo` tag is set to 0 and the source is selected again.
							// With no local copy, playback is stopped, the error listener is
							// removed and the button icon is reset.
							MediaType = 17895735;
							String path = QuestionUtil.cutUrlString(
									mQuestion.getUnitID(),
									mQuestion.getMp3Url());
							File file = new File(path);
							if (file.exists()) {
								file.delete();
								DeloadInfo info = DataBaseUtil
										.findFiristDeloaInfo(getContext(),
												path);
								info.setTag(0);
								DataBaseUtil.updateDeloadInfo(getContext(),
										info);
								QuestionUtil.selectMediaSource(getContext(),
										mQuestion.getUnitID(),
										mQuestion.getMp3Url());
							} else {
								mp.stop();
								FrameView.stop();
								Toast_Util.ToastString(getContext(),
										"播放音频URL出错");
								MediaPlayerUtil.getInstance().setOnErrorListener(
										null);
								getPlayVoice().setBackgroundResource(
										R.drawable.voice_img3);
							}
							// Returning false lets MediaPlayer go on to call the completion
							// listener, which also resets the icon and `MediaType`.
							return false;
						}
					});
			MediaPlayerUtil.getInstance().setOnCompletionListener(
					new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// Resets the animation, the icon and `MediaType`, so the next tap
							// starts over from a download.
							FrameView.stop();
							getPlayVoice().setBackgroundResource(
									R.drawable.voice_img3);
							MediaType = 17895735;
						}
					});
		}
	}

	/**
	 * A non-static inner pair of ints, so each instance needs an enclosing holder to be created.
	 */
	public class selectAnswer {
		int isAnswer;
		int selectAnswer;

		public selectAnswer() {

		}

		public selectAnswer(int isAnswer, int selectAnswer) {
			this.isAnswer = isAnswer;
			this.selectAnswer = selectAnswer;
		}

		public int getIsAnswer() {
			return isAnswer;
		}

		public void setIsAnswer(int isAnswer) {
			this.isAnswer = isAnswer;
		}

		public int getSelectAnswer() {
			return selectAnswer;
		}

		public void setSelectAnswer(int selectAnswer) {
			this.selectAnswer = selectAnswer;
		}

		@Override
		public String toString() {
			return "selectAnswer [isAnswer=" + isAnswer + ", selectAnswer="
					+ selectAnswer + "]";
		}

	}

	@Override
	public void onMediaPlayer() {
	}
}

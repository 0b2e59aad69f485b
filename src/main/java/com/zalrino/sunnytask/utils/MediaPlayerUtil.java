/*
 * Keeps one lazily created MediaPlayer that every playback reuses and one MediaRecorder for the
 * current recording, both in static fields. Each playback resets the player, sets a new source and
 * prepares it asynchronously. play installs a listener that starts on prepared, while prepare
 * alone leaves starting to the caller's listener. doalAudioFormIntenet2 caches question audio and
 * records in DataBaseUtil whether a download finished; QuestionUtil.selectMediaSource uses the
 * same check. Recordings are AMR-NB files, and MerRecord appends a second recording to a first.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.callback.LoadCallBack;
import com.zalrino.sunnytask.dao.DataBaseUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 全应用共用一个 MediaPlayer(调用方在上面设置监听)和一个录音的 MediaRecorder。
 */
public class MediaPlayerUtil {

	private static final String TAG = "MediaPlayerUtil";
	/** doalAudioFormIntenet2 回调的 WhatType：文件已在本地 / 刚从网络下载 */
	public static final int LOAD_LOCAL = 0;
	/**
	 * Passed as the WhatType of each LoadCallBack call, so callers can tell a cache hit from a
	 * network download.
	 */
	public static final int LOAD_NET = 1;
	/** AMR 文件头 */
	private static final byte[] AMR_HEAD = "#!AMR\n".getBytes();

	/**
	 * This class never releases the player; stop() only resets it, so the same instance lives on
	 * for the process.
	 */
	private static MediaPlayer mediaPlayer;
	private static MediaRecorder mediaRecorder;

	/**
	 * synchronized so that two threads cannot each create a player on first use.
	 */
	public static synchronized MediaPlayer getInstance() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		return mediaPlayer;
	}

	/** 停止播放，播放器回到空闲状态 */
	public static void stop() {
		if (mediaPlayer != null) {
			// reset puts the player back to idle, which stops any audio and lets the next prepare
			// set a new source.
			mediaPlayer.reset();
		}
	}

	/** 换成 source(网址或本地路径)并异步准备，准备好后由调用方设置的 OnPreparedListener 开始播放 */
	static void prepare(String source) {
		MediaPlayer player = getInstance();
		// setDataSource is only allowed in the idle state, so without this reset a second source
		// would throw IllegalStateException.
		player.reset();
		try {
			player.setDataSource(source);
			player.prepareAsync();
		} catch (Exception e) {
			// Failures are only logged; the prepared listener never fires, so nothing plays.
			Log.e(TAG, "无法播放 " + source + ": " + e);
		}
	}

	/** 播放网络音频 */
	public static void playFromIntenet(Context context, String url) {
		// The address is percent-encoded so that spaces and non-ASCII file names are valid for the
		// player.
		play(QuestionUtil.encodeUrl(url));
	}

	/** 播放本地音频文件 */
	public static void playFromSdCard(Context context, String path) {
		play(path);
	}

	private static void play(String source) {
		// This replaces any listener the caller set. It stays in place, so later calls to prepare
		// also start by themselves until another listener is set.
		getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		prepare(source);
	}

	/**
	 * 把题目音频下载到单元缓存(QuestionUtil.cutUrlString)，已下载完的直接回调成功。下载记录存在 DataBaseUtil，
	 * tag 1 表示文件完整。
	 */
	public static void doalAudioFormIntenet2(final Context context, String unitID, String url,
			final LoadCallBack<Boolean> callBack) {
		// The cache path is the unit's directory plus the last segment of the encoded url.
		final String path = QuestionUtil.cutUrlString(unitID, url);
		DeloadInfo info = DataBaseUtil.findFiristDeloaInfo(context, path);
		// Skipping the download needs all three: a record exists, it is marked complete (tag 1),
		// and the file is still on disk.
		if (info != null && info.getTag() == 1 && new File(path).exists()) {
			callBack.onSuccess(LOAD_LOCAL);
			return;
		}
		// Tag 0 marks the file as incomplete before the download starts, so a failed or
		// interrupted download leaves a record that the check above rejects.
		final DeloadInfo loading = new DeloadInfo(path, url, 0);
		DataBaseUtil.updateDeloadInfo(context, loading);
		new HttpUtils().download(QuestionUtil.encodeUrl(url), path, new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				callBack.onLoading(total, current, isUploading, LOAD_NET);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// The record is marked complete only once the download has succeeded.
				loading.setTag(1);
				DataBaseUtil.updateDeloadInfo(context, loading);
				callBack.onSuccess(LOAD_NET);
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				// The partial file is deleted, and its record stays at tag 0.
				new File(path).delete();
				callBack.onFailure(LOAD_NET);
			}
		});
	}

	/** 开始录音(AMR)到 path */
	public static void record(String path) {
		// Any earlier recorder is released first, so only one recorder holds the microphone.
		if (mediaRecorder != null) {
			mediaRecorder.release();
		}
		File file = new File(path);
		// Creates missing parent folders for the output file.
		file.getParentFile().mkdirs();
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediaRecorder.setOutputFile(path);
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException e) {
			Log.e(TAG, "录音失败: " + e);
			// On failure the field is cleared, so stopRecord then does nothing.
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/** 停止录音；录音太短时 MediaRecorder.stop 抛出 RuntimeException，调用方据此不计这一段 */
	public static void stopRecord() {
		if (mediaRecorder != null) {
			// The field is cleared before stop, so if stop throws, a later call will not touch
			// this recorder again. finally still releases it, and the exception reaches the
			// caller.
			MediaRecorder recorder = mediaRecorder;
			mediaRecorder = null;
			try {
				recorder.stop();
			} finally {
				recorder.release();
			}
		}
	}

	/** 把两段 AMR 录音 front、back 接成 dest(back 去掉文件头) */
	public static void MerRecord(String front, String back, String dest) {
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				copy(front, out, 0);
				// Each AMR file starts with the six-byte "#!AMR\n" header. Skipping it in back
				// leaves one header followed by both frame streams.
				copy(back, out, AMR_HEAD.length);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Errors are only logged, and dest may be left partly written.
			Log.e(TAG, "合并录音失败: " + e);
		}
	}

	private static void copy(String path, OutputStream out, long skip) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			in.skip(skip);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}
}

/*
 * Passage reading with pictures. The QuesType1Holder constructor sets up the reading with the
 * voice evaluator passed on, and the inherited showImages() runs once that setup has finished.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.utils.VoiceEvaluate;

/**
 * 看图朗读 (M36)：题目的多张配图(ImgUrl 以逗号分隔)和短文，朗读短文，同 QuesType1Holder。
 */
public class QuesTypeM36Holder extends QuesType1Holder {

	public QuesTypeM36Holder(Context context, Question question, int position, int count, String type,
			VoiceEvaluate voiceEvaluate, ViewGroup container, Activity activity) {
		super(context, question, position, count, type, voiceEvaluate, activity);
		showImages();
	}
}

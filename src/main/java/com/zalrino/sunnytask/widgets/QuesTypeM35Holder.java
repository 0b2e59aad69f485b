/*
 * Sentence-by-sentence reading with pictures. The QuesType2Holder constructor first builds the
 * sentence list and selects the first sentence, and only after that setup does the inherited
 * showImages() run.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.utils.VoiceEvaluate;

import java.util.List;

/**
 * 看图逐句朗读 (M35)：题目的多张配图(ImgUrl 以逗号分隔)，下面逐句朗读，同 QuesType2Holder。
 */
public class QuesTypeM35Holder extends QuesType2Holder {

	public QuesTypeM35Holder(Context context, Question question, int position, int count, String type,
			VoiceEvaluate voiceEvaluate, List<Question> smallQuestions, ViewGroup container, Activity activity) {
		super(context, question, position, count, type, voiceEvaluate, smallQuestions, activity);
		showImages();
	}
}

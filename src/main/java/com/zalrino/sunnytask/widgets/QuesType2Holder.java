/*
 * Shows a sentence-by-sentence reading question, with one sentence highlighted at a time and
 * recording and playback acting on it through the inherited read(). In the two detail modes, each
 * sentence's score is loaded before the list adapter is built.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrino.sunnytask.adapter.QuesType2Adapter;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.utils.VoiceEvaluate;
import com.zalrino.sunnytasktea.R;

import java.util.List;

/**
 * 逐句朗读 (Y2/S2/M2)：每个小题是一句，点一句选中(高亮)，录音、播放都对这一句(见 QuesType1Holder)。
 * 老师、学生查看时每句后面是学生这一句的得分，结果栏是整题的得分。
 */
public class QuesType2Holder extends QuesType1Holder {

	private List<Question> smallQuestions;
	private QuesType2Adapter sentenceAdapter;

	public QuesType2Holder(Context context, Question question, int position, int count, String type,
			VoiceEvaluate voiceEvaluate, List<Question> smallQuestions, Activity activity) {
		super(context, question, position, count, type, activity, R.layout.item_homework_type2);
		this.smallQuestions = smallQuestions;
		// This runs only in the two viewing modes. The stored score string is parsed as a float.
		// Sentences without a student answer are left untouched.
		if (type.equals("TeaDetail") || type.equals("StuDetails")) {
			for (Question small : smallQuestions) {
				if (small.getStuAnswer() != null) {
					small.setOnceTimeScore(Float.parseFloat(small.getStuAnswer().getStuScore()));
					// 老师还没打分(-1)的句子不显示分数
					small.setDisplayScore(small.getOnceTimeScore() >= 0);
				}
			}
		}
		ListView sentences = (ListView) getContainer().findViewById(R.id.lv_sentence);
		sentenceAdapter = new QuesType2Adapter(context, question.getUnitID(), smallQuestions, position);
		sentences.setAdapter(sentenceAdapter);
		sentences.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(position);
			}
		});
		// Starts with the first sentence highlighted and handed to read().
		select(0);
	}

	/**
	 * Sets the highlight flag true only at the given index and false everywhere else, redraws the
	 * list, then passes that sentence to read(). For example, tapping row 2 of 4 gives the flags
	 * false, false, true, false.
	 */
	private void select(int position) {
		for (int i = 0; i < smallQuestions.size(); i++) {
			smallQuestions.get(i).setTextColor(i == position);
		}
		sentenceAdapter.updateList();
		read(smallQuestions.get(position));
	}

	/** 每一句都读完(录音已保存)才算完成 */
	@Override
	public boolean onResult() {
		// A single unfinished sentence fails the whole question, while an empty list passes.
		for (Question small : smallQuestions) {
			if (!small.isFinish()) {
				return false;
			}
		}
		return true;
	}
}

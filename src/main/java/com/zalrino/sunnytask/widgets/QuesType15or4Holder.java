/*
 * Builds on QuesType3Holder's letter-keyboard page. It removes the audio button when the question
 * has no mp3 URL. It adds the question content below the title text set by the parent.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytasktea.R;

/**
 * 听后操练 (Y15/S15/M15) 与读后操练 (Y4/S4/M4)：听音频或读短文，用 QuesType3Holder 的字母键盘拼写答案。
 * 读后操练没有音频，短文显示在题目下面。
 */
public class QuesType15or4Holder extends QuesType3Holder {

    public QuesType15or4Holder(Context context, Question question, int position, int count, String type,
                               Activity activity) {
        super(context, question, position, count, type, activity);
        if (StringUtils.isEmpty(question.getMp3Url())) {
            // GONE rather than INVISIBLE, so the button takes no space.
            getContainer().findViewById(R.id.imageButton_voice).setVisibility(View.GONE);
        }
        // Appended after a line break so the passage follows the parent's title text on the same
        // view.
        if (!StringUtils.isEmpty(question.getQuestionContent())) {
            ((TextView) getContainer().findViewById(R.id.description_view)).append("\n" + question.getQuestionContent());
        }
    }
}

/*
 * Reuses the QuesType13or7Holder page and judging. It then writes the question content, as
 * scrollable text, into the description text view next to the audio button.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytasktea.R;

/**
 * 听录音判断 (Y14/S14/M14)：听题目音频、看句子，判断对错。页面与判断同 QuesType13or7Holder 的 7 题型：
 * 句子在音频按钮旁。
 */
public class QuesType14Holder extends QuesType13or7Holder {

    public QuesType14Holder(Context context, Question question, int position, int count, String type,
                            Activity activity) {
        super(context, question, position, count, type, false, null, activity, activity);
        TextView content = (TextView) getContainer().findViewById(R.id.description_content);
        // Lets a long sentence scroll within the view instead of growing the page.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        StringUtils.setTextSHPYFace(content, question.getQuestionContent(), question.getQuestionModel());
    }
}

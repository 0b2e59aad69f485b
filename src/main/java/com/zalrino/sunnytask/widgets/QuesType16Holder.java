/*
 * All page building and answering happen in QuesType10Holder. Its constructor receives the
 * context, question, position, count, type and activity as given.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;

import com.zalrino.sunnytask.bean.Question;

import java.util.List;

/**
 * Y16/S16/M16：听题目音频，每个小题选一个选项。页面与 QuesType10Holder 相同
 * (小题列表读的就是 question.getSmallQuestions())。
 */
public class QuesType16Holder extends QuesType10Holder {

    public QuesType16Holder(Context context, Question question, int position, int count, String type,
                            List<Question> smallQuestions, Activity activity) {
        super(context, question, position, count, type, activity);
    }
}

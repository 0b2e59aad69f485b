/*
 * Reuses the QuesType13or7Holder page and judging, then adjusts the shared layout. The audio play
 * row is hidden, the divider is shown, and the question content goes into the content box as
 * scrollable text.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytasktea.R;

/**
 * 短文回答 (Y12/S12/M12)：图片和短文，判断对错。页面与判断同 QuesType13or7Holder 的 13 题型：
 * 没有音频，短文在内容框里。
 */
public class QuesType12Holder extends QuesType13or7Holder {

    public QuesType12Holder(Context context, Question question, int position, int count, String type,
                            Activity activity) {
        super(context, question, position, count, type, false, null, activity, activity);
        // INVISIBLE rather than GONE keeps the row's space in the layout.
        getContainer().findViewById(R.id.relativeLayout_play_mp3).setVisibility(View.INVISIBLE);
        getContainer().findViewById(R.id.diliver).setVisibility(View.VISIBLE);
        TextView content = (TextView) getContainer().findViewById(R.id.tv_question_content);
        // Lets a long passage scroll inside its fixed-size text view.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        StringUtils.setTextSHPYFace(content, question.getQuestionContent(), question.getQuestionModel());
    }
}

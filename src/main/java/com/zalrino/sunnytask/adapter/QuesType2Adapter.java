/*
 * Lists question sentences, one row each, with the text in white or black according to the
 * question's flag and an optional score label. The caller changes the shared Question objects and
 * then calls updateList to redraw them.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytasktea.R;

import java.util.List;

public class QuesType2Adapter extends LisSpeakingBaseAdapter {

    private Context context;

    private List<Question> contents;
    private int qusetionPosition = 0;

    private LayoutInflater mInflater;

    /**
     * unitId is accepted but not kept; mPosition is stored as qusetionPosition.
     */
    public QuesType2Adapter(Context context, String unitId, List<Question> mSelectList, int mPosition) {
        this.context = context;
        this.contents = mSelectList;
        this.qusetionPosition = mPosition;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Calls notifyDataSetChanged and then notifyDataSetInvalidated, so the list both rebinds its
     * rows and treats the old data as no longer valid.
     */
    public void updateList() {
        this.notifyDataSetChanged();
        this.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder hoder;
        if (convertView == null) {
            hoder = new ViewHolder();
            // 更换布局
            convertView = mInflater.inflate(R.layout.item_listview_type2, null);// 选择项
            hoder.sentence = (TextView) convertView.findViewById(R.id.textView_sentence);
            hoder.score = (TextView) convertView.findViewById(R.id.textView_score);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();

        }
        hoder.sentence.setText(contents.get(position).getQuestionContent());
        if (contents.get(position).isTextColor()) {// 是否高亮显示
            hoder.sentence.setTextColor(Color.WHITE);
        } else {
            hoder.sentence.setTextColor(Color.BLACK);
        }
        if (contents.get(position).isDisplayScore()) {// 是否显示分数
            hoder.score.setVisibility(View.VISIBLE);
        } else {
            hoder.score.setVisibility(View.GONE);
        }
        // A negative score leaves the label text unchanged. Otherwise the score is cast to int, so
        // 87.6 shows as "87分", and QuestionUtil picks the label colour from the value before the
        // cast.
        if (contents.get(position).getOnceTimeScore() >= 0) {
            hoder.score.setText((int) contents.get(position).getOnceTimeScore() + "分");
            QuestionUtil.scoreSetTextColor(context, hoder.score, contents.get(position).getOnceTimeScore());
        }

        return convertView;

    }

    /**
     * Holds the sentence and score views of a row.
     */
    private class ViewHolder {
        public TextView sentence;
        public TextView score;
    }
}

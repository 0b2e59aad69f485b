/*
 * Binds a list of QuestionInfo items to question-detail rows, each showing a numbered title, an
 * open/closed marker and a score. The caller passes the list in, and the adapter keeps a reference
 * to it rather than a copy. getView reuses each row's views through the ViewHolder stored as the
 * row's tag. It picks which of two paired views is visible from the item's finish state and from
 * its parsed score.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrino.sunnytask.info.QuestionInfo;
import com.zalrino.sunnytasktea.R;

import java.util.List;

/**
 * 班级作业详情adapter
 */
public class ClassListDetailsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Only a reference is kept, so getCount reads the live size each time; the list passed in must
     * not be null, because size() is called on it directly.
     */
    List<QuestionInfo> mQuestionInfo_list;
    private LayoutInflater mInflater;
    private boolean delete = false;
    /**
     * Holds the five child views found once when a row is inflated. It is stored as the row's tag,
     * so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView title;
        public TextView typeTextview;
        public ImageView typeImg;
        private TextView results;
        private ImageView resultImg;
    }
    public ClassListDetailsAdapter(Context context,
                                   List<QuestionInfo> questionInfo_list) {
        mContext = context;
        mQuestionInfo_list = questionInfo_list;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void setDelete(boolean delete) {
        this.delete = delete;
    }
    public boolean isDelete() {
        return delete;
    }
    @Override
    public int getCount() {
        return mQuestionInfo_list.size();
    }

    @Override
    public Object getItem(int i) {
        return mQuestionInfo_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift whenever the list order changes.
        return i;
    }

    @Override
    public View getView(final int i, View v, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null v means there is no recycled row to reuse, so a new one is inflated with no
        // parent root.
        if (v == null) {
            viewHolder = new ViewHolder();
            v = mInflater.inflate(R.layout.class_fragment_item_details_item, null);
            viewHolder.title=(TextView)v.findViewById(R.id.details_item_title);
            viewHolder.typeTextview =(TextView)v.findViewById(R.id.details_item_type);
            viewHolder.typeImg=(ImageView)v.findViewById(R.id.details_item_type_img);
            viewHolder.results=(TextView)v.findViewById(R.id.details_item_results);
            viewHolder.resultImg=(ImageView)v.findViewById(R.id.img_result);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        // Comparing from the literal side means a null finish state gives false rather than
        // throwing, so null or any value other than "0" shows the image instead of the text label.
        if("0" .equals(mQuestionInfo_list.get(i).getIsFinish())){//答题截至状态0 进行中，1 已截至

            viewHolder.typeTextview.setVisibility(View.VISIBLE);
            viewHolder.typeImg.setVisibility(View.GONE);
        }else{
            viewHolder.typeTextview.setVisibility(View.GONE);
            viewHolder.typeImg.setVisibility(View.VISIBLE);
        }
        // Numbering starts at 1: position 0 with title "Sum" shows "1、Sum".
        viewHolder.title.setText((i+1)+"、"+mQuestionInfo_list.get(i).getQuestionTitle());
        try{
           // The score string is parsed as a float and floored. "87.5" gives 87 and shows the
           // number; "-1" gives -1 and shows the image instead. A null or non-numeric score throws
           // and lands in the catch.
           int sorce=(int)Math.floor(Float.parseFloat(mQuestionInfo_list.get(i).getQuestionScore()));
            if(sorce>=0){
                viewHolder.resultImg.setVisibility(View.GONE);
                viewHolder.results.setVisibility(View.VISIBLE);
                viewHolder.results.setText(sorce+"");
            }else{
                viewHolder.results.setVisibility(View.GONE);
                viewHolder.resultImg.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            // When parsing fails, the raw string is written into the results view (null becomes
            // "null"), and neither view's visibility is changed here.
            viewHolder.results.setText(mQuestionInfo_list.get(i).getQuestionScore()+"");
            e.printStackTrace();
        }
        return v;
    }

}

/*
 * Binds true/false options into grid cells, each drawn with a frame image and a mark image chosen
 * from the option's text and its isSelect flag. The constructor also measures the longest trimmed
 * option text, and the two detail types mark cells not clickable. Cells are recycled through a
 * holder kept in the view's tag.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 选择题的适配器
 */
public class QuesType19Adapter extends LisSpeakingBaseAdapter {
    private LayoutInflater mInflater;
    private List<Question.SelectList> selections;
    private Context context;
    private int select = -1;
    private boolean isSelect = true;
    private int maxLength = 0;
    private String unitId;
    private String type;
    private BitmapUtils utils;

    /**
     * The list must not be empty, because its first option seeds maxLength, the length of the
     * longest trimmed option text.
     */
    public QuesType19Adapter(Context context, String unitId, List<Question.SelectList> mSelectList, String mType) {
        this.context = context;
        this.selections = mSelectList;
        this.unitId = unitId;
        this.type = mType;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        utils = new BitmapUtils(context);
        maxLength = selections.get(0).getSelectItem().trim().length();
        for (int i = 0; i < selections.size(); i++) {
            if (maxLength < selections.get(i).getSelectItem().trim().length()) {
                maxLength = selections.get(i).getSelectItem().trim().length();
            }
        }
    }

    @Override
    public int getCount() {
        return selections.size();
    }

    @Override
    public Object getItem(int position) {
        return selections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    @SuppressWarnings("null")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GridHolder holder;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false keeps the layout params of the XML
            // root without adding the cell to the grid; the adapter view adds it.
            convertView = mInflater.inflate(R.layout.item_homework_type19_gridview_item, parent, false);
            holder = new GridHolder();
            holder.seletImg = (ImageView) convertView.findViewById(R.id.jude_item);
            holder.seletlog = (ImageView) convertView.findViewById(R.id.jude_log);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        if (type.equals("StuDetails") || type.equals("TeaDetail")) {
            convertView.setClickable(false);// 不可点击
        }
        // The text is compared case-sensitively with "TRUE" and "FALSE". A selected TRUE gets the
        // select frame and the true mark; an unselected TRUE gets the plain frame and the
        // unselected mark. FALSE works the same way with the error marks. Any other text, such as
        // "true", sets no image, so a recycled cell keeps what its last binding drew.
        if (selections.get(position).getSelectItem().equals("TRUE")) {
            if (selections.get(position).isSelect()) {
                holder.seletImg.setBackgroundResource(R.drawable.bg_question_select);
                holder.seletlog.setBackgroundResource(R.drawable.true_select);
            } else {
                holder.seletImg.setBackgroundResource(R.drawable.quesion_unselect);
                holder.seletlog.setBackgroundResource(R.drawable.true_unselect);
            }
        } else {
            if (selections.get(position).getSelectItem().equals("FALSE")) {
                if (selections.get(position).isSelect()) {
                    holder.seletImg.setBackgroundResource(R.drawable.bg_question_select);
                    holder.seletlog.setBackgroundResource(R.drawable.error_select);
                } else {
                    holder.seletImg.setBackgroundResource(R.drawable.quesion_unselect);
                    holder.seletlog.setBackgroundResource(R.drawable.error_unselect);
                }
            }
        }
        return convertView;

    }
    /**
     * Holds the frame image and the mark image of one cell.
     */
    class GridHolder {
        ImageView seletImg;
        ImageView seletlog;

    }
}

/*
 * Binds lettered text options of a question into a GridView and colours each option as selected or
 * not from the option's own isSelect flag. The constructor measures the longest trimmed option
 * text. getView uses that length with the rendered line count to decide whether a short option is
 * padded and vertically centred. Two global layout listeners reshape the grid after binding: one,
 * added for each newly inflated cell, grows the GridView's height; the other stretches the bound
 * cell to match its visible siblings. The position tag on each cell's text view ties a cell to its
 * data row for that second step.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 选择题的适配器
 */
public class QuesType18Adapter extends LisSpeakingBaseAdapter {
    private LayoutInflater mInflater;
    private List<Question.SelectList> selections;
    private Context context;
    private int select = -1;
    private boolean isSelect = false;
    private int maxLength = 0;
    private String unitId;
    private String type;
    private GridView selectGridView;
    private BitmapUtils utils;
    /**
     * 题型
     **/
    private String mQuestionModel;

    /**
     * The list must hold at least one option, because its first entry seeds maxLength. For
     * example, options "cat" and " horse " give maxLength 5 after trimming.
     */
    public QuesType18Adapter(String questionModel, Context context, String unitId, List<Question.SelectList> mSelectList, String mType, GridView mGridView) {
        this.context = context;
        this.selections = mSelectList;
        this.unitId = unitId;
        this.type = mType;
        this.selectGridView = mGridView;
        mQuestionModel = questionModel;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder hoder;
        // Views are inflated and looked up only for a new cell. A recycled cell brings its holder
        // back through its tag, so the binding after this branch runs for both.
        if (convertView == null) {
            hoder = new ViewHolder();
            // 更换布局
            convertView = mInflater.inflate(R.layout.item_gridview_select_text2, null);// 选择项
            hoder.select = (TextView) convertView.findViewById(R.id.textView_select);
            hoder.textView_abcderg = (TextView) convertView.findViewById(R.id.textView_abcderg);// 选择项的序号
            hoder.textView_abcderf_layout = (RelativeLayout) convertView.findViewById(R.id.textView_abcderf_layout);// 选择项的布局
            StringUtils.setTextSHFace(hoder.textView_abcderg, null, mQuestionModel);
            hoder.update();
            // 动态调整选择的GridView的高度
            selectGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Sums the heights of the children at even index (0, 2, 4 …). With children
                    // 50, 60, 70 and 80 pixels high, the sum is 50 + 70 = 120.
                    int sumHeight = 0;
                    // 动态调整GridView的高度
                    int count = selectGridView.getChildCount();
                    int currentHeight = selectGridView.getHeight();
                    for (int i = 0; i < count; i++) {
                        if (i % 2 != 1) {
                            View currView = selectGridView.getChildAt(i);
                            int currViewHeight = currView.getHeight();
                            sumHeight = sumHeight + currViewHeight;
                        }
                    }
                    // 当前GridView的高度不足偶数位子view的高度之和的时候调整高度
                    if (currentHeight < sumHeight) {
                        // New layout params carry none of the rules from the XML, so the BELOW and
                        // RIGHT_OF anchors are set again here. These params only work as intended
                        // when the grid's parent is a RelativeLayout.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, sumHeight);
                        params.addRule(RelativeLayout.BELOW, R.id.item_homework_type18_listview_sort_title);
                        params.addRule(RelativeLayout.RIGHT_OF, R.id.item_homework_type5_listview_sort);
                        selectGridView.setLayoutParams(params);

                    }
                }
            });
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();

        }
        // The adapter position is stored on the text view so that the layout listener below reads
        // the position this cell was last bound to.
        hoder.select.setTag(position);

        // Stretches this item to the height of the tallest visible child so the options line up,
        // once, at the first layout after this bind; getChildAt counts visible children only.
        hoder.textView_abcderf_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                hoder.textView_abcderf_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 动态调整GridView中的item
                int mPostion = (Integer) hoder.select.getTag();
                int childNum = selectGridView.getChildCount();
                // Maps the adapter position to a child index by subtracting the first visible
                // position; position 7 with first visible 4 is child 3. A cell that is off screen
                // gives null, and the step ends.
                View currView = selectGridView.getChildAt(mPostion - selectGridView.getFirstVisiblePosition());
                if (currView == null) {
                    return;
                }
                int currheight = currView.getHeight();
                for (int i = 0; i < childNum; i++) {
                    View childView = selectGridView.getChildAt(i);
                    int height = childView.getHeight();
                    if (currheight < height) {
                        currView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                    }
                }

            }
        });

        //选择项目
        if ("S".equals(mQuestionModel.substring(0, 1)) && selections.get(position).getSelectItem().indexOf("<fs>") != -1) {// 动态隐藏两个小题事的序号
            hoder.textView_abcderg.setVisibility(View.GONE);
            StringUtils.setTextSHPYFace(hoder.select, (char) (selections.get(position).getSort() + 64) + ". " + selections.get(position).getSelectItem().trim(), mQuestionModel);
        } else {
            hoder.textView_abcderg.setText((char) (selections.get(position).getSort() + 64) + ". ");
            StringUtils.setTextSHPYFace(hoder.select, selections.get(position).getSelectItem().trim(), mQuestionModel);
        }
        // Before a cell has been laid out, getLineCount reports 0, so on first bind only maxLength
        // decides. With maxLength 14, a short option gets 10 pixels of left padding and centred
        // text.
        if (hoder.select.getLineCount() < 2 && maxLength < 15) {
            hoder.select.setPadding(10, 0, 0, 0);// 向右移动一定的距离
            hoder.textView_abcderg.setGravity(Gravity.CENTER_VERTICAL);
            hoder.select.setGravity(Gravity.CENTER_VERTICAL);// 居中显示
        }
        if (type.equals("StuDetails") || type.equals("TeaDetail")) {
            convertView.setClickable(false);// 不可点击
        }
        // Orange text and the select background when the option's flag is set; grey text and the
        // plain background otherwise.
        if (selections.get(position).isSelect()) {// 选中
            hoder.select.setTextColor(Color.rgb(255, 148, 49));
            hoder.textView_abcderg.setTextColor(Color.rgb(255, 148, 49));
            hoder.textView_abcderf_layout.setBackgroundResource(R.drawable.item_gridview_select_2_select);// 选择项不为空并且是被选中
        } else {// 没有选择
            hoder.select.setTextColor(Color.rgb(92, 92, 92));
            hoder.textView_abcderg.setTextColor(Color.rgb(92, 92, 92));
            hoder.textView_abcderf_layout.setBackgroundResource(R.drawable.item_gridview_select_2_no);// 选择项不为空并且是没有点击过
        }
        return convertView;

    }

    /**
     * Keeps the three looked-up views of a cell so that recycled cells skip findViewById; update
     * has an empty body.
     */
    private class ViewHolder {
        TextView select;// 选择
        TextView textView_abcderg;// 选择地ABCD
        RelativeLayout textView_abcderf_layout;// 选择项的布局

        public void update() {

        }
    }

    ;
}

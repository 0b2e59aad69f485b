package com.zalrino.sunnytask.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的长文本（学校通知的内容）：收起时只显示前 MAX_LINES 行，文字超过这些行时下面出现
 * "全文"，点它展开全部并变成"收起"，再点又收起。
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	private static final int MAX_LINES = 3;

	private final TextView desc;
	private final TextView op;
	private boolean expanded;

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		desc = new TextView(context);
		desc.setTextColor(Color.rgb(56, 56, 56));
		desc.setTextSize(15);
		addView(desc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		op = new TextView(context);
		op.setTextColor(Color.rgb(75, 210, 243));
		op.setTextSize(15);
		op.setVisibility(GONE);
		op.setOnClickListener(this);
		addView(op, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setDesc(false);
	}

	/** 设为展开（true）或收起（false）。 */
	public void setDesc(boolean expanded) {
		this.expanded = expanded;
		desc.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
		op.setText(expanded ? "收起" : "全文");
	}

	public void setDesc(CharSequence text, TextView.BufferType type) {
		desc.setText(text, type);
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		setDesc(!expanded);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 行数要等文字按宽度排好后才知道，再决定是否显示"全文/收起"
		int visibility = desc.getLineCount() > MAX_LINES ? VISIBLE : GONE;
		if (op.getVisibility() != visibility) {
			op.setVisibility(visibility);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}

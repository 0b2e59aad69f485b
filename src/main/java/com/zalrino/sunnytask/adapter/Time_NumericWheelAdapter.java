/*
 * Wheel adapter over a range of consecutive integers: each item's text is built on demand from its
 * index, with an optional format and label, while getCurrentId returns the bare number.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;

import com.zalrino.sunnytask.myview.WheelAdapter;

/**
 * 时间轮的数字适配器：min 到 max 的整数，每项按 format 格式化后接上单位，
 * 例如 (1, 12, "%02d") 加单位"月"得到 "01月" … "12月"。
 */
public class Time_NumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;
	private String label;

	public Time_NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public Time_NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/** 单位，接在每项数字后面显示，例如"年"。 */
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: 1 to 12 gives 12 items. A max below min gives zero or fewer, and
		// getItem then returns null for every index.
		return maxValue - minValue + 1;
	}

	/** 第 index 项的显示文字，越界时为 null。 */
	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		String text = format != null ? String.format(format, value) : Integer.toString(value);
		return label != null ? text + label : text;
	}

	/** 第 position 项的数值本身（不带格式和单位）。 */
	@Override
	public String getCurrentId(int position) {
		// Not range-checked, unlike getItem.
		return Integer.toString(minValue + position);
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			// Measures the full formatted text, label included: 2000 to 2030 with the label 年
			// gives 5.
			max = Math.max(max, getItem(i).length());
		}
		return max;
	}
}

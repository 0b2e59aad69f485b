/*
 * Mutable holder for one key or input cell; all three fields are text, start as null, and are set
 * through the setters with no checks on their values.
 */
package com.zalrino.sunnytask.bean;

/**
 * 键盘按键或输入格：name 为显示的文字，type 为按键种类(或格子是否激活)，isSelector 为是否选中("1"选中)。
 */
public class KeyBoardBean {
	private String name;
	private String type;
	private String isSelector;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsSelector() {
		return isSelector;
	}

	public void setIsSelector(String isSelector) {
		this.isSelector = isSelector;
	}
}

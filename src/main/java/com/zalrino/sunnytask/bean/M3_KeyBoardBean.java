/*
 * Mutable holder for one key or input cell of these keyboards; realAnswer keeps the expected
 * character next to what the cell shows, and every field is null until set.
 */
package com.zalrino.sunnytask.bean;

/**
 * 字母/数学键盘的按键或输入格：name 为显示的文字，type 为种类("0"/"1")，realAnswer 为该格的正确字符。
 */
public class M3_KeyBoardBean {
	private String name;
	private String type;
	private String realAnswer;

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

	public String getRealAnswer() {
		return realAnswer;
	}

	public void setRealAnswer(String realAnswer) {
		this.realAnswer = realAnswer;
	}
}

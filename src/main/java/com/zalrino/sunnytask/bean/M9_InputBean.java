/*
 * Mutable holder for one blank of the sentence-ordering question; name holds the entered order
 * number and realAnswer the expected one, both as text and null until set.
 */
package com.zalrino.sunnytask.bean;

/**
 * 连句题的一个空位：name 为填入的句子序号，type 为是否当前空位("1")，realAnswer 为该位置应填的序号。
 */
public class M9_InputBean {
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

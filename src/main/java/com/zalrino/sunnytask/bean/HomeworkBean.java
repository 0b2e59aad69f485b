/*
 * Holds one locally saved answer and converts it from the forms it arrives in. The shorter
 * constructors take stuTaskID from SharedPreferencesUtil and parse text numbers. The two factories
 * build a starting row from a Question. The setHomeworkBean overloads overwrite the answer and
 * stamp answerDate with the current time. DataBaseUtil stores every field as one homework row
 * keyed by stuTaskID and questionID.
 */
package com.zalrino.sunnytask.bean;

import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;

/**
 * 本地保存的一道题的作答进度(DataBaseUtil 的 homework 表的一行)，属于当前学生任务(StuTaskID)。
 * score 为 -1 表示未打分，spendTime 为秒，isUpload 为 "0" 表示还没随作业提交。
 */
public class HomeworkBean {
	private String stuTaskID;
	private String questionID;
	private String parentID;
	private String answer;
	private int score;
	private int spendTime;
	private int isRight;
	private String answerDate;
	private String isUpload;

	public HomeworkBean(String stuTaskID, String questionID, String parentID, String answer, int score, int spendTime,
			int isRight, String answerDate, String isUpload) {
		this.stuTaskID = stuTaskID;
		this.questionID = questionID;
		this.parentID = parentID;
		this.answer = answer;
		this.score = score;
		this.spendTime = spendTime;
		this.isRight = isRight;
		this.answerDate = answerDate;
		this.isUpload = isUpload;
	}

	public HomeworkBean(String questionID, String parentID, String answer, int score, String spendTime, int isRight,
			String answerDate, String isUpload) {
		// Reads the current task id at construction, so a bean belongs to whichever task is active
		// when it is built. spendTime must be decimal text, or parseInt throws
		// NumberFormatException.
		this(SharedPreferencesUtil.getStuTaskID(), questionID, parentID, answer, score, Integer.parseInt(spendTime),
				isRight, answerDate, isUpload);
	}

	public HomeworkBean(String questionID, String parentID, String answer, String score, String spendTime, int isRight,
			String answerDate, String isUpload) {
		this(questionID, parentID, answer, Integer.parseInt(score), spendTime, isRight, answerDate, isUpload);
	}

	/** 已作答的题：从服务器返回的学生答案开始 */
	public static HomeworkBean getNONullHomeworkBean(Question question) {
		Question.StuAnswerInfo stuAnswer = question.getStuAnswer();
		// Score text is parsed as a float and truncated, e.g. "87.5" becomes 87, and a null score
		// becomes -1. The question must have a non-null StuAnswer.
		int score = stuAnswer.getStuScore() == null ? -1 : (int) Float.parseFloat(stuAnswer.getStuScore());
		return new HomeworkBean(question.getQuestionID(), question.getParentID(), stuAnswer.getAnswer(), score, "0",
				stuAnswer.getIsRight(), DateDiff.getCurrentTime(), "0");
	}

	/** 还没作答的题 */
	public static HomeworkBean getNullHomeworkBean(Question question) {
		// Empty answer, score -1, no time, isRight 0 and isUpload "0", so the row counts as not
		// yet submitted.
		return new HomeworkBean(question.getQuestionID(), question.getParentID(), "", -1, "0", 0,
				DateDiff.getCurrentTime(), "0");
	}

	public void setHomeworkBean(String answer, int score, int spendTime, int isRight, String isUpload) {
		this.answer = answer;
		this.score = score;
		this.spendTime = spendTime;
		this.isRight = isRight;
		this.isUpload = isUpload;
		// Every update refreshes the answer time, not only the first.
		this.answerDate = DateDiff.getCurrentTime();
	}

	public void setHomeworkBean(String answer, int score, String spendTime, int isRight, String isUpload) {
		setHomeworkBean(answer, score, Integer.parseInt(spendTime), isRight, isUpload);
	}

	public void setHomeworkBean(String answer, String score, String spendTime, int isRight, String isUpload) {
		setHomeworkBean(answer, Integer.parseInt(score), Integer.parseInt(spendTime), isRight, isUpload);
	}

	public String getStuTaskID() {
		return stuTaskID;
	}

	public String getQuestionID() {
		return questionID;
	}

	public String getParentID() {
		return parentID;
	}

	public String getAnswer() {
		return answer;
	}

	public int getScore() {
		return score;
	}

	public int getSpendTime() {
		return spendTime;
	}

	public int getIsRight() {
		return isRight;
	}

	public String getAnswerDate() {
		return answerDate;
	}

	public String getIsUpload() {
		return isUpload;
	}
}

/*
 * Builds the per-question record sent when a homework is submitted. The factories seed it from a
 * Question, and the setters overwrite the answer and stamp AnswerDate with the current time.
 * Numbers are stored as text.
 */
package com.zalrino.sunnytask.bean;

import com.zalrino.sunnytask.utils.DateDiff;

/**
 * 一道题等待提交的作答(字段名即提交作业时的 JSON 键)：答案、分数("-1" 未打分)、用时(秒)、是否正确、作答时间。
 */
public class UploadHomeworkBean {
	private String QuestionID;
	private String ParentID;
	private String StuAnswer;
	private String StuScore;
	private String SpendTime;
	private int IsRight;
	private String AnswerDate;

	public UploadHomeworkBean(String questionID, String parentID, String stuAnswer, String stuScore, String spendTime,
			int isRight, String answerDate) {
		QuestionID = questionID;
		ParentID = parentID;
		StuAnswer = stuAnswer;
		StuScore = stuScore;
		SpendTime = spendTime;
		IsRight = isRight;
		AnswerDate = answerDate;
	}

	/** 已作答的题：从服务器返回的学生答案开始 */
	public static UploadHomeworkBean getNoNullUploadHomeworkBean(Question question) {
		Question.StuAnswerInfo stuAnswer = question.getStuAnswer();
		// Copies StuScore as text unchanged, unlike HomeworkBean, which parses it; a null
		// StuAnswer throws NullPointerException here.
		return new UploadHomeworkBean(question.getQuestionID(), question.getParentID(), stuAnswer.getAnswer(),
				stuAnswer.getStuScore(), "0", stuAnswer.getIsRight(), DateDiff.getCurrentTime());
	}

	/** 还没作答的题：空答案、未打分、用时 0 */
	public static UploadHomeworkBean getNullUploadHomeworkBean(Question question) {
		return new UploadHomeworkBean(question.getQuestionID(), question.getParentID(), "", "-1", "0", 0,
				DateDiff.getCurrentTime());
	}

	public void setUploadHomeworkBean(String stuAnswer, String stuScore, int spendTime, int isRight) {
		StuAnswer = stuAnswer;
		StuScore = stuScore;
		SpendTime = String.valueOf(spendTime);
		IsRight = isRight;
		AnswerDate = DateDiff.getCurrentTime();
	}

	public void setUploadHomeworkBean(String stuAnswer, int stuScore, int spendTime, int isRight) {
		// Integer scores become text, e.g. 5 becomes "5", so both overloads store the same form.
		setUploadHomeworkBean(stuAnswer, String.valueOf(stuScore), spendTime, isRight);
	}

	public String getSpendTime() {
		return SpendTime;
	}

	public String getAnswerDate() {
		return AnswerDate;
	}
}

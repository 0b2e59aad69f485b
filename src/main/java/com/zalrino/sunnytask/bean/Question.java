/*
 * Gson maps the server's JSON onto the capitalized fields. The transient fields are skipped by
 * serialization and only carry what the question pages track while the student works. The lists
 * start empty, so a question without that key still yields an empty list. The nested classes
 * describe options, accepted blank answers and the student's submitted answer. A big question
 * nests its small questions as further Question objects.
 */
package com.zalrino.sunnytask.bean;

import java.util.ArrayList;

/**
 * One question of a task as the server sends it (Gson: field name = JSON key), plus the page state
 * the holders keep on it (done, finish, clickable, highlight and score of a read-aloud sentence).
 * A big question carries its small questions in SmallQuestions.
 */
public class Question {

	private String QuestionID;
	private String ParentID;
	private String ParentName;
	private String UnitID;
	private String QuestionModel;
	private String QuestionTitle;
	private String QuestionContent;
	private String SecondContent;// 拼音/第二行内容
	private String ImgUrl;
	private String Mp3Url;
	private int Sort;
	private int MinQueCount;
	private int Award;
	private String WrongRate;// 错误率(百分数)
	/**
	 * Each small question is a full Question with its own options, blank answers and student
	 * answer.
	 */
	private ArrayList<Question> SmallQuestions = new ArrayList<Question>();
	private ArrayList<SelectList> SelectList = new ArrayList<SelectList>();
	private ArrayList<BlankAnswerInfo> BlankAnswer = new ArrayList<BlankAnswerInfo>();
	/**
	 * The HomeworkBean and UploadHomeworkBean factories for answered questions dereference this,
	 * so they need a question whose StuAnswer is present.
	 */
	private StuAnswerInfo StuAnswer;// 学生的答案，没有作答时为 null

	// 客户端状态
	private transient boolean done;
	private transient boolean finish;
	private transient boolean layoutClickable;// true: 小题已锁定，不能再选
	private transient boolean questionWorkOK;
	private transient String type;
	private transient boolean textColor;// 是否高亮显示
	private transient boolean displayScore;// 是否显示分数
	/**
	 * The -1 initializer runs through the default constructor that Gson uses, so a freshly parsed
	 * question reports no reading score.
	 */
	private transient float onceTimeScore = -1;// 一次朗读的分数，负数表示没有

	public String getQuestionID() {
		return QuestionID;
	}

	public String getParentID() {
		return ParentID;
	}

	public String getParentName() {
		return ParentName;
	}

	public String getUnitID() {
		return UnitID;
	}

	public String getQuestionModel() {
		return QuestionModel;
	}

	public String getQuestionTitle() {
		return QuestionTitle;
	}

	public String getQuestionContent() {
		return QuestionContent;
	}

	/**
	 * The only server field with a setter, so page code can replace the content text after
	 * parsing.
	 */
	public void setQuestionContent(String questionContent) {
		QuestionContent = questionContent;
	}

	public String getSecondContent() {
		return SecondContent;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public String getMp3Url() {
		return Mp3Url;
	}

	public int getSort() {
		return Sort;
	}

	public int getMinQueCount() {
		return MinQueCount;
	}

	public int getAward() {
		return Award;
	}

	public String getWrongRate() {
		return WrongRate;
	}

	public ArrayList<Question> getSmallQuestions() {
		return SmallQuestions;
	}

	public ArrayList<SelectList> getSelectList() {
		return SelectList;
	}

	public ArrayList<BlankAnswerInfo> getBlankAnswer() {
		return BlankAnswer;
	}

	public StuAnswerInfo getStuAnswer() {
		return StuAnswer;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public boolean isFinish() {
		return finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	public boolean isLayoutClickable() {
		return layoutClickable;
	}

	public void setLayoutClickable(boolean layoutClickable) {
		this.layoutClickable = layoutClickable;
	}

	public void setQuestionWorkOK(boolean questionWorkOK) {
		this.questionWorkOK = questionWorkOK;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isTextColor() {
		return textColor;
	}

	public void setTextColor(boolean textColor) {
		this.textColor = textColor;
	}

	public boolean isDisplayScore() {
		return displayScore;
	}

	public void setDisplayScore(boolean displayScore) {
		this.displayScore = displayScore;
	}

	public float getOnceTimeScore() {
		return onceTimeScore;
	}

	public void setOnceTimeScore(float onceTimeScore) {
		this.onceTimeScore = onceTimeScore;
	}

	/** 选项：Sort 从 1 开始(1→A)，IsAnswer==1 为正确选项。 */
	public static class SelectList {
		private int Sort;
		private String SelectItem;
		private int IsAnswer;
		/**
		 * Client-side choice mark, skipped by Gson like the other transient fields and false on a
		 * parsed option.
		 */
		private transient boolean select;

		public int getSort() {
			return Sort;
		}

		public String getSelectItem() {
			return SelectItem;
		}

		public int getIsAnswer() {
			return IsAnswer;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}

	/** 填空题的一个可接受答案（分数题为逗号分隔的各部分）。 */
	public static class BlankAnswerInfo {
		private String Answer;

		public String getAnswer() {
			return Answer;
		}
	}

	/** 学生提交的答案：Answer、IsRight(1 对)、StuScore(老师打分，"-1" 未打分)。 */
	public static class StuAnswerInfo {
		private String Answer;
		private int IsRight;
		private String StuScore;

		public String getAnswer() {
			return Answer;
		}

		public int getIsRight() {
			return IsRight;
		}

		public String getStuScore() {
			return StuScore;
		}
	}
}

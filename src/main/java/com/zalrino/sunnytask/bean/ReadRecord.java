package com.zalrino.sunnytask.bean;

/**
 * 一次跟读的记录：哪道(小)题、录音文件路径和这次的得分。
 */
public class ReadRecord {
	private String questionID;
	private String recordPath;
	private float score;

	public ReadRecord(String questionID, String recordPath, float score) {
		this.questionID = questionID;
		this.recordPath = recordPath;
		this.score = score;
	}

	public String getQuestionID() {
		return questionID;
	}

	public String getRecordPath() {
		return recordPath;
	}

	public float getScore() {
		return score;
	}
}

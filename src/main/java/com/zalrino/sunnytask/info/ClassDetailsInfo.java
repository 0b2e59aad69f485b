/*
 * Plain data holder in which every field is a String, each with a getter and setter that store and
 * return the value unchanged. Nothing is parsed, defaulted or checked, so an unset value stays
 * null and scores, times and dates must be converted by the caller. Unlike ClassInfo and Task, the
 * class does not implement Serializable, so it cannot be passed as a Serializable extra in an
 * Intent or Bundle.
 */
package com.zalrino.sunnytask.info;

/**
 * 班级列表明细
 *
 */
public class ClassDetailsInfo {
	/**
	 * Averages are kept as text, so any arithmetic or sorting must parse them first: for example
	 * "85.5" through Double.parseDouble. That parse throws on null or empty values.
	 */
	private String AvgScore;
	private String AvgSpendTime;
	private String TaskID;
	private String TaskTitle;
	private String ClassID;
	private String TeacherID;
	/**
	 * CreateDate, Deadline, DoDate and SubmitDate hold whatever text was set, with no format
	 * enforced here, so comparing them means parsing them first.
	 */
	private String CreateDate;
	private String Deadline;
	private String TaskState;
	/**
	 * A String, not a boolean, so a check must compare its text rather than test it directly.
	 */
	private String IsTransfer;
	private String StuTaskID;
	private String StudentID;
	private String TrueName;
	private String DoDate;
	private String SubmitDate;
	private String SpendTime;
	private String StuScore;
	private String StuTaskState;
	public String getStuTaskState() {
		return StuTaskState;
	}

	public void setStuTaskState(String stuTaskState) {
		StuTaskState = stuTaskState;
	}

	private String Award;
	private String Semester;//学年学期
	public String getAvgScore() {
		return AvgScore;
	}

	public void setAvgScore(String avgScore) {
		AvgScore = avgScore;
	}

	public String getAvgSpendTime() {
		return AvgSpendTime;
	}

	public void setAvgSpendTime(String avgSpendTime) {
		AvgSpendTime = avgSpendTime;
	}

	public String getTaskID() {
		return TaskID;
	}

	public void setTaskID(String taskID) {
		TaskID = taskID;
	}

	public String getTaskTitle() {
		return TaskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		TaskTitle = taskTitle;
	}

	public String getClassID() {
		return ClassID;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public String getTeacherID() {
		return TeacherID;
	}

	public void setTeacherID(String teacherID) {
		TeacherID = teacherID;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getDeadline() {
		return Deadline;
	}

	public void setDeadline(String deadline) {
		Deadline = deadline;
	}

	public String getTaskState() {
		return TaskState;
	}

	public void setTaskState(String taskState) {
		TaskState = taskState;
	}

	public String getIsTransfer() {
		return IsTransfer;
	}

	public void setIsTransfer(String isTransfer) {
		IsTransfer = isTransfer;
	}

	public String getStuTaskID() {
		return StuTaskID;
	}

	public void setStuTaskID(String stuTaskID) {
		StuTaskID = stuTaskID;
	}

	public String getStudentID() {
		return StudentID;
	}

	public void setStudentID(String studentID) {
		StudentID = studentID;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getDoDate() {
		return DoDate;
	}

	public void setDoDate(String doDate) {
		DoDate = doDate;
	}

	public String getSubmitDate() {
		return SubmitDate;
	}

	public void setSubmitDate(String submitDate) {
		SubmitDate = submitDate;
	}

	public String getSpendTime() {
		return SpendTime;
	}

	public void setSpendTime(String spendTime) {
		SpendTime = spendTime;
	}

	public String getStuScore() {
		return StuScore;
	}

	public void setStuScore(String stuScore) {
		StuScore = stuScore;
	}

	public String getAward() {
		return Award;
	}

	public void setAward(String award) {
		Award = award;
	}

	public String getSemester() {
		return Semester;
	}

	public void setSemester(String semester) {
		Semester = semester;
	}
}

/*
 * Plain data holder in which every field is a String except IsEnd, each with a getter and setter
 * that store the value unchanged. Counts and dates arrive as text, so callers must parse them.
 * Nothing here keeps SubmitCount within TotalCount.
 */
package com.zalrino.sunnytask.info;

/**
 *  班级作业列表数据
 *
 */
public class ClassTasksInfo {
	private String TaskID;
	private String TaskTitle;
	private String TaskType;
	private String OuterTaskID;
	private String TeacherID;
	private String CreateDate;
	private String Deadline;
	private String SubjectID;
	private String EditionID;
	private String ClassID;
	/**
	 * TaskCount, SubmitCount and TotalCount are numeric text. Showing "12 of 30 submitted" means
	 * parsing both values with Integer.parseInt, which throws on null or non-digit input.
	 */
	private String TaskCount;
	private String RequireTime;
	private String TaskState;
	private String TaskRemark;
	/**
	 * Stays a String here, unlike IsEnd below.
	 */
	private String IsTransfer;
	private String SubmitCount;
	private String TotalCount;
	/**
	 * A primitive boolean, so it is false until set and is never null.
	 */
	private boolean IsEnd;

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

	public String getTaskType() {
		return TaskType;
	}

	public void setTaskType(String taskType) {
		TaskType = taskType;
	}

	public String getOuterTaskID() {
		return OuterTaskID;
	}

	public void setOuterTaskID(String outerTaskID) {
		OuterTaskID = outerTaskID;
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

	public String getSubjectID() {
		return SubjectID;
	}

	public void setSubjectID(String subjectID) {
		SubjectID = subjectID;
	}

	public String getEditionID() {
		return EditionID;
	}

	public void setEditionID(String editionID) {
		EditionID = editionID;
	}

	public String getClassID() {
		return ClassID;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public String getTaskCount() {
		return TaskCount;
	}

	public void setTaskCount(String taskCount) {
		TaskCount = taskCount;
	}

	public String getRequireTime() {
		return RequireTime;
	}

	public void setRequireTime(String requireTime) {
		RequireTime = requireTime;
	}

	public String getTaskState() {
		return TaskState;
	}

	public void setTaskState(String taskState) {
		TaskState = taskState;
	}

	public String getTaskRemark() {
		return TaskRemark;
	}

	public void setTaskRemark(String taskRemark) {
		TaskRemark = taskRemark;
	}

	public String getIsTransfer() {
		return IsTransfer;
	}

	public void setIsTransfer(String isTransfer) {
		IsTransfer = isTransfer;
	}

	public String getSubmitCount() {
		return SubmitCount;
	}

	public void setSubmitCount(String submitCount) {
		SubmitCount = submitCount;
	}

	public String getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(String totalCount) {
		TotalCount = totalCount;
	}

	/**
	 * The accessors isEnd/setEnd follow the bean property name "end", while field-based mapping
	 * such as Gson uses the field name IsEnd.
	 */
	public boolean isEnd() {
		return IsEnd;
	}

	public void setEnd(boolean end) {
		IsEnd = end;
	}
}

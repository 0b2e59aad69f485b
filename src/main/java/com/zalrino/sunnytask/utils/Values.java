/*
 * Shared int codes for Handler Message.what and one folder name. UpdataVersionDialog sends some of
 * these codes to its caller's handler and reads one of them in its own handler.
 */
package com.zalrino.sunnytask.utils;

/**
 * 常量类
 */

public class Values {
	 public static final int VOICE_PLAY_EXERCISE_TYPE1 = 0x1111110;
	public static final int VOICE_EVALUATE_EXERCISE_TYPE1 = 0x1111112;
//回放录音
	public static final int VOICE_PLAYBACK_EXERCISE_TYPE1 = 0x1111113;
//开始评测一题成功
public static final int START_EVALUATE_EXERCISE_TYPE2 = 0x1111115;
/** 当前评测题目下标 */
public static final int CURRENT_INDEX_EXERCISE = 0x1111118;
/**
 * Sent by UpdataVersionDialog on failure, on cancel, and when no update is needed, with arg1 = 1
 * for the last case.
 */
public static final int STOP_EVALUATE_EXERCISE = 0x1111114;
/**
 * Sent by analysis_json when the server offers a newer version than the one installed.
 */
public static final int VOICE_PLAY_EXERCISE_TYPE2 = 0x1111116;

	/**
	 * Folder name with slashes on both sides, ready to join between a base directory and a file
	 * name.
	 */
	public static final String RECORD_FOLDER = "/Record/";
	//数组安排的题目总数
    public static final int ARRANGE_QUESTION_COUNT = 0x1111120;
    //得到题目
    public static final int GET_QUESTIONS_BY_ID = 0x1111122;
	public static final int FINISH_MODULE_ACTIVITY = 0x1111121;
	public static final int ARRANGE_HOMEWORK_TASK_ADD = 0x1111126;
	public static final int ARRANGE_HOMEWORK_TASK_PLUS = 0x1111127;
	/** 根据获取到的TaskId,获取指定的作业内容*/
    public static final int GET_QUESTIONS_BY_TASK_ID = 0x1111124;
	 //提交作业H5返回后
    public static final int HOMEWORK_SUBMIT_TASK = 0x1111125;
	// 仅供完成作业任务时使用==   完成一道题目 
	public static final int FINISH_HOMEWORK_TASK_ADD = 0x1111128;
	/** 作答完毕时的作业全部完成状态 */
	public static final int HOMEWORK_SAVE_STATE_SUCCESS = 0x1111129;
	/** 提交作业--- 成功,H5执行完成调用 完成试题临界点*/
    public static final int HOMEWORK_SUBMIT_TASK_SUCCESS = 0x1111130;
    public static final int HOMEWORK_GET_USER_STARS = 0x1111131;
    public static final int HOMEWORK_GET_USER_STARS_SUCCESS = 0x1111132;
	/** 跟读题目提交H5作业状态 */
	public static final int HOMEWORK_EVALUATE_RESULT_TYPE1 = 0x1111142;
	public static final int HOMEWORK_EVALUATE_RESULT_TYPE2 = 0x1111143;
    //保存学生作答当前进度
    public static final int HOMEWORK_SAVE_STATE = 0x1111123;
	/** 保存错题类型1 */
	public static final int HOMEWORK_SAVE_STU_WORNGQUE_TYPE1 = 0x1111144;
	/** 保存听力题跟读类型1 */
    public static final int HOMEWORK_SAVE_READRECORD_TYPE1 = 0x1111145;
    public static final int HOMEWORK_ERROR_TYPE1 = 0x1111146;
    /** 播放录音  */
    public static final int VOICE_PLAY = 0x1111144;
    public static final int HOMEWORK_ERROR_STOP = 0x1111147;
    public static final int HOMEWORK_ERROR_TIMEOUT = 0x1111148;
    /** 第二种题型--开始评测倒计时 */
    public static final int VOICE_EVALUATE_COUNTDOWN_TYPE2 = 0x1111137;
	public static final int VOICE_PLAY_EXERCISE_TALK = 0x1111133;
	public static final int VOICE_PLAYBACK_EXERCISE_TYPE2 = 0x1111140;
	public static final int VOICE_PLAY_EXERCISE_CANCEL = 0x1111141;
	/** 第一种题型--开始评测倒计时 */
	public static final int VOICE_EVALUATE_COUNTDOWN_TYPE1 = 0x1111136;
	public static final int VOICE_COUNTDOWN_CANCEL = 0x1111138;
	public static final int VOICE_COUNTDOWN_CANCEL_TYPE2 = 0x1111139;
	/** 关闭h5作业提交对话框-- 参考 HOMEWORK_SUBMIT_TASK 进行兼容*/
	public static final int HOMEWORK_DISMISS_DIALOG = 0x1111135;
    /** H5调用开启作业加载对话框时 */
	public static final int HOMEWORK_LOADING_DIALOG = 0x1111134;
}

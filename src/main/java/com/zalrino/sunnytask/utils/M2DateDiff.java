/*
 * A static stopwatch shared by all callers. setStartTime records the current time in milliseconds,
 * and getSeconds records the end time and returns the rounded seconds elapsed. Calling getSeconds
 * before setStartTime measures from a start time of 0.
 */
package com.zalrino.sunnytask.utils;

import android.util.Log;

/*
 * 测试代码时候应用于各章节之间的切换、答题计时工具
 * 使用时先执行：M2DateDiff.setStartTime();
 * 需要时可使用：M2DateDiff.getSeconds();
 */
public class M2DateDiff {
	
	private final static String tag = "S_M2DateDiff";
	
	private static long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数 
	private static long nh = 1000 * 60 * 60;// 一小时的毫秒数
	private static long nm = 1000 * 60;// 一分钟的毫秒数
	/**
	 * Divisor that getSeconds uses to turn elapsed milliseconds into seconds.
	 */
	private static long ns = 1000;// 一秒钟的毫秒数
	private static long startTime = 0;
	private static long endTime = 0;

	
	/*
	 * 设置开始时间，系统当前时间，毫秒数
	 */
	public static void setStartTime()
	{
		startTime = System.currentTimeMillis();
		Log.e(tag, "startTime: " + startTime);
	}
	
	/*
	 * 设置结束时间，毫秒数
	 */
	private static void setEndTime(long time)
	{
		endTime = time;
	}
	
	/*
	 * 计算经历时间，按秒数四舍五入返回
	 */
	public static int getSeconds()
	{
		float seconds = 0;
		setEndTime(System.currentTimeMillis());
		Log.e(tag, "endTime: " + endTime);
		// The cast to float keeps the fraction before rounding: 2500 ms gives 2.5 and rounds to 3,
		// while 2499 ms gives 2.499 and rounds to 2.
		seconds = (float) (endTime - startTime) / ns;
		Log.e(tag, "minutes: " + seconds);
		return Math.round(seconds);
	}
	
}

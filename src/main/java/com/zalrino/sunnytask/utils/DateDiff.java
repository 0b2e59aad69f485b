/*
 * Keeps one process-wide stopwatch in static fields and formats the current local time as text.
 * setStartTime must run before getSeconds, otherwise the start is 0 and the result counts from the
 * epoch.
 */
package com.zalrino.sunnytask.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateDiff {

	private static final String tag = "DateDiff";
	private static long nd = 1000 * 24 * 60 * 60;
	private static long nh = 1000 * 60 * 60;
	private static long nm = 1000 * 60;
	private static long ns = 1000;
	private static long startTime = 0;
	private static long endTime = 0;

	public static void setStartTime() {
		startTime = System.currentTimeMillis();
		Log.e(tag,"startTime: "+startTime);
	}

	private static void setEndTime(long endTtme) {
		endTime = endTtme;
	}

	public static int getSeconds() {
		setEndTime(System.currentTimeMillis());
		Log.e(tag,"endTime: "+endTime);
		// Milliseconds are divided as a float and rounded to the nearest second: 2600 ms gives 3,
		// 2400 ms gives 2.
		float seconds = (float) (endTime - startTime) / ns;
		Log.e(tag,"minutes: "+seconds);
		return Math.round(seconds);
	}

	public static String getCurrentTime() {

		Date date = new Date();

		// A new formatter is built on each call, using the default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());


		String dateString = formatter.format(date);
		return dateString;
	}

}

/*
 * Wraps android.util.Log so that every level except error is written only when
 * DebugUtil.DEBUG_OPEN is true, while both e overloads always log. The varargs overloads join
 * their arguments into one message.
 */
package com.quadato.rv.dsgame.utils;

import android.util.Log;

import com.meizu.flyme.quickcardsdk.utils.DebugUtil;

public class LogUtility {

	private static StringBuilder builder = new StringBuilder();

	/**
	 * Synchronized because every caller shares the one static builder, and setLength(0) clears the
	 * previous message. Null or no arguments give "", and d("T", "a", 1, null) logs "a1null".
	 */
	private static synchronized String joinArgs(Object[] args) {
		if (args == null || args.length == 0) {
			return "";
		}
		builder.setLength(0);

		for (Object arg : args) {
			builder.append(arg);
		}
		return builder.toString();
	}

	public static void d(String tag, Object... args) {
		if (DebugUtil.DEBUG_OPEN)
			Log.d(tag, joinArgs(args));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (DebugUtil.DEBUG_OPEN)
			Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (DebugUtil.DEBUG_OPEN)
			Log.v(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (DebugUtil.DEBUG_OPEN)
			Log.w(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	/**
	 * A call with a single String message binds here rather than to the varargs d, since Java
	 * picks non-varargs overloads first.
	 */
	public static void d(String tag, String msg) {
		if (DebugUtil.DEBUG_OPEN)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (DebugUtil.DEBUG_OPEN)
			Log.i(tag, msg, tr);
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (DebugUtil.DEBUG_OPEN)
			Log.v(tag, msg, tr);
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (DebugUtil.DEBUG_OPEN)
			Log.w(tag, msg, tr);
	}

	public static void d(String tag, Throwable tr, Object... args) {
		if (DebugUtil.DEBUG_OPEN)
			Log.d(tag, joinArgs(args), tr);
	}

	public static void w(String tag, Throwable tr) {
		if (DebugUtil.DEBUG_OPEN)
			Log.w(tag, tr);
	}

}

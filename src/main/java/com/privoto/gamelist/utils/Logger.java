/*
 * Writes messages under the class's simple name as tag, using the Log priority chosen by the
 * constant LEVEL, and only while LOG_SWITCH is true.
 */
package com.privoto.gamelist.utils;

import android.util.Log;

public class Logger {

	/**
	 * LOG日志输出开关
	 * 当值为TRUE的时候，会输出日志
	 * 当值为FALSE的时候，不会输出日志
	 */
	private static final boolean LOG_SWITCH = true;


	/**
	 * 日志级别
	 * V<=0 < D <=1 < I<=2 < W<=3 < E<=4
	 */
	private static final int V = 0;
	private static final int D = 1;
	private static final int I = 2;
	private static final int W = 3;
	private static final int E = 4;

	/**
	 * With LEVEL set to E, every message goes out through Log.e; changing this constant selects
	 * another branch of msg.
	 */
	private static final int LEVEL = E;

	private final static String TAG = Logger.class.getSimpleName();

	public static void msg(String msg) {
		if (LOG_SWITCH) {
			switch (LEVEL) {
			case V:
				Log.w(TAG, msg);
				break;
			case D:
				Log.d(TAG, msg);
				break;
			case I:
				Log.i(TAG, msg);
				break;
			case W:
				Log.w(TAG, msg);
				break;
			case E:
				Log.e(TAG, msg);
				break;
			}
		}

	}

}

/*
 * Sends messages to logcat under one fixed tag, with the caller's tag prefixed, and only while
 * DEBUG is true.
 */
package com.norlebex.util;

public class Logger {
	
	public static final boolean DEBUG = true;

	public static final void logError(String tag, String msg){
		if(DEBUG)android.util.Log.e("amaya", tag + "--->" + msg);
	}
	
	public static final void logInfo(String tag, String msg){
		if(DEBUG)android.util.Log.i("amaya", tag + "--->" + msg);
	}
}

package com.obdevo.tv.util;

import android.util.Log;

public class TimerUtils {
	
	public static long getCurrentTime(){
		return System.currentTimeMillis();
	}
	
	/**
	 * Logs at error level and returns the milliseconds elapsed since mStartTime.
	 */
	public static long logRunTime(String logTXT,long mStartTime){
		
		long mEndTime = System.currentTimeMillis();
		long mRunTime = mEndTime - mStartTime;
		Log.e("SpeedLogUtils", logTXT+" run time = " + mRunTime);
		return mRunTime;
	}
}

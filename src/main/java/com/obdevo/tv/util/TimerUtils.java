package com.obdevo.tv.util;

import android.util.Log;

public class TimerUtils {
	
	public static long getCurrentTime(){
		return System.currentTimeMillis();
	}
	
	/**
	 * Logs at error level and returns the milliseconds elapsed since startTime.
	 */
	public static long logRunTime(String label,long startTime){
		
		long endTime = System.currentTimeMillis();
		long runTime = endTime - startTime;
		Log.e("SpeedLogUtils", label+" run time = " + runTime);
		return runTime;
	}
}

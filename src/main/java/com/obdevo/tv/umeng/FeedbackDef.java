/*
 * A single nested enum holds the feedback labels for the App group.
 */
package com.obdevo.tv.umeng;

/**
 * 反馈统计事件的标签
 */
public class FeedbackDef {
	public enum App {
		TooLittle, Unnecessary
	}
}

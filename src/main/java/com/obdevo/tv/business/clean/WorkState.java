/*
 * Screen phases, declared in order from Waiting to Finish.
 */
package com.obdevo.tv.business.clean;

/**
 * 清理界面的阶段
 */
public enum WorkState {
	Waiting, Scanning, Scanned, Cleaning, Cleaned, Finish
}

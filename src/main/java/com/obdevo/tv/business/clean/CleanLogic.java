/*
 * Three rule values with no behaviour of their own; AppPathBean defaults to CleanIfUninstall.
 */
package com.obdevo.tv.business.clean;

/**
 * 垃圾路径的清理规则
 */
public enum CleanLogic {
	Clean, DontClean, CleanIfUninstall
}

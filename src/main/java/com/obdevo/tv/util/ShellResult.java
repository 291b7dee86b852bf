/*
 * A mutable holder filled in by its constructor; nothing here checks the values or runs a command.
 */
package com.obdevo.tv.util;

/**
 * shell 命令的结果: 退出码, 标准输出, 错误输出
 */
public class ShellResult {
	public int exitCode;
	public String successMsg;
	public String errorMsg;

	public ShellResult(int exitCode, String successMsg, String errorMsg) {
		this.exitCode = exitCode;
		this.successMsg = successMsg;
		this.errorMsg = errorMsg;
	}
}

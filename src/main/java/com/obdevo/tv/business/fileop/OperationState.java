/*
 * getState reports cancel while a run is active; the worker thread itself never sets that value.
 */
package com.obdevo.tv.business.fileop;

/**
 * FileOperation 的阶段：开始、统计条目、执行、取消中、结束。
 */
public enum OperationState {
    start, calculate, process, cancel, finish
}

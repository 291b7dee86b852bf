/*
 * The kind of run: a scan, a normal clean or a deep clean.
 */
package com.obdevo.tv.business.clean;

public enum OperationType {
	Scan, NormalClean, DeeplyClean
}

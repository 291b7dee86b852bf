/*
 * Lets a file bean be copied through a public clone that returns Object.
 */
package com.obdevo.tv.business.scan.dao;

public interface CloneableFileBean {
	Object clone();
}

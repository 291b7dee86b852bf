/*
 * Plain holder for the total and free byte counts that getSpaceInfo reads from a mount point.
 */
package com.obdevo.tv.util;

public class SpaceInfo {
	public long totalSpace;
	public long freeSpace;

}

/*
 * One running process offered for memory cleaning: its pid, the packages it hosts, and the scanner
 * that created it.
 */
package com.obdevo.tv.business.clean.scan;

import com.obdevo.tv.business.clean.CleanGroup;

import java.util.ArrayList;
import java.util.List;

public class MemoryItem extends CleanGroup {

	public List<String> packageNames;	
	public int pid;
	
	public MemoryItem(MemoryScanner owner) {
		super();
		this.packageNames = new ArrayList<String>();
		this.owner = owner;
	}

	final MemoryScanner owner;
}

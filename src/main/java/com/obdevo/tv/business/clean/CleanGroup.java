/*
 * A CleanItem with a name that grows one file at a time, adding each file's size to the inherited
 * total.
 */
package com.obdevo.tv.business.clean;

import com.obdevo.tv.business.browse.FileNode;

public class CleanGroup extends CleanItem {
	protected String name;

	public void setName(String name) {
		this.name = name;
	}

	public void addFile(FileNode file) {
		if (file == null) {
			assert (false);
		} else {
			totalSize += file.size;
			files.add(file);
		}
	}

	public String getName() {
		return name;
	}

}

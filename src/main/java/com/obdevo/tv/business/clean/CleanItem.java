/*
 * A unit the cleaner works on: its files, their combined size, a task state, two selection flags,
 * and per-file results. Results are keyed by the file's hash code, so getResult finds a result
 * only for a file whose hash code matches the one given to addResult, and a second result under
 * the same key is refused.
 */
package com.obdevo.tv.business.clean;

import com.obdevo.tv.business.browse.FileNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleanItem {
	public TaskState state = TaskState.ToDo;

	protected List<FileNode> files = new ArrayList<FileNode>();
	private Map<Integer, CleanResult> resultMap = new HashMap<Integer, CleanResult>();
	public long totalSize;
	public boolean selected;
	/**
	 * Starts true, so a new item counts as checked when CleanManager filters items by isEnabled.
	 */
	private boolean enabled = true;

	public List<FileNode> getFiles() {
		return files;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	// results are keyed by the hash code of their file; the first one wins
	public boolean addResult(CleanResult result) {
		if (result != null && result.file != null) {
			Integer key = result.file.hashCode();
			if (!resultMap.containsKey(key)) {
				resultMap.put(key, result);
				return true;
			}
		}
		return false;
	}

	public CleanResult getResult(FileNode file) {
		return file == null ? null : resultMap.get(file.hashCode());
	}

	public FileNode getFirstFile() {
		return files.size() > 0 ? files.get(0) : null;
	}
}

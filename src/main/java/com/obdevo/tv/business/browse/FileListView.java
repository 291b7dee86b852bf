package com.obdevo.tv.business.browse;

import android.app.Activity;

import java.util.List;

/**
 * The screen contract that the browse logic drives for file lists, loading state and messages.
 */
public interface FileListView {
  public Activity getActivity();

  public void showMessage(int msgId);

  public void showFiles(List<FileItem> files);

  public void setLoading(boolean loading);

  public void reloadFiles();

  public void clearFiles();
}

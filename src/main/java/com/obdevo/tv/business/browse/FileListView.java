package com.obdevo.tv.business.browse;

import android.app.Activity;

import java.util.List;

/**
 * The screen contract that the browse logic drives for file lists, multi-select mode and the selected row.
 */
public interface FileListView {
  public Activity getActivity();

  public void selectPosition(int position);

  public void showFiles(List<FileItem> files);

  public void setMultiSelect(boolean multiSelect);

  public void onPathChanged();

  public void refreshSelection();
}

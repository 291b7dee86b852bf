/*
 * Result callback for the handler lookup. On the main thread it receives the apps found for intent
 * and shows a RecommendAppDialog built from the activity, the intent, that list and the file item.
 * It keeps the three constructor values so the dialog can be built once the background lookup
 * returns.
 */
package com.obdevo.tv.business.browse;

import android.app.Activity;
import android.content.Intent;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.app.AppInfo;
import com.obdevo.tv.view.dialog.RecommendAppDialog;

import java.util.List;

/**
 * Shows the open-with dialog for the handlers found. The dialog itself covers an empty list (a
 * recommended app or the "open as" panel).
 */
final class OpenFileCallback implements ResultCallback<List<AppInfo>> {
  final Activity activity;
  final Intent intent;
  final FileItem item;

  OpenFileCallback(Activity activity, Intent intent, FileItem item) {
    this.activity = activity;
    this.intent = intent;
    this.item = item;
  }

  public void onResult(List<AppInfo> apps) {
    new RecommendAppDialog(activity, intent, apps, item).show();
  }
}

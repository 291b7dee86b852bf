package com.obdevo.tv.view;

import com.obdevo.tv.R;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.util.TaskPoster;
import com.obdevo.tv.view.model.DownloadItem;

import java.util.List;

/**
 * 下载保存位置换到下一个可见的存储卷 (当前位置所在卷 isDownloadDir 为 true), 并提示新位置
 */
class VisibleVolumesCallback implements ResultCallback<List<DownloadItem>> {
    final SettingActivity activity;

    VisibleVolumesCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<DownloadItem> volumes) {
        if (volumes == null || volumes.isEmpty()) {
            return;
        }
        int next = 0;
        for (int i = 0; i < volumes.size(); i++) {
            if (volumes.get(i).isDownloadDir) {
                next = (i + 1) % volumes.size();
            }
        }
        DownloadItem volume = volumes.get(next);
        AppPreferences.setDefaultPath(volume.path);
        TaskPoster.showToast(activity.getString(R.string.setting_default_path_set, volume.title));
    }
}

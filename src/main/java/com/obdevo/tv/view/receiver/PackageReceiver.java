/*
 * Reacts to system package install and removal broadcasts. It takes the package name from the
 * intent's data string and keeps RelateInfoBean rows in step through the shared CommonDbHelper
 * DAO. It then posts a PackageEvent on EventBus unless the package is this app itself. Install
 * adds rows only when the name equals PackageNames.names[0], while removal deletes rows for any
 * package.
 */
package com.obdevo.tv.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obdevo.tv.db.CommonDbHelper;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.service.app.PackageNames;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.PackageEvent;
import com.obdevo.tv.business.event.PackageEventType;

import java.sql.SQLException;

/**
 * 监听程序安装和卸载的广播
 */
public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // 程序安装
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // A data string such as "package:com.example.app" becomes "com.example.app" once the
            // scheme prefix is stripped.
            String packageName = intent.getDataString().replace("package:", "");
            // This runs before the self-check, so relation rows are written even when the
            // installed package is this app.
            addRelateInfo(packageName);
            if (packageName.equalsIgnoreCase(context.getPackageName())) {
                return;
            }

            EventBus.post(new PackageEvent(packageName, PackageEventType.Install));

        }
        // 程序卸载
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String packageName = intent.getDataString().replace("package:", "");
            // Rows are deleted before the self-check, so this also runs when this app's own
            // package is reported.
            removeRelateInfo(packageName);
            if (!packageName.equalsIgnoreCase(context.getPackageName())) {

                EventBus.post(new PackageEvent(packageName, PackageEventType.UnInstall));

            }
        }
    }

    private void addRelateInfo(String packageName) {
        if (packageName.equals(PackageNames.names[0])) {
            CommonDbHelper helper = CommonDbHelper.getInstance();
            if (helper != null) {
                try {
                    // The four inserts share one transaction, and it is marked successful only
                    // after all of them return without throwing.
                    helper.getWritableDatabase().beginTransaction();

                    Dao dao = CommonDbHelper
                            .getInstance().getDao(RelateInfoBean.class);

                    RelateInfoBean info = new RelateInfoBean();
                    info.setPackageName(packageName);
                    info.setClassName("com.molitv.android.activity.MReliPlayerActivity");
                    info.setMime("audio/*");
                    info.setScheme("file");
                    // One bean is changed between create calls, giving the pairs audio/file,
                    // audio/http, video/file and video/http.
                    dao.create(info);
                    info.setScheme("http");
                    dao.create(info);
                    info.setMime("video/*");
                    info.setScheme("file");
                    dao.create(info);
                    info.setScheme("http");
                    dao.create(info);

                    helper.getWritableDatabase().setTransactionSuccessful();
                } catch (SQLException e) {
                    ErrorLogger.log(e);
                } finally {
                    try {
                        // This runs in finally so the transaction is closed on both the success
                        // and the SQLException path.
                        helper.getWritableDatabase().endTransaction();
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    private void removeRelateInfo(String packageName) {
        try {
            DeleteBuilder deleteBuilder = CommonDbHelper.getInstance().getDao(RelateInfoBean.class).deleteBuilder();
            // Every row whose PACKAGE_NAME equals the name is deleted, and a name with no rows
            // deletes nothing.
            deleteBuilder.where().eq("PACKAGE_NAME", packageName);
            deleteBuilder.delete();
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }

    }

}

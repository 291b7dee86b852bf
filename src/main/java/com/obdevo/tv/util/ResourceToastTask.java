/*
 * Runnable that looks up a string resource through the application context when it runs and shows
 * the text via TaskPoster.showToast.
 */
package com.obdevo.tv.util;

import android.content.Context;

import com.obdevo.tv.GlobalApplication;

final class ResourceToastTask implements Runnable {
    final int resId;
    ResourceToastTask(int resId) {
        this.resId = resId;
    }

    @Override
    public void run() {
        Context context = GlobalApplication.appContext;
        TaskPoster.showToast(context.getResources().getString(resId));
    }
}

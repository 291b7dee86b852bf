/*
 * Runnable that shows its fixed message as a short Toast using the application context, so it
 * needs no Activity.
 */
package com.obdevo.tv.util;

import android.widget.Toast;

import com.obdevo.tv.GlobalApplication;

final class ToastTask implements Runnable {
    final String message;
    ToastTask(String message) {
        this.message = message;
    }
    @Override
    public void run() {
        Toast.makeText(GlobalApplication.appContext, message, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Timer callback for the splash countdown. It runs on the Timer's own thread and only hands a
 * SplashTickRunnable to GlobalApplication.runOnMainThread.
 */
package com.obdevo.tv.view.component;

import com.obdevo.tv.GlobalApplication;

import java.util.TimerTask;

class SplashTickTask extends TimerTask {
    final SplashView splash;
    SplashTickTask(SplashView splashView) {
        this.splash = splashView;
    }

    @Override
    public void run() {
        GlobalApplication.runOnMainThread(new SplashTickRunnable(this));
    }
}

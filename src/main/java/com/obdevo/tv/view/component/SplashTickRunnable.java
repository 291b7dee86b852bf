/*
 * Runs one splash countdown step on the main thread. The step is skipped once the splash's timer
 * has been cancelled and set to null.
 */
package com.obdevo.tv.view.component;

class SplashTickRunnable implements Runnable {
    final SplashTickTask task;

    SplashTickRunnable(SplashTickTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.splash.timer != null) {
            task.splash.tick();
        }
    }
}

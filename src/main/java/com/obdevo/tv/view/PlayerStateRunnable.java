package com.obdevo.tv.view;

class PlayerStateRunnable implements Runnable {
    final VideoPlayActivity activity;

    PlayerStateRunnable(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Idle offers the play button; a starting or playing video offers pause.
        if (activity.playerState == PlayerState.PLAYER_IDLE) {
            activity.showPauseButton();
        } else {
            activity.showPlayButton();
        }
    }
}

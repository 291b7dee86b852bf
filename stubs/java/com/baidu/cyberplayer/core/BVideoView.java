// Stand-in for the Baidu CyberPlayer SDK (not served): a SurfaceView playing through android.media.MediaPlayer; positions are in seconds.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class BVideoView extends SurfaceView {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    private final PlayerEvents events = new PlayerEvents();
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private String path;
    private MediaPlayer player;
    private boolean prepared;
    /** Seek asked for before the player is prepared, in seconds; -1 when none. */
    private int pendingSeek = -1;
    private SurfaceHolder surface;

    public BVideoView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        getHolder().addCallback(events);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    /** MediaPlayer shows no cache info. */
    public void showCacheInfo(boolean show) {
    }

    /** MediaPlayer chooses its own decoder. */
    public void setDecodeMode(int mode) {
    }

    public synchronized void setVideoPath(String videoPath) {
        path = videoPath;
    }

    /** Opens the source when no playback is open, else resumes it. */
    public void start() {
        synchronized (this) {
            if (player != null) {
                if (prepared) {
                    player.start();
                }
                return;
            }
            player = new MediaPlayer();
            player.setOnPreparedListener(events);
            player.setOnCompletionListener(events);
            player.setOnErrorListener(events);
            player.setOnInfoListener(events);
            try {
                player.setDataSource(path);
                if (surface != null) {
                    player.setDisplay(surface);
                }
                player.prepareAsync();
                return;
            } catch (Exception e) {
                release();
            }
        }
        notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
    }

    public synchronized void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public synchronized void resume() {
        if (prepared) {
            player.start();
        }
    }

    /** Ends the open playback, which reports onCompletion. */
    public void stopPlayback() {
        synchronized (this) {
            if (player == null) {
                return;
            }
            release();
        }
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    public synchronized void seekTo(int seconds) {
        if (prepared) {
            player.seekTo(seconds * 1000);
        } else {
            pendingSeek = seconds;
        }
    }

    public synchronized int getDuration() {
        return prepared ? player.getDuration() / 1000 : 0;
    }

    public synchronized int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() / 1000 : 0;
    }

    public synchronized boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    private void release() {
        player.release();
        player = null;
        prepared = false;
        pendingSeek = -1;
    }

    private void notifyError(int what, int extra) {
        if (errorListener != null) {
            errorListener.onError(what, extra);
        }
    }

    private class PlayerEvents implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            synchronized (BVideoView.this) {
                surface = holder;
                if (player != null) {
                    player.setDisplay(holder);
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            synchronized (BVideoView.this) {
                surface = null;
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            synchronized (BVideoView.this) {
                if (mp != player) {
                    return;
                }
                prepared = true;
                if (pendingSeek > 0) {
                    mp.seekTo(pendingSeek * 1000);
                }
                pendingSeek = -1;
                mp.start();
            }
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            synchronized (BVideoView.this) {
                if (mp != player) {
                    return;
                }
                release();
            }
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            synchronized (BVideoView.this) {
                if (mp != player) {
                    return true;
                }
                release();
            }
            notifyError(what, extra);
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return infoListener != null && infoListener.onInfo(what, extra);
        }
    }
}

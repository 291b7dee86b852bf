/*
 * Full-screen video player screen built around a BVideoView that is created in code and driven
 * through its callbacks. Startup reads the path from the intent and may ask about a decode crash
 * or a resume point; it then requests a start by posting message 0 to eventHandler, which runs on
 * its own HandlerThread. startPlayer waits on lock until playerState is idle, so a new start
 * follows only after onCompletion or onError has ended the previous one. Key, touch and button
 * input pause, resume and seek, while two Timers refresh progress and run the hide task while the
 * controls are shown. The resume position is kept in the shared VideoBusiness instance across
 * stops, mode changes and restarts.
 */
package com.obdevo.tv.view;

import android.content.Intent;
import android.net.Uri;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.video.PluginLoadCallback;
import com.obdevo.tv.business.video.SubtitleBusiness;
import com.obdevo.tv.business.video.VideoBusiness;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.TaskPoster;
import com.obdevo.tv.view.component.TimeBar;
import com.obdevo.tv.view.dialog.ActionSheet;
import com.obdevo.tv.view.dialog.ConfirmDialog;
import com.obdevo.pushsdk.tv.dialog.SilentDownDialog;
import com.obdevo.tv.view.model.CategoryType;

import java.util.Timer;

public class VideoPlayActivity extends BaseTitleActivity implements BVideoView.OnCompletionListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener, BVideoView.OnPreparedListener, BVideoView.OnPlayingBufferCacheListener, PluginLoadCallback {
    private final String TAG = "VideoPlay";
    /**
     * Monitor shared by startPlayer, which waits on it, and by onCompletion and onError, which set
     * the idle state and notify under it.
     */
    private final Object lock = new Object();
    boolean hasSeeked;
    /**
     * True while a left or right key is held: the seek bar then shows the pending target, and
     * updateProgressViews stops overwriting it with the player position.
     */
    private boolean isSeeking;
    /**
     * Set after a start call has gone through; onResume restarts only when this is set, so a
     * screen that never started is not started from onResume.
     */
    private boolean playStarted;
    /**
     * Value stored as the last position once that position has been used, so a saved resume point
     * is applied only once.
     */
    private final int defaultValue = 0;
    private HandlerThread handlerThread;
    /**
     * Handler bound to handlerThread's looper; message 0 is the start request that every restart
     * path posts.
     */
    PlayerEventHandler eventHandler;
    VideoBusiness playbackManager = VideoBusiness.getInstance();
    private String videoPath = null;
    BVideoView videoView = null;
    /**
     * Goes from idle to preparing in startPlayer, to prepared in onPrepared, and back to idle in
     * onCompletion or onError.
     */
    PlayerState playerState = PlayerState.PLAYER_IDLE;
    /**
     * Mirrors whether the control panels are shown; setControlsVisible keeps it current, taps flip
     * it and the back key reads it.
     */
    boolean controlsVisible = true;
    private RelativeLayout controlsLayout = null;
    private View controlPanel = null;
    private View pauseButton = null;
    private View nextButton = null;
    private View playButton = null;
    private View prevButton = null;
    private ActionSheet menuPopup;
    private SeekBar seekBar = null;
    private TextView durationText = null;
    TextView positionText = null;
    private TextView titleView = null;
    private TimeBar timeBar = null;
    private View pauseOverlay = null;
    private SilentDownDialog loadingDialog;
    private Timer progressTimer = null;
    private Timer hideTimer = null;
    private RelativeLayout bottomPanel = null;
    /**
     * Time of the last touch down, compared on touch up to tell a tap from a longer press.
     */
    private long lastTouchTime;

    /**
     * Looks up the layout views, wires the buttons and seek bar, then creates and attaches the
     * player view; it must run before any method that touches videoView or the controls.
     */
    private void initPlayerViews() {
        controlsLayout = (RelativeLayout) findViewById(R.id.main_layout);
        controlPanel = findViewById(R.id.control_panel);
        bottomPanel = (RelativeLayout) findViewById(R.id.bottom_panel);
        pauseOverlay = findViewById(R.id.pause_overlay);

        playButton = findViewById(R.id.play_button);
        pauseButton = findViewById(R.id.pause_button);
        nextButton = findViewById(R.id.next_button);
        prevButton = findViewById(R.id.prev_button);

        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        durationText = (TextView) findViewById(R.id.duration_text);
        positionText = (TextView) findViewById(R.id.position_text);
        titleView = (TextView) findViewById(R.id.fullscreen_title_bar);
        timeBar = (TimeBar) findViewById(R.id.time_bar);

        bindControlListeners();

        // The view is built in code and added to the layout, so it exists only after initPlayerViews
        // has run.
        videoView = new BVideoView(this);
        controlsLayout.addView(videoView);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);

        // Applies the decode mode held by VideoBusiness before any playback starts.
        playbackManager.setHwDecodeMode(playbackManager.getDecodeMode());
        videoView.showCacheInfo(false);
        titleView.setText(PathUtils.getFileName(videoPath));

        // Subtitles are bound to this player view first and then loaded for the current path, so
        // they follow the file being played.
        SubtitleBusiness.getInstance().attachPlayer(videoView);
        SubtitleBusiness.getInstance().reloadSubtitle(videoPath);
    }

    /**
     * Turns a player error code into a toast; several codes share one message, and any code not
     * listed gets the unknown-error text.
     */
    private void showErrorMessage(int what) {
        switch (what) {
            case 100:
                TaskPoster.showToast(R.string.play_err_format);
                break;
            case 200:
                TaskPoster.showToast(R.string.play_err_play_context);
                break;
            case -110:
                TaskPoster.showToast(R.string.play_err_not_in_playback_state);
                break;
            case 301:
                TaskPoster.showToast(R.string.play_err_io_err);
                break;
            case 302:
                TaskPoster.showToast(R.string.play_err_file_not_found);
                break;
            case 303:
                TaskPoster.showToast(R.string.play_err_permission_denied);
                break;
            case 513:
            case 543:
            case 546:
                TaskPoster.showToast(R.string.play_err_decode_failed);
                break;
            case -1007:
                TaskPoster.showToast(R.string.play_err_no_auth);
                break;
            case -1004:
            case 305:
                TaskPoster.showToast(R.string.play_err_http_err);
                break;
            default:
                TaskPoster.showToast(R.string.play_err_unknown);
        }

    }

    /**
     * Every listener is given this activity, so button and seek bar events call back into it.
     */
    private void bindControlListeners() {
        playButton.setOnClickListener(new PlayClickListener(this));
        pauseButton.setOnClickListener(new PauseClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
        prevButton.setOnClickListener(new PrevClickListener(this));

        seekBar.setOnSeekBarChangeListener(new ProgressChangeListener(this));
    }

    /**
     * A fresh ActionSheet is created on each opening and dropped on close, so no menu state
     * carries over between openings.
     */
    private void toggleActionSheet() {
        if (menuPopup != null && menuPopup.isMenuShowing()) {
            menuPopup.hideMenu();
            menuPopup = null;
        } else {
            menuPopup = new ActionSheet(this);
            menuPopup.showMenu(getWindow().getDecorView());
        }
    }

    /**
     * Sets the seek bar range to the duration and refreshes both time labels; during a key seek
     * the position label follows the bar instead of the player, so the pending target stays
     * visible.
     */
    void updateProgressViews() {
        seekBar.setMax(videoView.getDuration());
        setTimeText(durationText, videoView.getDuration());
        if (isSeeking) {
            setTimeText(positionText, seekBar.getProgress());
        } else {
            setTimeText(positionText, videoView.getCurrentPosition());
            seekBar.setProgress(videoView.getCurrentPosition());
        }
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds; for example 3725 gives 1, 2 and 5
     * and shows 01:02:05. Hours above 99 just print more digits.
     */
    void setTimeText(TextView textView, int totalDuration) {
        int hour = totalDuration / 3600;
        int minutes = (totalDuration % 3600) / 60;
        int seconds = totalDuration % 60;
        textView.setText(String.format("%02d:%02d:%02d", hour, minutes, seconds));
    }

    /**
     * The null checks keep repeated calls from stacking timers: the progress task runs every 500
     * ms after a 500 ms delay, and the hide task runs every 3000 ms after 3000 ms.
     */
    private void startTimers() {
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTimer.schedule(new ProgressTask(this), 500, 500);
        }
        if (timeBar != null) {
            timeBar.startTimer();
        }
        if (hideTimer == null) {
            hideTimer = new Timer();
            hideTimer.schedule(new ControlsHideTask(this), 3000, 3000);
        }
    }

    /**
     * Cancelled timers are nulled because a cancelled java.util.Timer takes no new tasks, so
     * startTimers must build fresh ones.
     */
    private void stopTimers() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (timeBar != null) {
            timeBar.stopTimer();
        }
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    // One step is a hundredth of the duration, at least 1; 0 while the duration is unknown
    private int getSeekStep() {
        int step = 0;
        if (videoView.getDuration() > 0) {
            // For a duration of 5400 the step is 54; for 50 the division gives 0 and the step is
            // raised to 1.
            step = videoView.getDuration() / 100;
            if (step <= 0) {
                step = 1;
            }
        }
        return step;
    }

    /**
     * Seeks the player itself one step ahead of its current position and shows the controls; the
     * position is left alone while the duration is unknown.
     */
    void fastForward() {
        setControlsVisible(true);
        if (videoView.getDuration() > 0) {
            seekAndUpdate(videoView.getCurrentPosition() + getSeekStep());
            hasSeeked = true;
        }
    }

    /**
     * Key-down half of a right-key seek: only the seek bar moves, by one step per key event, so
     * holding the key steps repeatedly and the player is sought once on key up.
     */
    private void beginSeekForward() {
        isSeeking = true;
        setControlsVisible(true);
        if (videoView.getDuration() > 0) {
            setProgressClamped(seekBar.getProgress() + getSeekStep());
        }
        hasSeeked = true;
    }

    /**
     * Commits the position that the bar reached while the key was held.
     */
    private void endSeekForward() {
        isSeeking = false;
        seekTo(seekBar.getProgress());
    }

    /**
     * Mirror of fastForward that steps back; seekAndUpdate keeps the target at 0 or above.
     */
    void rewind() {
        setControlsVisible(true);
        if (videoView.getDuration() > 0) {
            seekAndUpdate(videoView.getCurrentPosition() - getSeekStep());
            hasSeeked = true;
        }
    }

    /**
     * Key-down half of a left-key seek; it works like beginSeekForward but steps back.
     */
    private void beginSeekBackward() {
        isSeeking = true;
        setControlsVisible(true);
        if (videoView.getDuration() > 0) {
            setProgressClamped(seekBar.getProgress() - getSeekStep());
        }
        hasSeeked = true;
    }

    private void endSeekBackward() {
        isSeeking = false;
        seekTo(seekBar.getProgress());
    }

    /**
     * The position is saved only in the prepared state, so a later startPlayer call can seek back
     * to it.
     */
    void pausePlayback() {
        if (playerState == PlayerState.PLAYER_PREPARED) {
            playbackManager.setLastPosition(videoView.getCurrentPosition());
        }
        videoView.pause();
        pauseOverlay.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        setControlsVisible(true);
    }

    /**
     * A known duration means the player still holds the media and can resume in place; otherwise a
     * new start is requested through eventHandler.
     */
    void resumePlayback() {
        if (videoView.getDuration() > 0) {
            videoView.resume();
        } else {
            eventHandler.sendEmptyMessage(0);
        }
        pauseOverlay.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        setControlsVisible(false);
    }

    void refreshProgress() {
        updateProgressViews();
    }

    void showPlayButton() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseOverlay.setVisibility(View.GONE);
        setControlsVisible(true);
    }

    void showPauseButton() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        pauseOverlay.setVisibility(View.GONE);

        // A finishing screen does not get its controls back, which would also restart the timers.
        if (!isFinishing()) {
            setControlsVisible(true);
        }
    }

    /**
     * Clamps the target to 0 and, once the duration is known, to the duration, then seeks and
     * moves the bar; with duration 1000, 1050 becomes 1000 and -20 becomes 0. With duration 0 only
     * the lower bound applies.
     */
    void seekAndUpdate(int position) {
        if (position < 0) {
            position = 0;
        }
        if (position > videoView.getDuration() && videoView.getDuration() != 0) {
            position = videoView.getDuration();
        }
        seekTo(position);
        seekBar.setProgress(position);

    }

    /**
     * Same clamp as seekAndUpdate, but it moves only the seek bar and leaves the seek to the
     * key-up handler.
     */
    private void setProgressClamped(int percentage) {
        if (percentage < 0) {
            percentage = 0;
        }
        if (percentage > videoView.getDuration() && videoView.getDuration() != 0) {
            percentage = videoView.getDuration();
        }
        seekBar.setProgress(percentage);
    }

    final void seekTo(int target) {
        videoView.seekTo(target);
    }

    /**
     * Starts playback of videoPath and blocks until the previous playback has ended, so it must
     * not run on the UI thread. Any Throwable is logged and leaves playStarted as it was.
     */
    final void startPlayer() {
        try {
            // wait for last playback to finish
            synchronized (lock) {
                // Woken by notify in onCompletion or onError, which set the idle state under the
                // same lock, or by an interrupt, which is only logged.
                while (playerState != PlayerState.PLAYER_IDLE) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        ErrorLogger.log(e);
                    }
                }
            }

            videoView.setVideoPath(videoPath);

            // A saved position is applied by seeking before the start and is then reset, so the
            // next start begins from the top unless a new position is saved.
            int lastPosition = playbackManager.getLastPosition();
            if (lastPosition > 0) {
                seekTo(lastPosition);
                playbackManager.setLastPosition(defaultValue);
            }

            // Set before the start, so an error reported at once by start() finds it and ends it.
            setPlayerState(PlayerState.PLAYER_PREPARING);
            videoView.start();
            // after preparing, switches state to PLAYER_PREPARED

            playStarted = true;
        } catch (Throwable tr) {
            ErrorLogger.log(tr);
        }
    }

    /**
     * PluginLoadCallback method; the null check keeps the screen to one progress dialog, which is
     * built on the application context.
     */
    @Override
    public void onPluginLoadStart() {
        AnalyticsHelper.onEvent("video", "plugin", "START");

        if (loadingDialog == null) {
            loadingDialog = SilentDownDialog.show(GlobalApplication.appContext,
                    getString(R.string.download_progress));
        }
    }

    @Override
    public void onPluginLoadProgress(int progress) {
        if (loadingDialog != null) {
            loadingDialog.updateProgress(progress);
        }
    }

    /**
     * A successful load requests a start; either way the dialog is dismissed and cleared, so a
     * later load can show a new one.
     */
    @Override
    public void onPluginLoadFinished(boolean success) {
        if (success) {
            eventHandler.sendEmptyMessage(0);

            AnalyticsHelper.onEvent("video", "plugin", "SUCCESS");
        } else {
            TaskPoster.showToast(getString(R.string.plugin_fail));

            AnalyticsHelper.onEvent("video", "plugin", "FAIL");
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_full_layout2;
    }

    /**
     * Order matters here: the handler thread is started before getLooper, which returns null for a
     * thread that is not alive, and eventHandler exists before preparePlayback or the plugin
     * callbacks post to it.
     */
    @Override
    protected void initViews() {
        AnalyticsHelper.onEvent("category_index", "index", CategoryType.VideoPlay.name().toUpperCase());

        playStarted = false;
        startSmbHttpServer();
        handlerThread = new HandlerThread("event handler thread");
        handlerThread.start();
        eventHandler = new PlayerEventHandler(this, handlerThread.getLooper());
        Uri uri = getIntent().getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null && scheme.equals("http")) {
                videoPath = Uri.decode(uri.toString());
            } else {
                videoPath = uri.getPath();
            }
        }
        playbackManager.setPlaySource(this, videoPath);
        // After a recorded decode crash in mode 0 the user is asked whether to retry and the
        // method returns, leaving the start to the dialog's listeners; any other mode goes
        // straight on.
        if (playbackManager.hasDecodeCrash()) {
            AnalyticsHelper.onEvent("video", "runtime", "CRASH");
            if (playbackManager.getDecodeMode() == 0) {
                AnalyticsHelper.onEvent("video", "runtime", "CRASH_HW");

                ConfirmDialog confirmDialog = new ConfirmDialog(this,
                        getString(R.string.hw_decode_retry));
                confirmDialog.getConfirmButton().setOnClickListener(new HwDecodeRetryListener(this,
                        confirmDialog));
                confirmDialog.setOnDismissListener(new StartPlaybackOnDismissListener(this));
                confirmDialog.show();
                return;
            }
        }
        preparePlayback();
    }

    /**
     * markDecodeCrash is called before each preparation and clearDecodeCrash on back, while
     * initViews checks hasDecodeCrash, so a mark left by an unfinished session decides whether the
     * retry dialog appears there.
     */
    void preparePlayback() {
        playbackManager.markDecodeCrash();
        initPlayerViews();
        // With the plugin files present, a saved position leads to the resume question, and
        // otherwise a start is requested at once; without them, the manager's startPlayback is
        // called instead.
        if (playbackManager.arePluginFilesPresent()) {
            if (playbackManager.getLastPosition() > 0) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this,
                        this.getString(R.string.continue_from_last_position));
                confirmDialog.getConfirmButton().requestFocus();
                confirmDialog.setOnCancelListener(new DialogCancelListener(this));
                confirmDialog.getConfirmButton().setOnClickListener(new ConfirmClickListener(this, confirmDialog));
                confirmDialog.getCancelButton().setOnClickListener(new CancelClickListener(this, confirmDialog));
                confirmDialog.show();
            } else {
                eventHandler.sendEmptyMessage(0);
            }
        } else {
            playbackManager.startPlayback();
        }
    }

    /**
     * Applies the new mode and, if a player is preparing or prepared, saves the position, stops it
     * and requests a restart from the same spot; startPlayer's wait holds that restart until the
     * player reports idle.
     */
    @Override
    public void onDecodeModeChanged(int mode) {
        try {
            videoView.setDecodeMode(mode);

            if (playerState != PlayerState.PLAYER_IDLE) {
                playbackManager.setLastPosition(videoView.getCurrentPosition());
                videoView.stopPlayback();
                eventHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The field is written on the calling thread and the UI update is posted to the main thread
     * through PlayerStateRunnable, so player callbacks may call this from any thread.
     */
    private void setPlayerState(PlayerState playerState) {
        this.playerState = playerState;
        runOnUiThread(new PlayerStateRunnable(this));
    }

    /**
     * Showing refreshes progress and starts the timers, and hiding stops them, so the timers run
     * only while the controls are shown.
     */
    public void setControlsVisible(boolean visible) {
        if (visible) {
            controlPanel.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            timeBar.setVisibility(View.VISIBLE);
            updateProgressViews();
            startTimers();
        } else {
            controlPanel.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            timeBar.setVisibility(View.GONE);
            stopTimers();
        }
        controlsVisible = visible;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 清除报错标记
        playbackManager.clearDecodeCrash();
    }

    @Override
    public void onCompletion() {
        Log.e(TAG, "onCompletion");
        AnalyticsHelper.onEvent("video", "state", "SUCCESS");
        synchronized (lock) {
            setPlayerState(PlayerState.PLAYER_IDLE);
            lock.notify();
        }
    }

    /**
     * Quitting the handler thread drops any start requests still queued on it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopTimers();
        handlerThread.quit();
        Log.e(TAG, "onDestroy");
    }

    @Override
    public boolean onError(int what, int extra) {
        // Toasts and analytics happen only for an error during an active session; in the idle
        // state the error is just absorbed.
        if (playerState != PlayerState.PLAYER_IDLE) {
            AnalyticsHelper.onEvent("video", "state", "ERROR");
            AnalyticsHelper.onEvent("video", "play_err", String.valueOf(what));

            showErrorMessage(what);
        }
        // Always ends in idle and wakes a waiting startPlayer, so a failed start does not block
        // the next one.
        synchronized (lock) {
            setPlayerState(PlayerState.PLAYER_IDLE);
            lock.notify();
        }
        // Returning true marks the error as handled by this listener.
        return true;
    }

    @Override
    public boolean onInfo(int what, int extra) {
        return true;
    }

    /**
     * Back first closes the menu, then hides the controls during playback, and only otherwise
     * falls to the default back handling that leaves the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (menuPopup != null && menuPopup.isMenuShowing()) {
                        menuPopup.hideMenu();
                        menuPopup = null;
                        return true;
                    } else if (controlsVisible && videoView.isPlaying()) {
                        setControlsVisible(false);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    toggleActionSheet();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    beginSeekBackward();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    beginSeekForward();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Centre or Enter toggles pause and resume by the player's playing state; left and right
     * key-ups commit a held seek; other keys go to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                endSeekBackward();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                endSeekForward();
                break;
            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen saves the position and stops a prepared player, so onResume can
        // restart from that spot.
        if (playerState == PlayerState.PLAYER_PREPARED) {
            playbackManager.setLastPosition(videoView.getCurrentPosition());
            videoView.stopPlayback();
        }

        stopTimers();
    }

    @Override
    public void onPlayingBufferCache(int percent) {

    }

    @Override
    public void onPrepared() {
        Log.e(TAG, "onPrepared");
        setPlayerState(PlayerState.PLAYER_PREPARED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // playerState == PlayerState.PLAYER_IDLE表示上次播放已经结束
        if (playStarted && playerState == PlayerState.PLAYER_IDLE) {
            eventHandler.sendEmptyMessage(0);
        }

    }

    /**
     * A down and an up less than 400 ms apart count as a tap and toggle the controls; longer
     * presses do nothing, and every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            long now = System.currentTimeMillis();
            if (now - lastTouchTime < 400) {
                setControlsVisible(!controlsVisible);
            }
        }
        return true;
    }

    /**
     * Starts BackgroundService with an action extra; a failure to start is logged and playback
     * setup goes on.
     */
    private void startSmbHttpServer() {
        try {
            Intent intent = new Intent(GlobalApplication.appContext, BackgroundService.class);
            intent.putExtra("action", 23);
            GlobalApplication.appContext.startService(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

/*
 * Starts the video player through ACTION_VIEW and drives it with keys, taps and dialogs. It checks
 * the title, duration, controls, seeking, resume, decoder switching, errors and subtitles. Each
 * clip is an empty file registered with ShadowMediaPlayer under its path with a duration in
 * milliseconds, so the player's MediaPlayer plays that length with no real media. The player view
 * is found among main_layout's children, and prepare counts come from the VideoPlay log tag. The
 * saved position and decode state outlive an activity, so later starts within a test see the
 * resume and decoder prompts.
 */
package com.obdevo.tv.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.obdevo.tv.AppDriver;
import com.obdevo.tv.R;
import com.obdevo.tv.business.video.VideoBusiness;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The player as the open-file path starts it (ACTION_VIEW of a video path) on the BVideoView
 * stand-in, whose MediaPlayer plays the media info a test gives its path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VideoPlayerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final AppDriver driver = new AppDriver();
	private Activity activity;

	private File video(String name, int millis) throws IOException {
		File file = new File(tmp.getRoot(), name);
		file.createNewFile();
		// MediaInfo(millis, 0) gives the duration in ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
		return file;
	}

	private void play(File video) {
		activity = driver.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/*"), 1000);
	}

	private BVideoView player() {
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.main_layout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			// Only direct children of main_layout are searched.
			if (layout.getChildAt(i) instanceof BVideoView) {
				return (BVideoView) layout.getChildAt(i);
			}
		}
		throw new AssertionError("no player");
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_buttton).performClick();
		driver.settle(1000);
	}

	/** Back as a user leaves the player: the first press only hides the controls of a playing video. */
	private void leave() {
		// At most two presses, since the loop stops once no activity is current; a paused player
		// may leave on the first.
		for (int i = 0; i < 2 && driver.current() != null; i++) {
			driver.key(KeyEvent.KEYCODE_BACK, 300);
		}
		assertNull(driver.current());
	}

	private int prepared() {
		// Each prepare logs onPrepared under VideoPlay, so the count tells how many times a source
		// was opened.
		return (int) ShadowLog.getLogsForTag("VideoPlay").stream().filter(l -> l.msg.equals("onPrepared")).count();
	}

	@Test
	public void playsAPathToTheEnd() throws Exception {
		play(video("clip.mp4", 3000));
		assertEquals("clip.mp4", text(R.id.fullscreen_title_bar));
		// 3000 ms shows as hours, minutes and seconds.
		assertEquals("00:00:03", text(R.id.duration_text));
		assertTrue(player().isPlaying());
		assertTrue(activity.findViewById(R.id.pause_button).isShown());

		// Waiting the full 3 s plays the clip to its end, where the play button comes back.
		driver.settle(3000);
		assertTrue(activity.findViewById(R.id.play_button).isShown());
		assertEquals(0, player().getDuration());
	}

	@Test
	public void anHttpAddressIsPlayedWhole() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/影片/海边.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		activity = driver.start(new Intent(Intent.ACTION_VIEW).setDataAndType(
				Uri.parse("http://127.0.0.1:9/%E5%BD%B1%E7%89%87/%E6%B5%B7%E8%BE%B9.mp4"), "video/*"), 1000);
		assertEquals("海边.mp4", text(R.id.fullscreen_title_bar));
		assertTrue(player().isPlaying());
	}

	@Test
	public void theControlsHideWhilePlayingAndATapShowsThem() throws Exception {
		play(video("trip.mp4", 200000));
		View controls = activity.findViewById(R.id.bottom_panel);
		assertTrue(controls.isShown());
		// While playing, time_bar shows two-digit minutes and seconds.
		assertTrue(text(R.id.time_bar).matches("\\d\\d:\\d\\d"));
		// The controls hide after 3 s of play without input.
		driver.settle(3000);
		assertFalse(controls.isShown());
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 640, 360, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 640, 360, 0));
		assertTrue(controls.isShown());
	}

	@Test
	public void pauseKeepsThePositionForTheResumePrompt() throws Exception {
		File video = video("trip.mp4", 200000);
		play(video);
		driver.settle(3000);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 300);
		assertTrue(activity.findViewById(R.id.pause_overlay).isShown());
		int position = player().getCurrentPosition();
		// Positions here are in seconds: at least 3 after three seconds of play.
		assertTrue(position >= 3);
		driver.key(KeyEvent.KEYCODE_BACK, 300);
		assertNull(driver.current());

		play(video);
		// Restarting the same path finds the saved position and asks whether to resume.
		assertTrue(AppDriver.texts().contains("从上次停止的位置继续播放吗？"));
		confirm();
		assertTrue(player().isPlaying());
		assertTrue(player().getCurrentPosition() >= position);

		// the saved position was used; leaving while playing saves the new one, the cancel button starts over
		leave();
		play(video);
		// Cancelling the resume prompt starts over, so the position is under 2 s.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
		driver.settle(1000);
		assertTrue(player().isPlaying());
		assertTrue(player().getCurrentPosition() < 2);
	}

	@Test
	public void dpadSeeksByAHundredthWithinTheBounds() throws Exception {
		play(video("trip.mp4", 200000));
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seek_bar);
		for (int i = 0; i < 3; i++) {
			driver.key(KeyEvent.KEYCODE_DPAD_RIGHT, 100);
		}
		// On a 200 s clip each RIGHT press steps a hundredth, 2 s, so three presses give a
		// progress of 6 to 7. The five LEFT presses would go below 0 and stop at 0.
		assertTrue(bar.getProgress() >= 6 && bar.getProgress() < 8);
		assertTrue(player().getCurrentPosition() >= 6);
		for (int i = 0; i < 5; i++) {
			driver.key(KeyEvent.KEYCODE_DPAD_LEFT, 100);
		}
		assertEquals(0, bar.getProgress());
		assertTrue(player().getCurrentPosition() < 2);

		// a paused clip of 3 seconds steps by 1 and stops at its end (playing, the end completes it)
		leave();
		play(video("clip.mp4", 3000));
		bar = (SeekBar) activity.findViewById(R.id.seek_bar);
		// CENTER pauses so the clip cannot complete while seeking. For a 3 s clip a hundredth is
		// under a second, so each step is 1, and five presses stop at 3.
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 0);
		for (int i = 0; i < 5; i++) {
			driver.key(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
		}
		assertEquals(3, bar.getProgress());
		assertEquals(3, player().getCurrentPosition());
	}

	@Test
	public void buttonsAndTheBarSeek() throws Exception {
		play(video("trip.mp4", 200000));
		activity.findViewById(R.id.next_button).performClick();
		driver.settle(100);
		int position = player().getCurrentPosition();
		// next moves forward by at least 3 s, and prev moves back from there.
		assertTrue(position >= 3);
		activity.findViewById(R.id.prev_button).performClick();
		driver.settle(100);
		assertTrue(player().getCurrentPosition() < position);

		// a touch in the middle of the bar seeks to half the duration
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seek_bar);
		long now = SystemClock.uptimeMillis();
		// The middle of the bar is half of 200 s, about 100, with 2 s allowed for rounding.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 5, 0));
		driver.settle(100);
		assertTrue(Math.abs(player().getCurrentPosition() - 100) <= 2);
	}

	@Test
	public void menuSwitchesToSoftwareDecodingAtTheSamePosition() throws Exception {
		play(video("trip.mp4", 200000));
		driver.settle(4000);
		driver.key(KeyEvent.KEYCODE_MENU, 300);
		// Software decoding is chosen and confirmed in the menu dialog. The player prepares again
		// (a second onPrepared) and continues from the same position, 4 s or later.
		ShadowDialog.getLatestDialog().findViewById(R.id.decode_sw).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_confirm).performClick();
		driver.settle(1000);
		assertEquals(1, VideoBusiness.getInstance().getDecodeMode());
		assertEquals(2, prepared());
		assertTrue(player().isPlaying());
		assertTrue(player().getCurrentPosition() >= 4);
	}

	@Test
	public void aRunThatDiedInHardwareDecodingOffersSoftware() throws Exception {
		File video = video("trip.mp4", 200000);
		play(video);
		// Finishing right after the start, with hardware decoding, is what the next start reports
		// as a run that died and offers to switch to software for.
		activity.finish();
		driver.settle(300);

		play(video);
		assertTrue(AppDriver.texts().contains("上次播放时硬件解码出错，这次改用软件解码吗？"));
		// Still one prepare: the player waits for the answer before opening the source again.
		assertEquals(1, prepared());
		confirm();
		// the position of the run that died is offered next
		assertTrue(AppDriver.texts().contains("从上次停止的位置继续播放吗？"));
		confirm();
		assertEquals(1, VideoBusiness.getInstance().getDecodeMode());
		assertTrue(player().isPlaying());
	}

	@Test
	public void errorsShowTheMessageOfTheirCode() throws Exception {
		File broken = new File(tmp.getRoot(), "broken.mp4");
		// addException makes opening this path throw, which shows the general play error and
		// leaves the play button showing.
		ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new IOException("unreadable"));
		play(broken);
		assertEquals("播放出错", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.play_button).isShown());
		leave();

		File odd = video("odd.mp4", 200000);
		// Raises an error with what 100 and extra 0 at 1 s of play; the toast is the message the
		// player shows for that code.
		ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(odd.getPath())).scheduleErrorAtOffset(1000, 100, 0);
		play(odd);
		driver.settle(1000);
		assertEquals("不支持这种视频格式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void subtitlesBesideTheVideoFollowThePosition() throws Exception {
		File video = video("trip.mp4", 200000);
		// An .srt with the video's base name beside it is loaded. The second cue spans two lines
		// and is shown with its line break.
		Files.write(new File(tmp.getRoot(), "trip.srt").toPath(),
				"1\n00:00:01,000 --> 00:00:03,000\n你好\n\n2\n00:00:04,000 --> 00:00:06,500\n再见\n世界\n".getBytes(StandardCharsets.UTF_8));
		play(video);
		// At 1.5 s the first cue (1–3 s) shows; 3 s later, at 4.5 s, the second cue (4–6.5 s)
		// shows.
		driver.settle(1500);
		assertTrue(AppDriver.texts().toString(), AppDriver.texts().contains("你好"));
		driver.settle(3000);
		assertTrue(AppDriver.texts().contains("再见\n世界"));
	}
}

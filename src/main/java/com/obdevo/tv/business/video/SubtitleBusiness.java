/*
 * Reads an SRT file into a list of timed cues and shows the cue for the current play position in a
 * TextView laid over the video. attachPlayer must run before any text is polled, because getText
 * reads the stored player. SubtitleTicker calls getText every 500 ms on the view's thread, while
 * reloadSubtitle can swap the cues at any time, so both methods are synchronized on the singleton.
 */
package com.obdevo.tv.business.video;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.obdevo.tv.bean.play.SubtitleBean;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PathUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字幕: 视频旁同名的 .srt 文件, 按播放位置显示在画面下方
 */
public class SubtitleBusiness {
    /**
     * Matches an SRT timing line such as 00:01:02,500 --> 00:01:04,000. Groups 1-4 hold the start
     * hours, minutes, seconds and fraction, and groups 5-8 hold the end; a comma or a dot may come
     * before the fraction.
     */
    private static final Pattern TIME = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");
    private static final SubtitleBusiness instance = new SubtitleBusiness();
    private final List<SubtitleBean> subtitles = new ArrayList<SubtitleBean>();
    private BVideoView player;

    public static SubtitleBusiness getInstance() {
        return instance;
    }

    /**
     * 在播放画面所在的布局里加一行字幕
     */
    public void attachPlayer(BVideoView player) {
        this.player = player;
        TextView view = new TextView(player.getContext());
        view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        view.setPadding(0, 0, 0, 120);
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(2, 1, 1, Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
        ((ViewGroup) player.getParent()).addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each call adds a new TextView with its own ticker, and that ticker keeps reposting
        // itself for as long as its view stays attached.
        view.post(new SubtitleTicker(this, view));
    }

    /**
     * 读入视频旁的同名 .srt (UTF-8); 没有时不显示字幕
     */
    public synchronized void reloadSubtitle(String videoPath) {
        // The old cues are cleared first, so a missing file leaves no subtitles at all, and an
        // IOException partway through keeps the cues read up to that point.
        subtitles.clear();
        // String.valueOf turns a null path into the text null, so the lookup finds no file rather
        // than throwing; otherwise the .srt name is the path with its extension removed by
        // PathUtils.
        File file = new File(PathUtils.removeFileExtension(String.valueOf(videoPath)) + ".srt");
        if (!file.isFile()) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                SubtitleBean current = null;
                String line;
                // A small state machine: a timing line opens a new cue, a blank line closes it,
                // and any other line is text of the open cue. Index lines after a blank line fall
                // outside every cue and are dropped.
                while ((line = reader.readLine()) != null) {
                    Matcher m = TIME.matcher(line);
                    if (m.find()) {
                        current = new SubtitleBean(toMillis(m, 1), toMillis(m, 5));
                        subtitles.add(current);
                    } else if (line.trim().isEmpty()) {
                        current = null;
                    } else if (current != null) {
                        // Lines of a multi-line cue are joined with newlines; text is read with
                        // isEmpty, so SubtitleBean must start it non-null.
                        current.text = current.text.isEmpty() ? line : current.text + "\n" + line;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    private static int toMillis(Matcher m, int group) {
        // Computes ((h*60+m)*60+s)*1000+fraction, so 00:01:02,500 gives ((0*60+1)*60+2)*1000+500 =
        // 62500. The fraction is added as it is written, so ",50" counts as 50 ms.
        return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
                + Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt(m.group(group + 3));
    }

    /**
     * 当前播放位置的字幕, 没有时为空串
     */
    synchronized String getText() {
        // The player position is multiplied by 1000 to compare with cue times in milliseconds, so
        // it is treated as whole seconds; at 62 s the position is 62000, and the shown cue changes
        // at most once a second.
        int position = player.getCurrentPosition() * 1000;
        // The first cue whose half-open range [start, end) contains the position wins, so when
        // cues overlap only the earlier one in the file is shown.
        for (SubtitleBean subtitle : subtitles) {
            if (position >= subtitle.start && position < subtitle.end) {
                return subtitle.text;
            }
        }
        return "";
    }
}

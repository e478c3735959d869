/*
 * Inflates a video view, two seek bars and a label, and keeps the chosen range in startMs and
 * endMs; each bar's progress is clamped against the other bar's value. Callers set the maximum and
 * minimum lengths before setVideoPath, which reads the duration, places both bars and starts
 * playback. onSaveClicked pauses the video, copies the range into VideoUtils' static fields in
 * seconds and hands the path to the TrimVideoListener. The static lastShown lets release stop the
 * newest frame's player without a reference to the frame.
 */
package com.prinotor.trimvideo.VideoTrim;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.TrimCallbacks;
import com.TrimFrameListener;
import com.TrimVideoListener;
import com.VideoUtils;
import com.prinotor.trimvideo.R;
import com.prinotor.trimvideo.ui.VideoGalleryActivity;

/**
 * Plays one video and lets the user choose the range to cut with a start bar and an end bar, in
 * milliseconds. The range stays inside the video and its length between the minimum and the
 * maximum duration.
 */
public class VideoTrimFrame extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Replaced on every setVideoPath, so release reaches only the newest frame. Being static, it
     * keeps that view reachable until release clears it.
     */
    private static VideoTrimFrame lastShown;

    public boolean wasPaused;

    private final VideoView videoView;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView rangeText;

    private String videoPath;
    private int videoDurationMs;
    private int startMs;
    private int endMs;
    // The maximum is given in seconds, the minimum in milliseconds.
    private int maxDurationSec;
    private int minDurationMs;
    private boolean cutoutMode;

    private TrimVideoListener trimListener;
    private TrimFrameListener frameListener;
    private TrimCallbacks.OnProgressCallback progressCallback;
    private TrimCallbacks.OnCompleteCallback completeCallback;

    public VideoTrimFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_trim_frame, this);
        videoView = findViewById(R.id.trimVideoView);
        startBar = findViewById(R.id.trimStartBar);
        endBar = findViewById(R.id.trimEndBar);
        rangeText = findViewById(R.id.trimRangeText);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
    }

    public void setVideoPath(String path) {
        videoPath = path;
        lastShown = this;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            // Any failure, such as a missing duration key whose null fails parseInt, sets the
            // length to 0, and both bars then end at 0.
            videoDurationMs = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            videoDurationMs = 0;
        }
        startMs = 0;
        // setMaxDuration must come first: while maxDurationSec is still 0 the end bar starts at 0.
        // A 5000 ms video with a 3 s maximum starts with the end at 3000.
        endMs = Math.min(videoDurationMs, maxDurationSec * 1000);
        startBar.setMax(videoDurationMs);
        endBar.setMax(videoDurationMs);
        startBar.setProgress(startMs);
        endBar.setProgress(endMs);
        showRange();
        videoView.setVideoPath(path);
        videoView.start();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == startBar) {
            // Start stays within the maximum length before the end and at least the minimum length
            // before it. With end 3000 and a 1000 ms minimum, a drag to 2500 gives 2000.
            startMs = clamp(progress, Math.max(0, endMs - maxDurationSec * 1000), endMs - minDurationMs);
            if (startMs != progress) {
                // Setting the clamped value calls back in once; that call's progress already
                // equals startMs, so it stops there.
                startBar.setProgress(startMs);
            }
        } else {
            // End stays at least the minimum after the start and within both the video and the
            // maximum. With start 2000 and a 1000 ms minimum, 2200 becomes 3000.
            endMs = clamp(progress, startMs + minDurationMs, Math.min(videoDurationMs, startMs + maxDurationSec * 1000));
            if (endMs != progress) {
                endBar.setProgress(endMs);
            }
        }
        showRange();
    }

    private static int clamp(int value, int low, int high) {
        // When low exceeds high, low wins because max is applied last: clamp(5, 3, 2) gives 3.
        return Math.max(low, Math.min(high, value));
    }

    private void showRange() {
        rangeText.setText("Start " + VideoGalleryActivity.formatDuration(startMs) + "   End "
                + VideoGalleryActivity.formatDuration(endMs) + "   Length "
                + VideoGalleryActivity.formatDuration(endMs - startMs));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only when the finger lifts, to the edge that the released bar controls.
        videoView.seekTo(seekBar == startBar ? startMs : endMs);
    }

    public void setMaxDuration(int seconds) {
        maxDurationSec = seconds;
    }

    public void setMinDuration(int milliseconds) {
        minDurationMs = milliseconds;
    }

    public void setCutoutMode(boolean cutout) {
        cutoutMode = cutout;
    }

    public void setOnTrimVideoListener(TrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(TrimFrameListener listener) {
        frameListener = listener;
    }

    public void setOnProgressCallback(TrimCallbacks.OnProgressCallback callback) {
        progressCallback = callback;
    }

    public void setOnCompleteCallback(TrimCallbacks.OnCompleteCallback callback) {
        completeCallback = callback;
    }

    public void onSaveClicked() {
        // Converts milliseconds to seconds: a range from 1000 ms to 3000 ms gives a startTime of
        // 1.0 and a duration of 2.0.
        VideoUtils.startTime = startMs / 1000f;
        VideoUtils.duration = (endMs - startMs) / 1000f;
        pauseVideo();
        // setOnTrimVideoListener must be called before a save or a cancel, since trimListener is
        // used without a null check.
        trimListener.startTrim(getContext(), videoPath);
    }

    public void onCancelClicked() {
        trimListener.cancelTrim();
    }

    public void pauseVideo() {
        videoView.pause();
    }

    /**
     * With false the video stays as it is; nothing else changes.
     */
    public void resumeVideo(boolean play) {
        if (play) {
            videoView.start();
        }
    }

    // Stops the playback of the frame last shown and frees its player.
    public static void release() {
        if (lastShown != null) {
            // Only the newest frame is stopped; a frame whose path was set earlier keeps its
            // player.
            lastShown.videoView.stopPlayback();
            lastShown = null;
        }
    }
}

/*
 * Lays out a play/pause label, a seek bar and a position label in a horizontal row that starts
 * hidden. setControlsVisible shows or hides the row and starts a task that refreshes all three
 * from the player every 500 ms for as long as the row stays visible. Touching the bar seeks the
 * player, and tapping the label toggles playback and refreshes at once. setMediaPlayer must come
 * before the controls are used, since both the refresh and the toggle call the player.
 */
package com.norlebex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlebex.util.TimeFormatter;
import com.pili.pldroid.player.IMediaController;

/**
 * Playback controls of a recording: play/pause, a seek bar and the position, bound to the
 * player given to setMediaPlayer. The bar follows the player while it is shown.
 */
public class MediaController extends LinearLayout implements IMediaController {
    private MediaPlayerControl player;
    private final TextView playButton;
    private final SeekBar seekBar;
    private final TextView timeText;

    /**
     * Reposts itself only while the row is visible, so hiding the row ends the loop after its next
     * run.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (isShowing()) {
                postDelayed(this, 500);
            }
        }
    };

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new TextView(context);
        playButton.setPadding(20, 10, 20, 10);
        playButton.setTextColor(Color.WHITE);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                updateProgress();
            }
        });
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser keeps updateProgress's own setProgress calls from seeking the player
                // back to where it already is.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        timeText = new TextView(context);
        timeText.setPadding(20, 10, 20, 10);
        timeText.setTextColor(Color.WHITE);
        addView(playButton);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(timeText);
        setVisibility(GONE);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    public void setControlsVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        // Removing the task first keeps one refresh chain at a time when the row is shown twice in
        // a row.
        removeCallbacks(progressTask);
        if (visible && player != null) {
            post(progressTask);
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private void updateProgress() {
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        playButton.setText(player.isPlaying() ? "暂停" : "播放");
        // A negative duration clamps to 0; the bar counts in milliseconds, the same unit seekTo
        // takes.
        seekBar.setMax((int) Math.max(duration, 0));
        seekBar.setProgress((int) position);
        // The labels show whole seconds, so a position of 83500 ms becomes 83 before formatting.
        timeText.setText(TimeFormatter.formatDuration((int) (position / 1000)) + "/"
                + TimeFormatter.formatDuration((int) (Math.max(duration, 0) / 1000)));
    }
}

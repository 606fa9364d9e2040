/*
 * Wraps one Android MediaPlayer for playing audio from a URL. The constructor creates the player
 * and registers this object for buffering and prepared callbacks. loadUrl resets the player and
 * loads a new source, and start, pause, stop and isPlaying act on it. The player is held in a
 * static field, so every instance shares it; stop releases it and clears the field, and pause and
 * isPlaying then treat it as gone.
 */
package com.norlebex.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.Timer;

/**
 * 音频播放器
 */
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    //音频播放器
    public static MediaPlayer player;
    private Timer timer = new Timer();

    public AudioPlayer() {
        // 创建MediaPlayer对象
        try {
            // Because the field is static, creating a new AudioPlayer replaces the player that all
            // instances refer to.
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);//设置准备监听器
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     */
    public void start() {
        player.start();
    }

    /**
     * 初始化音频资源
     */
    public void loadUrl(String url) {
        if (player != null) {
            try {
                // reset returns the player to its idle state, which setDataSource requires, so one
                // player can be reused for one URL after another.
                player.reset();
                player.setDataSource(url);//设置数据源
                // prepare blocks until the source is ready. Any failure is only printed, which
                // leaves the player unprepared.
                player.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (player != null) {
            player.stop();
            // release frees the player's native resources. Nulling the field afterwards makes
            // pause and isPlaying skip the player.
            player.release();
            player = null;
        }
        timer.cancel();
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        // Returns false once stop has cleared the player, instead of dereferencing null.
        return player != null ? player.isPlaying() : false;
    }


    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }


    public void onPrepared(MediaPlayer mp) {
        // Starts playback on the player that reports it is prepared.
        mp.start();//播放
        Log.e("mediaPlayer", "onPrepared");
    }


    public void onCompletion(MediaPlayer mp) {
        Log.e("mediaPlayer", "onCompletion");
    }
}

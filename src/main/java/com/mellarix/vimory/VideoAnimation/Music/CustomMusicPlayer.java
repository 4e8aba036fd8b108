/*
 * Plays one audio track through a MediaPlayer and adds a trimmed range and an ending fade-out on
 * top of it. load releases any earlier player, creates a new one and sets the range to the whole
 * track. The caller may then narrow the range with the setters, in milliseconds, before play. play
 * starts a BgThread that checks the position about every 5 ms: it lowers the volume toward
 * endPosition and, when looping, seeks back to startPosition. The thread reads the range, fade,
 * mute and loop fields on every pass, so setter changes take effect on its next pass; stop ends
 * the thread before it releases the player.
 */
package com.mellarix.vimory.VideoAnimation.Music;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class CustomMusicPlayer {
    private Context context;
    private MediaPlayer mediaPlayer;
    private BgThread bgThread;

    private int duration;
    private boolean looping = true;
    private int startPosition;
    private int endPosition;
    private int endingFadeOutDuration;
    private boolean muted = false;
    private boolean paused = false;

    /**
     * Polling loop bound to the player it was built with; play makes a new one each time. finish()
     * stops it by setting finished and nulling player, and both fields are volatile so the loop
     * sees the change.
     */
    private class BgThread extends Thread {
        private volatile MediaPlayer player;
        private volatile boolean finished = false;
        private float currentVolume = -1f;

        BgThread(MediaPlayer player) {
            this.player = player;
        }

        void finish() {
            this.finished = true;
            this.player = null;
        }

        @Override
        public void run() {
            super.run();
            MediaPlayer player;
            // Copying player into a local each pass means a finish() that nulls the field partway
            // through a pass can't cause a null dereference in that pass.
            while (!finished && (player = this.player) != null) {
                int currentPosition = 0;
                try {
                    currentPosition = player.getCurrentPosition();
                } catch (Exception e) {
                }

                if(endingFadeOutDuration > 0) {
                    int start = endPosition;
                    // Volume falls linearly over the last endingFadeOutDuration ms before
                    // endPosition. With end 20000, fade 1000 and position 19500 it is 0.5; it
                    // clamps to 1 before the fade starts and to 0 past the end.
                    float volume = ((float) (start - currentPosition)) / (float) (endingFadeOutDuration);
                    volume = Math.min(Math.max(volume, 0f), 1f);
                    if (muted)
                        volume = 0f;

                    // setVolume is called only when the value changes, so steady playback doesn't
                    // reach the player every 5 ms. With no fade set, the thread never touches
                    // volume and the level from setupMute stands.
                    if (volume != currentVolume) {
                        try {
                            player.setVolume(volume, volume);
                        } catch (Exception e) {
                        }
                    }
                    currentVolume = volume;
                }
                if(looping) {
                    // A position on either side of the range jumps back to startPosition, so a
                    // seek before the range is caught as well as reaching the end.
                    if(currentPosition >= endPosition || currentPosition < startPosition) {
                        try {
                            player.seekTo(startPosition);
                        } catch (Exception e) {
                        }
                    }
                }

                try {
                    Thread.sleep(5);
                } catch (Exception e) {

                }
            }
        }
    }

    public CustomMusicPlayer(Context context) {
        this.context = context;
    }
    public void load(Uri musicUri) throws Exception{
        // Releasing the old player and thread first keeps a single player alive at a time.
        stop();
        // Zeroing before create leaves a cleared range if creation fails. In that case
        // MediaPlayer.create returns null, setupLoop and setupMute skip it, and getDuration throws
        // to the caller.
        duration = 0;
        startPosition = 0;
        endPosition = 0;
        endingFadeOutDuration = 0;
        mediaPlayer = MediaPlayer.create(context, musicUri);
        setupLoop();
        setupMute();
        duration = mediaPlayer.getDuration();
        startPosition = 0;
        // The default range is the whole track with no fade, and load resets it each time, so
        // Music narrows it only after load returns.
        endPosition = duration;
        endingFadeOutDuration = 0;
    }
    public void play() {
        if(mediaPlayer != null) {
            mediaPlayer.seekTo(startPosition);
            mediaPlayer.start();
            if(bgThread != null)
                bgThread.finish();
            // Any earlier thread is finished first, so two pollers never seek the same player.
            bgThread = new BgThread(mediaPlayer);
            bgThread.start();
            paused = false;
        }
    }
    public void stop() {
        // The poller stops before the player is released. Once mediaPlayer is null, play, pause
        // and resume do nothing until the next load.
        if(bgThread != null) {
            bgThread.finish();
            bgThread = null;
        }
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            paused = false;
        }
    }
    public void pause() {
        if(mediaPlayer != null) {
            mediaPlayer.pause();
            paused = true;
        }
    }
    public void resume() {
        if(mediaPlayer != null) {
            // Only a pause() is undone here; the poller keeps running while playback is paused.
            if(paused) {
                mediaPlayer.start();
                paused = false;
            }
        }
    }
    private void setupMute() {
        if(mediaPlayer != null) {
            if(muted)
                mediaPlayer.setVolume(0f, 0f);
            else
                mediaPlayer.setVolume(1f, 1f);
        }
    }
    private void setupLoop() {
        if(mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    // setters
    public void setStartPosition(int startPosition) {
        // Positions and fade are in milliseconds. The poller reads them on its next pass, and load
        // overwrites them.
        this.startPosition = startPosition;
    }
    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }
    public void setEndingFadeOutDuration(int endingFadeOutDuration) {
        this.endingFadeOutDuration = endingFadeOutDuration;
    }
    /**
     * setLooping and setMuted apply at once to the current player and are kept, because load
     * reapplies both to each new player; muted also forces the fade volume to 0.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
        setupLoop();
    }
    public void setMuted(boolean muted) {
        this.muted = muted;
        setupMute();
    }

    // getters
    public int getDuration() {
        return duration;
    }
    public int getStartPosition() {
        return startPosition;
    }
    public int getEndPosition() {
        return endPosition;
    }
    public int getEndingFadeOutDuration() {
        return endingFadeOutDuration;
    }
    public boolean isLooping() {
        return looping;
    }
    public boolean isMuted() {
        return muted;
    }
}

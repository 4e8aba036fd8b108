/*
 * Picks a soundtrack for an animation from a category and order, measures it, and fits its end
 * point and fade-out to the animation's length. set reads forVideo, the device URI and
 * playFullMusic, so their setters must be called first. Durations here are in seconds and are
 * multiplied by 1000 when handed to CustomMusicPlayer. When forVideo is true nothing is loaded and
 * play, stop, pause and resume do nothing; only the computed values remain, for the getters.
 */
package com.mellarix.vimory.VideoAnimation.Music;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.Toast;

public class Music {
    private Context context;
    private CustomMusicPlayer musicPlayer;

    private boolean enabled;
    private boolean perfectlyLooped;
    private Uri musicUri;
    private boolean playFullMusic;
    private float musicDuration;
    private boolean forVideo;
    private float musicEndPosition;
    private float fadeOutDuration;

    private Uri deviceMusicUri;

    public Music(Context context) {
        this.context = context;
        this.musicPlayer = new CustomMusicPlayer(context);
    }

    public void setForVideo(boolean forVideo) {
        this.forVideo = forVideo;
    }

    public void setDeviceMusicUri(Uri musicUri) {
        deviceMusicUri = musicUri;
        try {
            // Grants read access to this app's own package. Any failure is ignored and the URI is
            // kept anyway.
            context.grantUriPermission(context.getPackageName(), deviceMusicUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) { }
    }

    public void setPlayFullMusic(boolean playFullMusic) { this.playFullMusic = playFullMusic; }

    public void set(int category, int order, float animationDuration) {
        enabled = true;
        perfectlyLooped = true;
        musicUri = null;
        // Category 0 disables music. Category 1 uses the device URI and is never treated as a
        // seamless loop. Any other category is looked up in MusicData.
        if (category == 0) {
            enabled = false;
            perfectlyLooped = false;
        } else if (category == 1) {
            musicUri = deviceMusicUri;
            perfectlyLooped = false;
        } else {
            musicUri = MusicData.getMusicUri(context, category, order);
            perfectlyLooped = MusicData.perfectlyLooped(category, order);
        }
        if (enabled) {
            musicDuration = 0;
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(context, musicUri);
                // The metadata gives milliseconds. If reading or parsing fails, musicDuration
                // stays 0, and the retriever is released on both paths.
                musicDuration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                musicDuration = (float) musicDuration / 1000f;
                mmr.release();
            } catch (Exception e) {
                try { mmr.release(); } catch (Exception ignored) { }
            }
            musicEndPosition = musicDuration;
            fadeOutDuration = 0;

            // setup music values according to animation duration
            setupValuesAccordingToAnimationDuration(animationDuration);

            if(!forVideo) {
                try {
                    musicPlayer.load(musicUri);

                    // With playFullMusic the player keeps the whole-track range and no fade from
                    // load, though the fitted values are still stored for the getters.
                    if (!playFullMusic) {
                        musicPlayer.setEndPosition((int) (musicEndPosition * 1000));
                        musicPlayer.setEndingFadeOutDuration((int) (fadeOutDuration * 1000));
                    }
                } catch (Exception e) {
                    // A load failure only shows a toast; enabled stays true.
                    Toast.makeText(context, "Music can't be loaded", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    private void setupValuesAccordingToAnimationDuration(float animationDuration) {
        // A 30 s track for a 20 s animation ends at 20 with a 1 s fade. A 10 s unlooped track for
        // 23 s gives repeatCount 2 and a 3 s remainder, which is under the 5 s minimum, so each
        // pass ends at (23-5)/2 = 9. For 25 s the remainder is 5 s, so the track ends at 10.
        if (musicDuration >= animationDuration) {
            musicEndPosition = animationDuration;
            fadeOutDuration = 1;
        } else {
            // A seamless loop plays whole with no fade, since fadeOutDuration keeps the 0 set
            // before this call.
            if (perfectlyLooped) {
                musicEndPosition = musicDuration;
            } else {
                float minFadeOutDuration = Math.min(musicDuration / 2f, 5f);
                int repeatCount = (int) (animationDuration / musicDuration);
                float endTransition = animationDuration - repeatCount * musicDuration;
                if (endTransition > 0 && endTransition < minFadeOutDuration)
                    musicEndPosition = (animationDuration - minFadeOutDuration) / (float) repeatCount;
                else
                    musicEndPosition = musicDuration;
                if(musicEndPosition > musicDuration)
                    musicEndPosition = musicDuration;
                // Tracks whose end position is 3 s or less get no fade.
                if (musicEndPosition > 3)
                    fadeOutDuration = 1;
            }
        }
    }

    public void play() {
        if(enabled && !forVideo)
            musicPlayer.play();
    }
    public void stop() {
        if(enabled && !forVideo)
            musicPlayer.stop();
    }
    public void pause() {
        if(enabled && !forVideo)
            musicPlayer.pause();
    }
    public void resume() {
        if(enabled && !forVideo)
            musicPlayer.resume();
    }

    // getters
    public boolean isEnabled() { return enabled; }
    public Uri getMusicUri() { return musicUri; }
    public float getMusicDuration() { return musicDuration; }
    public float getMusicEndPosition() { return musicEndPosition; }
    public float getFadeOutDuration() { return fadeOutDuration; }

    // mute
    public void setMuted(boolean muted) {
        // Mute state lives in the player, so it applies even when music is disabled or used for
        // video, and it carries over to later loads.
        musicPlayer.setMuted(muted);
    }
    public boolean isMuted() {
        return musicPlayer.isMuted();
    }
}

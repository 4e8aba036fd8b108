/*
 * Wraps a MediaPlayer that draws a video into a TextureView added as this layout's bottom child.
 * Looping, volume, mute and the info listener are stored in fields and pushed to the player
 * whenever one exists, so they can be set before or during playback. play() builds the texture
 * view and player on first call, and stop() tears both down and restores the default settings. The
 * inner texture view creates the Surface when its texture is ready and detaches and releases it
 * when the texture is destroyed.
 */
package com.mellarix.vimory.HomePage;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

public class CustomVideoView extends FrameLayout {
    private Uri source;
    private MediaPlayer mediaPlayer;
    private VideoTextureView videoTextureView;
    private Surface surface;

    private boolean looping;
    private float leftVolume;
    private float rightVolume;
    private boolean muted;

    private MediaPlayer.OnInfoListener onInfoListener;

    private String TAG = getClass().getName();

    public CustomVideoView(Context context) {
        super(context);

        initialize();
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize();
    }

    /**
     * Restores default settings only. It leaves an existing player untouched, and it also clears
     * source.
     */
    private void initialize() {
        source = null;
        looping = false;
        leftVolume = 1.0f;
        rightVolume = 1.0f;
        muted = false;
        onInfoListener = null;
    }

    public void reset() {
        initialize();
    }

    /**
     * Ignored while a player exists, so stop() must come before switching videos.
     */
    public void setSource(Uri source) {
        if (mediaPlayer == null) {
            this.source = source;
        }
    }

    public void setSource(String source) {
        setSource(Uri.parse(source));
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        setLooping();
    }

    private void setLooping() {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        setVolume();
    }

    /**
     * Mute sends 0, 0 but keeps the stored volumes, so unmuting restores them.
     */
    private void setVolume() {
        if (mediaPlayer != null) {
            if (muted) {
                mediaPlayer.setVolume(0, 0);
            }
            else {
                mediaPlayer.setVolume(leftVolume, rightVolume);
            }
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        setVolume();
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void play() {
        play(0);
    }

    /**
     * Does nothing if already playing. prepare() is synchronous and blocks until the source is
     * ready. Any IOException tears everything down through stop().
     */
    public void play(final int initialPosition) {
        if (mediaPlayer == null) {
            try {
                videoTextureView = new VideoTextureView(getContext());
                addView(videoTextureView, 0);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(getContext(), source);
                setLooping();
                setVolume();
                setOnInfoListener();

                mediaPlayer.prepare();
                mediaPlayer.seekTo(initialPosition);
                mediaPlayer.start();
                mediaPlayer.setSurface(surface);
            }
            catch (IOException e) {
                stop();
            }
        }
    }

    /**
     * The surface is released first. initialize() then clears source as well, so setSource is
     * needed before the next play().
     */
    public void stop() {
        releaseSurface();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (videoTextureView != null) {
            removeView(videoTextureView);
            videoTextureView = null;
        }
        initialize();
    }

    public void seekTo(int millis) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(millis);
        }
    }

    /**
     * Returns 0 when there is no player, in place of the player's value.
     */
    public int getDuration() {
        return (mediaPlayer == null) ? 0 : mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return (mediaPlayer == null) ? 0 : mediaPlayer.getCurrentPosition();
    }

    public boolean isPlaying() {
        return !(mediaPlayer == null) && mediaPlayer.isPlaying();
    }

    public boolean isMuted() {
        return muted;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
        setOnInfoListener();
    }

    private void setOnInfoListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(onInfoListener);
        }
    }

    private class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {
        VideoTextureView(Context context) {
            super(context);
            // Non-opaque, so the layout behind shows through where the texture has not been drawn.
            setOpaque(false);
            setSurfaceTextureListener(this);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // Any previous surface is released before a new one is made for the fresh texture.
            releaseSurface();
            surface = new Surface(surfaceTexture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // The player is detached first so it stops drawing into a surface about to be
            // released.
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
            releaseSurface();
            surfaceTexture.release();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    }

    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}

package com.mellarix.vimory.Recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Encodes frame bitmaps to H.264 and, when music is set, the track to AAC, and muxes both into
 * an MP4 at outPath. Frame n is shown at n / fps seconds. The music plays from its start to
 * musicEndPosition, fading out over the last musicFadeOutDuration seconds of each pass, and loops
 * until durationSec. Audio is written alongside the frames, up to the end of the latest frame.
 */
public class Recorder {
    private static final String TAG = "Recorder";
    private static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final String AUDIO_MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final long TIMEOUT_US = 10000;

    private Context context;
    private String outPath;
    private int width;
    private int height;
    private float fps;
    private float durationSec;

    private Uri musicUri;
    private float musicEndPosition;
    private float musicFadeOutDuration;

    private MediaMuxer muxer;
    private Encoder video;
    private Encoder audio;
    private boolean semiPlanar;
    private int[] argb;
    private byte[] yuv;
    private int frameIndex;

    // The decoded track as interleaved 16-bit samples; a frame is one sample per channel.
    private short[] music;
    private int sampleRate;
    private int channels;
    private int loopFrames;
    private int fadeFrames;
    private long audioFrames;

    // Encoded samples that arrive before both tracks are known and the muxer can start.
    private List<Sample> pending = new ArrayList<>();
    private boolean muxerStarted;
    private boolean started;
    private boolean stopped;

    public Recorder(Context context, String outPath, int width, int height, float fps, float durationSec) {
        this.context = context;
        this.outPath = outPath;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.durationSec = durationSec;
    }

    public void setMusic(Uri musicUri, float endPositionSec, float fadeOutSec) {
        this.musicUri = musicUri;
        this.musicEndPosition = endPositionSec;
        this.musicFadeOutDuration = fadeOutSec;
    }

    /**
     * Runs on a background thread before the first frame: decodes the music and prepares the
     * encoders and the muxer. Throws when any of them cannot be set up.
     */
    public synchronized void start() throws IOException {
        MediaCodecInfo codecInfo = findEncoder(VIDEO_MIME);
        int[] colorFormats = codecInfo.getCapabilitiesForType(VIDEO_MIME).colorFormats;
        semiPlanar = false;
        for (int colorFormat : colorFormats)
            semiPlanar |= colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        MediaFormat videoFormat = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, semiPlanar
                ? MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 8);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, Math.round(fps));
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        video = new Encoder(MediaCodec.createByCodecName(codecInfo.getName()), videoFormat);
        argb = new int[width * height];
        yuv = new byte[width * height * 3 / 2];

        if (musicUri != null) {
            decodeMusic();
            MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME, sampleRate, channels);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            audio = new Encoder(MediaCodec.createEncoderByType(AUDIO_MIME), audioFormat);
        }
        started = true;
    }

    /**
     * Called on the UI thread once per frame. The pixels are converted and queued to the encoder
     * before returning, so the caller may draw the next frame into the same bitmap.
     */
    public synchronized void record(Bitmap bitmap) {
        if (stopped)
            return;
        if (!started)
            throw new IllegalStateException("Recorder is not started");
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        toYuv();
        int index = dequeueInput(video);
        video.codec.getInputBuffer(index).put(yuv);
        video.codec.queueInputBuffer(index, 0, yuv.length, (long) (frameIndex * 1000000.0 / fps), 0);
        frameIndex++;
        drain(video, false);
        if (audio != null)
            writeAudio(Math.min((double) frameIndex / fps, durationSec));
    }

    /**
     * Writes the music still due after the last frame, up to durationSec. It runs on a
     * background thread with no handler, so failures are only logged.
     */
    public synchronized void recordRestOfAudioFrames() {
        if (!started || stopped || audio == null)
            return;
        try {
            writeAudio(durationSec);
        } catch (Exception e) {
            Log.d(TAG, "Error while recording audio: " + e.getMessage());
        }
    }

    /**
     * Ends the streams, finishes the file and releases everything. Only the first call acts. With
     * no frame recorded, or after a failed start, nothing is written and it ends quietly.
     */
    public synchronized void stop() {
        if (stopped)
            return;
        stopped = true;
        try {
            if (started && frameIndex > 0) {
                end(video);
                if (audio != null)
                    end(audio);
                if (muxerStarted)
                    muxer.stop();
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while stopping: " + e.getMessage());
        }
        try {
            if (video != null)
                video.codec.release();
            if (audio != null)
                audio.codec.release();
            if (muxer != null)
                muxer.release();
        } catch (Exception e) {
            Log.d(TAG, "Error while releasing: " + e.getMessage());
        }
    }

    private static MediaCodecInfo findEncoder(String mime) throws IOException {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() && Arrays.asList(info.getSupportedTypes()).contains(mime))
                return info;
        }
        throw new IOException("No encoder for " + mime);
    }

    /**
     * BT.601 limited range. Chroma takes the top-left pixel of each 2x2 block, interleaved U,V
     * (NV12) for semi-planar input, else a U plane then a V plane (I420).
     */
    private void toYuv() {
        int frameSize = width * height;
        int u = frameSize;
        int v = semiPlanar ? frameSize + 1 : frameSize + frameSize / 4;
        int step = semiPlanar ? 2 : 1;
        for (int y = 0, i = 0; y < height; y++) {
            for (int x = 0; x < width; x++, i++) {
                int r = (argb[i] >> 16) & 0xff;
                int g = (argb[i] >> 8) & 0xff;
                int b = argb[i] & 0xff;
                yuv[i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    yuv[u] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[v] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    u += step;
                    v += step;
                }
            }
        }
    }

    /**
     * Decodes the first audio track of musicUri up to musicEndPosition into 16-bit samples.
     */
    private void decodeMusic() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        try {
            extractor.setDataSource(context, musicUri, null);
            int track = 0;
            while (!extractor.getTrackFormat(track).getString(MediaFormat.KEY_MIME).startsWith("audio/"))
                track++;
            MediaFormat format = extractor.getTrackFormat(track);
            extractor.selectTrack(track);
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();

            long endUs = (long) (musicEndPosition * 1000000);
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                        long time = extractor.getSampleTime();
                        inputDone = size < 0 || time > endUs;
                        decoder.queueInputBuffer(index, 0, inputDone ? 0 : size, time,
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        extractor.advance();
                    }
                }
                int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    sampleRate = decoder.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = decoder.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (index >= 0) {
                    byte[] bytes = new byte[info.size];
                    decoder.getOutputBuffer(index).get(bytes);
                    pcm.write(bytes, 0, bytes.length);
                    decoder.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                        break;
                }
            }
            music = new short[pcm.size() / 2];
            ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.nativeOrder()).asShortBuffer().get(music);
            loopFrames = Math.min((int) (musicEndPosition * sampleRate), music.length / channels);
            fadeFrames = (int) (musicFadeOutDuration * sampleRate);
        } finally {
            if (decoder != null)
                decoder.release();
            extractor.release();
        }
    }

    /**
     * Feeds the looped, faded music to the audio encoder up to untilSec of the video.
     */
    private void writeAudio(double untilSec) {
        long untilFrame = (long) (untilSec * sampleRate);
        while (audioFrames < untilFrame) {
            int index = dequeueInput(audio);
            ByteBuffer buffer = audio.codec.getInputBuffer(index).order(ByteOrder.nativeOrder());
            int count = (int) Math.min(untilFrame - audioFrames, buffer.remaining() / (2 * channels));
            for (int n = 0; n < count; n++) {
                int position = (int) ((audioFrames + n) % loopFrames);
                float gain = fadeFrames > 0 ? Math.min(1f, (loopFrames - position) / (float) fadeFrames) : 1f;
                for (int c = 0; c < channels; c++)
                    buffer.putShort((short) Math.round(music[position * channels + c] * gain));
            }
            audio.codec.queueInputBuffer(index, 0, count * 2 * channels, audioFrames * 1000000L / sampleRate, 0);
            audioFrames += count;
            drain(audio, false);
        }
    }

    private int dequeueInput(Encoder encoder) {
        int index;
        while ((index = encoder.codec.dequeueInputBuffer(TIMEOUT_US)) < 0)
            drain(encoder, false);
        return index;
    }

    private void end(Encoder encoder) {
        encoder.codec.queueInputBuffer(dequeueInput(encoder), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        drain(encoder, true);
    }

    /**
     * Moves the encoder's output to the muxer. Without untilEnd it returns once no output is
     * ready; with it, it waits for the end of stream.
     */
    private void drain(Encoder encoder, boolean untilEnd) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = encoder.codec.dequeueOutputBuffer(info, untilEnd ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                encoder.track = muxer.addTrack(encoder.codec.getOutputFormat());
                if (video.track >= 0 && (audio == null || audio.track >= 0)) {
                    muxer.start();
                    muxerStarted = true;
                    for (Sample sample : pending)
                        muxer.writeSampleData(sample.track, sample.data, sample.info);
                    pending.clear();
                }
            } else if (index >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    ByteBuffer data = encoder.codec.getOutputBuffer(index);
                    if (muxerStarted)
                        muxer.writeSampleData(encoder.track, data, info);
                    else
                        pending.add(new Sample(encoder.track, data, info));
                }
                encoder.codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    return;
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER && !untilEnd) {
                return;
            }
        }
    }

    private static class Encoder {
        MediaCodec codec;
        int track = -1;

        Encoder(MediaCodec codec, MediaFormat format) {
            this.codec = codec;
            try {
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();
            } catch (RuntimeException e) {
                codec.release();
                throw e;
            }
        }
    }

    /** A copy of an encoded sample held until the muxer starts. */
    private static class Sample {
        int track;
        ByteBuffer data;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        Sample(int track, ByteBuffer source, MediaCodec.BufferInfo sourceInfo) {
            this.track = track;
            source.limit(sourceInfo.offset + sourceInfo.size);
            source.position(sourceInfo.offset);
            data = ByteBuffer.allocateDirect(sourceInfo.size);
            data.put(source);
            data.flip();
            info.set(0, sourceInfo.size, sourceInfo.presentationTimeUs, sourceInfo.flags);
        }
    }
}

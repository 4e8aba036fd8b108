/*
 * Drives Recorder end to end against fake Robolectric codecs and checks the bytes the shadow muxer
 * writes. setUp registers an AVC encoder in the codec list and as a shadow encoder, along with an
 * AAC encoder and an MP3 decoder. The AAC encoder appends every PCM sample it receives to the
 * shared pcm list, which the music test then inspects. Each test starts the recorder, feeds frames
 * through recordFrames, flushes audio with recordRestOfAudioFrames and then stops, in that order.
 * The failure test clears the codec list, so start finds no video encoder.
 */
package com.mellarix.vimory.Recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's codecs are fakes: the video encoder emits 'V' and the frame's first luma byte, the
 * audio encoder emits 'A' and keeps the PCM it was given, the decoder passes PCM through. The
 * shadow muxer writes the samples one after another into the file.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    /**
     * Frame width and height in pixels. A 16x16 YUV420 frame is 16*16*3/2 = 384 bytes, which is
     * the video encoder's input buffer size.
     */
    private static final int SIZE = 16;
    private Context context;
    private File out;
    /**
     * Filled by the fake AAC encoder. JUnit makes a new instance for each test, so the list starts
     * empty in each one.
     */
    private List<Short> pcm = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        out = new File(context.getCacheDir(), "video.mp4");
        // Format advertised by the listed encoder. Without this listing the recorder cannot find
        // an AVC encoder, as the failure test shows.
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, SIZE, SIZE);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setIsEncoder(true).setColorFormats(new int[]{
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build()).build());
        // Registered under the same name as the codec-list entry. The 2-byte output holds 'V' and
        // the input's first byte, which in the semi-planar layout is the first luma sample.
        ShadowMediaCodec.addEncoder("avc.encoder", new ShadowMediaCodec.CodecConfig(SIZE * SIZE * 3 / 2, 2,
                (in, o) -> { if (in.hasRemaining()) o.put((byte) 'V').put(in.get(0)); }));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(512, 1,
                (in, o) -> {
                    // Empty buffers, such as the end-of-stream one, add no samples and write no
                    // 'A'.
                    if (!in.hasRemaining()) return;
                    // Reads little-endian, the order the music track is written in, so a stored
                    // 1000 reads back as 1000.
                    in.order(ByteOrder.LITTLE_ENDIAN);
                    while (in.hasRemaining()) pcm.add(in.getShort());
                    o.put((byte) 'A');
                }));
        // Input and output are both 400 bytes. The decoder copies the track bytes unchanged, so
        // the encoder sees the raw PCM.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG, new ShadowMediaCodec.CodecConfig(400, 400,
                (in, o) -> o.put(in)));
    }

    /**
     * One bitmap is reused, and each color repaints it before it is handed to record.
     */
    private void recordFrames(Recorder recorder, int... colors) {
        Bitmap frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int color : colors) {
            frame.eraseColor(color);
            recorder.record(frame);
        }
    }

    @Test
    public void framesComeOutInOrderAndSecondStopIsHarmless() throws Exception {
        Recorder recorder = new Recorder(context, out.getPath(), SIZE, SIZE, 30, 0.1f);
        recorder.start();
        recordFrames(recorder, Color.RED, Color.GREEN, Color.BLUE);
        recorder.recordRestOfAudioFrames();
        recorder.stop();
        // The second stop is part of what is checked: it must not throw, and the file must still
        // hold exactly the three frames.
        recorder.stop();
        // BT.601 luma of red, green and blue.
        assertArrayEquals(new byte[]{'V', 82, 'V', (byte) 144, 'V', 41}, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void musicIsLoopedToItsEndAndFadedBesideTheFrames() throws Exception {
        // 1 s of constant mono PCM at 1000 Hz; it ends at 0.5 s, fading over the last 0.2 s.
        Uri music = Uri.parse("file:///music.mp3");
        // 2000 bytes is 1000 shorts, which at 1000 Hz mono is the 1 s track.
        ByteBuffer track = ByteBuffer.allocate(2000).order(ByteOrder.LITTLE_ENDIAN);
        while (track.hasRemaining()) track.putShort((short) 1000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, music),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 1000, 1), track.array());

        Recorder recorder = new Recorder(context, out.getPath(), SIZE, SIZE, 10, 1f);
        recorder.setMusic(music, 0.5f, 0.2f);
        recorder.start();
        // Eight frames at 10 frames per second.
        recordFrames(recorder, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED);
        recorder.recordRestOfAudioFrames();
        recorder.stop();

        // Two passes of the 500-sample looped section reach the encoder.
        assertEquals(1000, pcm.size());
        // pass is 0 and then 500. The values fit a linear fade starting at sample 300: at 400, 100
        // of the 200 fade samples remain, so 1000*100/200 = 500; at 499, 1 remains, so 1000*1/200
        // = 5.
        for (int pass = 0; pass < 1000; pass += 500) {
            assertEquals(1000, (int) pcm.get(pass + 299));
            assertEquals(500, (int) pcm.get(pass + 400));
            assertEquals(5, (int) pcm.get(pass + 499));
        }
        // The muxer starts once both tracks are known; then each frame is followed by its audio.
        assertEquals("VRA".repeat(8) + "A", new String(Files.readAllBytes(out.toPath()), "ISO-8859-1"));
    }

    @Test
    public void failedStartMakesRecordThrowAndStopEndsQuietly() {
        // Removes the AVC encoder listing added in setUp, so start fails.
        ShadowMediaCodecList.reset();
        Recorder recorder = new Recorder(context, out.getPath(), SIZE, SIZE, 30, 1f);
        assertThrows(Exception.class, recorder::start);
        // After a failed start, record must throw IllegalStateException, while stop must still
        // return quietly, twice.
        assertThrows(IllegalStateException.class,
                () -> recorder.record(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)));
        recorder.stop();
        recorder.stop();
    }
}

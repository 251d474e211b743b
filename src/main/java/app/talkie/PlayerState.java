/*
 * Holds one peer's playback state: identity fields, an AudioTrack, a frame map and the decoder
 * that fills them. startStream configures an AAC MediaCodec from the peer's announced format and
 * hands it, with the given streams, to a StreamDecoder. It then starts that decoder on a new
 * thread, which writes PCM to track and, when recording, to frames.
 */
package app.talkie;

import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import media.AudioEncodeTask;
import media.SampleSizeReader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Per-peer audio session state. Owns:
 * <ul>
 *   <li>The AudioTrack for playback of received audio.</li>
 *   <li>The map of decoded PCM frames, filled by the {@link StreamDecoder}.</li>
 *   <li>The audio format the peer announced
 *       (sample rate / channel count / bitrate).</li>
 * </ul>
 * Held by {@link PlayerManager#sessions}.
 */
public final class PlayerState {
    public boolean playing;
    public int             teamIndex;
    public String          nickname;
    public int             overflowState;
    public int             role;           // 0 for the local device, 1 for remote peers
    public String address;
    public StreamDecoder   streamTask;
    public AudioTrack      track;
    public SampleSizeReader format;
    public int             frameIndex;
    public ConcurrentSkipListMap<Integer, byte[]> frames;
    public final AudioEncodeTask audioTask;
    public PlaybackThread sender;

    public PlayerState(AudioEncodeTask audioTask) {
        this.audioTask = audioTask;
    }

    /** Idempotent — first call starts the decoder thread. */
    public void startStream(BufferedInputStream is, BufferedOutputStream os) {
        if (streamTask == null) streamTask = new StreamDecoder(this);
        // While a decoder is running, the streams passed in are neither used nor closed.
        if (streamTask.running) return;
        SampleSizeReader f = format;
        streamTask.input = is;
        streamTask.output = os;
        MediaFormat fmt = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                f.sampleCount, f.nibbleCounter);
        fmt.setInteger(MediaFormat.KEY_BIT_RATE, f.fieldSize);
        fmt.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // The maximum input size is lastByte times nibbleCounter, so values of 2048 and 2 allow
        // 4096-byte input buffers.
        fmt.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, f.lastByte * f.nibbleCounter);
        // format.reader must be a byte array to be used as codec-specific data; otherwise the cast
        // throws here, before the try.
        fmt.setByteBuffer("csd-0", ByteBuffer.wrap((byte[]) f.reader));
        try {
            streamTask.codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            streamTask.codec.configure(fmt, null, null, 0);
        } catch (IOException | RuntimeException e) {
            Log.v("TEST", "StreamClient initAudioDecoder e:" + e.toString());
            e.printStackTrace();
            // No decoder to play the stream: release what was made and close the connection.
            if (streamTask.codec != null) {
                streamTask.codec.release();
            }
            try {
                is.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return;
        }
        streamTask.codec.start();
        streamTask.info = new MediaCodec.BufferInfo();
        // Set before the thread starts so that its loop does not exit at once.
        streamTask.running = true;
        new Thread(streamTask).start();
    }
}

/*
 * Captures stereo PCM, encodes it to AAC with MediaCodec, and feeds the encoded chunks to every
 * connected player's send queue. run() is a state machine that loops while recording is set: state
 * 0 builds the encoder and recorder, 1 starts them, 2 encodes until csd-0 has been stored in
 * gameBean.audioFormat, 3 waits for a local address and then starts the stream server, UDP socket
 * and worker threads, 5 streams, and 6 reopens the recorder after a restart request.
 * encodeAndDispatch performs one read, encode and drain cycle and also measures the byte rate and
 * average frame duration.
 */
package media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import app.talkie.LooperTask;
import app.talkie.PlaybackThread;
import app.talkie.PlayerManager;
import app.talkie.PlayerState;
import app.talkie.StreamServer;

import com.game.core.GameBean;
import com.game.window.TalkieService;

import java.io.IOException;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

public final class AudioEncodeTask implements Runnable {
    /**
     * Encoded bytes produced since the current rate window opened; copied into
     * audioFormat.fieldSize when the window closes.
     */
    public int bytesInWindow;
    /**
     * Selects the audio source: 1 is MIC, 0 is VOICE_COMMUNICATION, anything else DEFAULT.
     */
    public int captureMode;
    public MediaCodec.BufferInfo bufferInfo;
    /**
     * Volatile so another thread can clear it and end the run loop; this class only ever clears
     * it, so it must be set before run starts.
     */
    public volatile boolean recording;
    public final GameBean gameBean;
    public long lastRateCheckMillis;
    public AudioRecord recorder;
    /**
     * Milliseconds per encodeAndDispatch call over the last closed window, passed to each player's
     * sender.
     */
    public long averageFrameDurationMs;
    public MediaCodec encoder;
    public int earMuted;
    public int frameCount;
    /**
     * Current run() step; 4 is entered only on a failed start, which also clears recording so the
     * loop ends.
     */
    public int state;
    public int recordState;
    public int speakerOff;
    public byte[] pcmBuffer;
    /**
     * When set during streaming, state 5 releases the recorder and state 6 rebuilds it and clears
     * the flag.
     */
    public boolean restartRequested;
    public PlayerManager playerManager;
    public SampleSizeReader encoderConfig;
    public final TalkieService service;
    /**
     * Connected players, handed to PlayerManager in state 2 and iterated on every streaming cycle;
     * the concurrent map lets both sides touch it at once.
     */
    public final ConcurrentSkipListMap<String, PlayerState> players;

    public AudioEncodeTask(TalkieService talkieService, GameBean gameBean) {
        this.service = talkieService;
        this.gameBean = gameBean;
        players = new ConcurrentSkipListMap<>();
    }

    /**
     * sampleCount is used as the sample rate and lastByte as both the recorder buffer size and the
     * read buffer length; with the run() defaults, 5880 bytes of 16-bit stereo is 1470 frames,
     * about 33 ms at 44100 Hz.
     */
    public final void configureRecorder(SampleSizeReader config) {
        int audioSource = MediaRecorder.AudioSource.DEFAULT;
        if (captureMode == 1) {
            audioSource = MediaRecorder.AudioSource.MIC;
        } else if (captureMode == 0) {
            audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        }
        recorder = new AudioRecord(audioSource, config.sampleCount, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, config.lastByte);
        pcmBuffer = new byte[config.lastByte];
    }

    /**
     * Reads one PCM block, queues it if an encoder input buffer frees within 1 ms, then drains
     * every ready output buffer into outputChunks; returns false only when the read fails, leaving
     * outputChunks untouched.
     */
    public final boolean encodeAndDispatch(MediaCodec.BufferInfo info, ChunkList outputChunks) {
        int read = recorder.read(pcmBuffer, 0, pcmBuffer.length);
        if (read < 0) return false;

        int inputIndex = encoder.dequeueInputBuffer(1000L);
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = encoder.getInputBuffer(inputIndex);
            inputBuffer.clear();
            // When no input buffer frees in time, the block read above is discarded.
            inputBuffer.put(pcmBuffer, 0, read);
            encoder.queueInputBuffer(inputIndex, 0, read, System.nanoTime() / 1000, 0);
        }

        // The first dequeue waits up to 1 ms; later ones in the loop use 0 so draining never
        // blocks.
        int outputIndex = encoder.dequeueOutputBuffer(info, 1000L);
        Vector chunks = new Vector();

        while (outputIndex >= 0) {
            ByteBuffer outputBuffer = encoder.getOutputBuffer(outputIndex);
            int flags = info.flags;
            long timestamp = System.nanoTime() / 1000;

            // The codec-config buffer yields no audio chunk; its csd-0 bytes are stored in
            // audioFormat.reader, which state 2 waits for. Flags are compared exactly, so buffers
            // with any other flag combination are released without being kept.
            if (flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                ByteBuffer csd0 = encoder.getOutputFormat().getByteBuffer("csd-0");
                SampleSizeReader config = gameBean.audioFormat;
                byte[] codecConfig = new byte[csd0.limit()];
                csd0.get(codecConfig);
                config.reader = codecConfig;
            } else if (flags == 0) {
                byte[] data = new byte[info.size];
                outputBuffer.get(data);

                EncodedChunk chunk = new EncodedChunk();
                chunk.flags = flags;
                chunk.timestampUs = timestamp;
                chunk.data = data;
                chunks.add(chunk);
                bytesInWindow += data.length;
            }

            // Every dequeued output buffer is released whether kept or not, so the codec always
            // gets its buffers back.
            encoder.releaseOutputBuffer(outputIndex, false);
            outputIndex = encoder.dequeueOutputBuffer(info, 0L);
        }

        long now = System.currentTimeMillis();
        frameCount++;
        // The first call only opens the window. Once more than a second has passed, the average is
        // elapsed time over calls with integer division, e.g. 1020 ms over 30 calls gives 34 ms,
        // and the window's byte total replaces fieldSize.
        if (lastRateCheckMillis == 0) {
            bytesInWindow = 0;
            lastRateCheckMillis = now;
        } else {
            long elapsed = now - lastRateCheckMillis;
            if (elapsed > 1000) {
                averageFrameDurationMs = elapsed / frameCount;
                gameBean.audioFormat.fieldSize = bytesInWindow;
                lastRateCheckMillis = now;
                bytesInWindow = 0;
                frameCount = 0;
            }
        }

        outputChunks.chunks = chunks;
        return true;
    }

    @Override
    public void run() {
        while (recording) {
            if (state == 0) {
                // Default config: 44100 Hz, 2 channels, 128000 bit/s AAC-LC and 5880-byte reads;
                // the maximum input size is lastByte times nibbleCounter, 11760 bytes.
                SampleSizeReader config = new SampleSizeReader();
                config.lastByte = 5880;
                config.sampleCount = 44100;
                config.nibbleCounter = 2;
                config.fieldSize = 128000;
                this.encoderConfig = config;

                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
                format.setInteger(MediaFormat.KEY_BIT_RATE, config.fieldSize);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, config.lastByte * config.nibbleCounter);

                try {
                    encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                    encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                configureRecorder(encoderConfig);
                // Publishing the config on gameBean is what lets encodeAndDispatch store csd-0 on
                // it and update fieldSize from the rate check.
                this.gameBean.audioFormat = encoderConfig;
                state = 1;

            } else if (state == 1) {
                try {
                    recorder.startRecording();
                    encoder.start();
                    bufferInfo = new MediaCodec.BufferInfo();
                    state = 2;
                } catch (Exception e) {
                    Log.v("TEST", "TalkieControl startRecording e:" + e.toString());
                    service.serviceState = 2;
                    state = 4;
                    recording = false;
                }

            } else if (state == 2) {
                ChunkList chunks = new ChunkList();
                // The result is ignored and the chunks are dropped; this state only runs the
                // encoder until its config buffer appears.
                encodeAndDispatch(bufferInfo, chunks);

                // Players are set up only after csd-0 is stored, so the codec config exists before
                // any stream starts.
                if (gameBean.audioFormat.reader != null) {
                    playerManager = new PlayerManager(players, gameBean, service, this);
                    playerManager.initBroadcast();
                    state = 3;
                }

            } else if (state == 3) {
                // Polls on every loop pass until PlayerManager has a local address, setting
                // serviceState 5 while waiting.
                if (playerManager.localAddress != null) {
                    StreamServer server = new StreamServer();
                    playerManager.streamServer = server;
                    // The server is given the same sessions object that PlayerManager holds.
                    server.sessions = playerManager.sessions;
                    server.running = true;
                    new Thread(server).start();

                    try {
                        // If opening the socket fails, the error is only logged and the threads
                        // below still start without a socket assigned here.
                        playerManager.socket = new MulticastSocket(9921);
                        playerManager.socket.setReuseAddress(true);
                        playerManager.socket.setBroadcast(true);
                    } catch (SocketException e) {
                        Log.v("TEST", "PlayerManager initUdpSocket SocketException:" + e.toString());
                        e.printStackTrace();
                    } catch (IOException e2) {
                        Log.v("TEST", "PlayerManager initUdpSocket IOException:" + e2.toString());
                        e2.printStackTrace();
                    }

                    playerManager.running = true;
                    new Thread(playerManager).start();
                    new Thread(new LooperTask(7, playerManager, playerManager)).start();
                    service.handler.sendEmptyMessage(2);
                    service.serviceState = 3;
                    state = 5;
                } else {
                    service.serviceState = 5;
                }

            } else if (state == 5) {
                ChunkList chunks = new ChunkList();
                // Each successful cycle's chunk list is stored in every playing, non-overflowed
                // sender's queue under its next index. A queue already holding more than 100
                // entries sets overflowState 1 and the sender's overflowed flag, yet the current
                // list is still added.
                if (encodeAndDispatch(bufferInfo, chunks)) {
                    for (PlayerState player : players.values()) {
                        PlaybackThread sender = player.sender;
                        long duration = averageFrameDurationMs;
                        PlayerState target = sender.player;
                        if (target.playing && target.overflowState == 0) {
                            ConcurrentSkipListMap map = sender.queue;
                            if (map.size() > 100) {
                                target.overflowState = 1;
                                sender.overflowed = true;
                            }
                            sender.frameDurationMs = duration;
                            map.put(sender.nextIndex, chunks);
                            sender.nextIndex++;
                        }
                    }
                }

                // Reconciles sender activity: an idle sender of a healthy playing player is
                // activated; overflowState 1 moves to 2 and is reported once with handler message
                // 14; at 2 an idle sender is reactivated; a sender whose player stopped playing is
                // deactivated.
                for (PlayerState player : players.values()) {
                    PlaybackThread sender = player.sender;
                    if (player.playing) {
                        int count = player.overflowState;
                        if (count == 0) {
                            if (sender.active) continue;
                            sender.activate();
                        } else if (count == 1) {
                            player.overflowState = 2;
                            service.handler.sendEmptyMessage(14);
                        } else if (count == 2 && !sender.active) {
                            sender.activate();
                        }
                    } else if (sender.active) {
                        sender.active = false;
                    }
                }

                // Only the recorder is stopped and released; the encoder keeps running, so only
                // capture restarts.
                if (restartRequested) {
                    recorder.stop();
                    recorder.release();
                    state = 6;
                }

            } else if (state == 6) {
                // Rebuilds the recorder from the same config and returns straight to streaming.
                configureRecorder(encoderConfig);
                recorder.startRecording();
                restartRequested = false;
                state = 5;
                continue;
            }
        }

        // The recorder is released only if it reached the initialized state, the encoder whenever
        // it was created.
        if (recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED) {
            recorder.stop();
            recorder.release();
        }

        if (encoder != null) {
            encoder.stop();
            encoder.release();
        }
    }
}

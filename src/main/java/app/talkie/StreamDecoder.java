/*
 * Runs on its own thread, which PlayerState.startStream starts after setting codec, info and the
 * streams and setting running to true. Each pass of the loop reads one framed chunk list, checks
 * both tags, deserializes the payload and passes it to decodeFrames. decodeFrames queues each
 * encoded chunk into the codec and drains every output buffer that is ready. A bad start tag, end
 * of stream, an IO error or a codec failure clears running, after which the thread stops the
 * codec, releases it and closes both streams.
 */
package app.talkie;

import android.media.MediaCodec;
import android.util.Log;

import media.ChunkList;
import media.EncodedChunk;

import util.ByteUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * Reads {@link ChunkList}s from the input stream, feeds them into the audio
 * decoder, and hands the decoded PCM to the session: written to its
 * {@link android.media.AudioTrack} and/or stored in its frame map, depending
 * on the session settings.
 *
 * <h3>Wire format</h3>
 * Each chunk is framed as {@code (4-byte tag, 4-byte length, payload, 4-byte tag)}:
 * <ul>
 *   <li>1111 → start tag, followed by the 4-byte payload length</li>
 *   <li>payload bytes</li>
 *   <li>3333 → end tag</li>
 * </ul>
 * The decoder thread loops reading the next chunk while {@link #running} is true.
 */
public final class StreamDecoder implements Runnable {

    /**
     * PlayerState.startStream also reads this flag, so it won't start a second thread while one is
     * running.
     */
    public boolean running;
    public BufferedInputStream input = null;
    public BufferedOutputStream output = null;
    public MediaCodec codec;
    public MediaCodec.BufferInfo info;
    public final PlayerState session;
    /**
     * Scratch space shared by every readHeader call, so readHeader must only be called from this
     * decoder's thread.
     */
    public final byte[] header = new byte[4];

    public StreamDecoder(PlayerState session) {
        this.session = session;
    }

    @Override
    public void run() {
        int size, len, end;
        while (running) {
            try {
                size = readHeader(input);
                if (size == 1111) {
                    size = readHeader(input);
                    // A zero or negative length skips the frame: no payload is read, and the next
                    // pass reads a new start tag.
                    if (size > 0) {
                        len = 0;
                        // Grow the payload as bytes arrive instead of trusting the announced size.
                        ByteArrayOutputStream payload = new ByteArrayOutputStream(Math.min(size, 8192));
                        // An announced size of 20000 is read in pieces of at most 8192, 8192 and
                        // 3616 bytes, and the buffer starts at 8192 bytes rather than 20000.
                        byte[] chunk = new byte[Math.min(size, 8192)];
                        while (len < size) {
                            int readSize = input.read(chunk, 0, Math.min(chunk.length, size - len));
                            if (readSize == -1) {
                                Log.v("TEST", "StreamClient readSize==-1 len:" + len + " size:" + size);
                                // On an early end of stream the partial payload is kept. The next
                                // readHeader then returns -1, so the chunk is dropped and the
                                // following pass stops the thread.
                                break;
                            }
                            payload.write(chunk, 0, readSize);
                            len += readSize;
                        }
                        byte[] buffer = payload.toByteArray();
                        end = readHeader(input);
                        // A wrong end tag drops the payload but keeps the thread running, so the
                        // next four bytes read are treated as a start tag.
                        if (end == 3333) {
                            ChunkList vo = new ChunkList();
                            vo.deserialize(buffer);
                            decodeFrames(vo);
                        } else {
                            Log.v("TEST", "StreamClient end:" + end);
                        }
                    } else {
                        Log.v("TEST", "StreamClient size<0:" + size);
                    }
                } else {
                    running = false;
                    Log.v("TEST", "StreamClient header error:" + size);
                }
            } catch (IOException e) {
                running = false;
                Log.v("TEST", "StreamClient IO:" + e.toString());
            }
        }
        // Cleanup runs once the loop ends. stop may throw if the codec is not in a state that
        // allows it; that is caught so that release still runs.
        try {
            codec.stop();
        } catch (IllegalStateException e) {
            Log.v("TEST", "StreamClient stop e:" + e);
        }
        try {
            codec.release();
            if (output != null) {
                output.close();
            }
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Reads a 4-byte big-endian-encoded int; -1 at end of stream. */
    public int readHeader(BufferedInputStream is) throws IOException {
        int offset = 0;
        while (offset < 4) {
            int offsetCurrent = is.read(header, offset, 4 - offset);
            // A short read is retried until all four bytes have arrived; a tag or length that
            // decodes to -1 looks the same as end of stream.
            if (offsetCurrent == -1) return -1;
            offset += offsetCurrent;
        }
        return ByteUtils.readInt(header, 0);
    }

    public void decodeFrames(ChunkList vo) {
        try {
            Vector<EncodedChunk> list = (Vector<EncodedChunk>) vo.chunks;
            for (EncodedChunk chunk : list) {
                long time = chunk.timestampUs;
                byte[] input = chunk.data;
                // Waits up to 1000 microseconds for an input buffer; if none is free the chunk is
                // skipped, but output is still drained.
                int inputBufferId = codec.dequeueInputBuffer(1000L);
                if (inputBufferId >= 0) {
                    ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
                    inputBuffer.clear();
                    inputBuffer.put(input, 0, input.length);
                    codec.queueInputBuffer(inputBufferId, 0, input.length, time, 0);
                }
                int outputBufferId = codec.dequeueOutputBuffer(info, 1000L);
                // Drains every ready output buffer. Negative IDs, such as a timeout or a format
                // change notice, end the loop. Only the first dequeue waits 1000 microseconds; the
                // rest poll with zero timeout.
                while (outputBufferId >= 0) {
                    ByteBuffer outputBuffer = codec.getOutputBuffer(outputBufferId);
                    // A new array is made for each output buffer, since it may stay in the frame
                    // map after the codec buffer is released.
                    byte[] output = new byte[info.size];
                    outputBuffer.position(info.offset);
                    outputBuffer.get(output, 0, output.length);
                    // Playback and recording are decided separately: muted output can still be
                    // recorded, keyed by the running frame index.
                    if (session.audioTask.earMuted != 1) {
                        session.track.write(output, 0, output.length);
                    }
                    if (session.audioTask.recordState == 1) {
                        session.frames.put(session.frameIndex, output);
                        session.frameIndex++;
                    }
                    codec.releaseOutputBuffer(outputBufferId, false);
                    outputBufferId = codec.dequeueOutputBuffer(info, 0);
                }
            }
        } catch (IllegalStateException e) {
            Log.v("TEST", "StreamClient IllegalStateException e:" + e);
            // the codec is broken: the stream ends, and the peer's next connection gets a new one
            running = false;
        }
    }
}

/*
 * Streams audio to one player. activate starts a thread that connects to the player's address on
 * STREAM_PORT and drains queue in ascending key order, writing each ChunkList as a frame. queue is
 * a concurrent sorted map, so it can be filled while this thread polls it. overflowed and active
 * are volatile flags that other threads set to stop the loop. On every exit active is cleared, so
 * callers can tell the sender has ended.
 */
package app.talkie;

import android.util.Log;

import config.Constants;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import media.ChunkList;
import util.ByteWriter;

/**
 * Sends one player the queued ChunkLists over TCP, each framed 1111, length, bytes, 3333, while
 * active. An overflow stops it; reconnecting after one drops the queue, resets overflowState and
 * tells the service (13).
 */
public final class PlaybackThread implements Runnable {
    public final PlayerState player;
    public final ConcurrentSkipListMap<Integer, ChunkList> queue = new ConcurrentSkipListMap<>();
    public int nextIndex;
    public long frameDurationMs;
    public volatile boolean overflowed;
    public volatile boolean active;

    public PlaybackThread(PlayerState player) {
        this.player = player;
    }

    public final void activate() {
        // Set before the thread starts, so the loop's first check of active sees true.
        active = true;
        new Thread(this).start();
    }

    @Override
    public final void run() {
        try (Socket socket = new Socket(player.address, Constants.STREAM_PORT);
             BufferedOutputStream output = new BufferedOutputStream(socket.getOutputStream())) {
            if (overflowed) {
                overflowed = false;
                queue.clear();
                player.overflowState = 0;
                player.audioTask.service.handler.sendEmptyMessage(13);
            }
            while (active) {
                // Checked on each pass, so an overflow flagged mid-stream ends the run without
                // sending more. The flag stays set for the next activate to handle.
                if (overflowed) {
                    break;
                }
                // pollFirstEntry removes the lowest key, so chunks go out in key order even if
                // they were added out of order.
                Map.Entry<Integer, ChunkList> next = queue.pollFirstEntry();
                if (next == null) {
                    // Example: frameDurationMs 40 sleeps 20 ms, while 0 or any value under 10
                    // sleeps 5 ms, so an idle loop never spins.
                    Thread.sleep(Math.max(frameDurationMs / 2, 5));
                    continue;
                }
                output.write(frame(next.getValue().serialize()));
                // Flushed per frame so the buffered stream does not hold a chunk back waiting for
                // more data.
                output.flush();
            }
        } catch (IOException | InterruptedException e) {
            // A failed connect or write, or an interrupt during the sleep, ends the run the same
            // way stopping does.
            Log.v("TEST", "PlaybackThread e:" + e);
        }
        // Reached on every exit path, so active is false once the thread has finished.
        active = false;
    }

    /** The stream frame that StreamDecoder reads: 1111, length, payload, 3333. */
    public static byte[] frame(byte[] payload) {
        ByteWriter writer = new ByteWriter();
        // The length field lets a reader take exactly payload.length bytes before it expects the
        // closing 3333 marker.
        writer.writeInt(1111);
        writer.writeInt(payload.length);
        writer.write(payload);
        writer.writeInt(3333);
        return writer.toByteArray();
    }
}

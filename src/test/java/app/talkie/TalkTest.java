/*
 * Exercises the walkie-talkie end to end on a Robolectric device with the HostDevice AAC shadow.
 * It covers discovery of this device and of a peer on a real network namespace, audio looped back
 * to the device's own AudioTrack, sender overflow and recovery, the discovery packet layout and
 * the stream decoder. Helpers look up players by address in the service's audio task and find the
 * floating badge among the windows. Each test stops the service afterwards.
 */
package app.talkie;

import static com.game.wifitalkie2.HostDevice.frameUntil;
import static com.game.wifitalkie2.HostDevice.shot;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;


import app.talkie3.DragView;

import config.Constants;

import com.game.core.GameBean;
import com.game.wifitalkie2.HostDevice;
import com.game.window.TalkieService;
import com.game.window.TalkieServiceTest;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

import media.AudioEncodeTask;
import media.ChunkList;
import media.EncodedChunk;
import media.SampleSizeReader;
import packets.TalkiePacket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Native graphics mode lets the shot calls capture rendered pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostDevice.AacCodec.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkTest {

    /** A device with no AAC decoder. */
    @Implements(MediaCodec.class)
    public static class NoDecoder extends HostDevice.AacCodec {
        /**
         * Only decoder creation is replaced; other shadowed MediaCodec behaviour comes from
         * AacCodec.
         */
        @Implementation
        protected static MediaCodec createDecoderByType(String type) throws IOException {
            throw new IOException("no decoder for " + type);
        }
    }

    @After
    public void stopService() {
        // Stopping the service after every test keeps a running service from carrying into the
        // next one.
        HostDevice.stopService();
    }

    public static PlayerState player(TalkieService service, String address) {
        // Players are keyed by address string; null means that address has not been discovered
        // yet.
        return (PlayerState) service.audioTask.players.get(address);
    }

    /** This device's own entry, once discovery has found it. */
    public static PlayerState self(TalkieService service) {
        assertTrue(frameUntil(() -> player(service, "10.77.0.1") != null));
        return player(service, "10.77.0.1");
    }

    private static DragView badge() {
        // The first DragView among the host's windows, or null when no badge is shown.
        return (DragView) HostDevice.windows().stream().filter(window -> window instanceof DragView).findFirst().orElse(null);
    }

    private static boolean badgeShown() {
        return badge() != null;
    }

    /** Adds or deletes an address on the namespace's v1 (see .ci/netns). */
    private static void address(String change, String address) throws Exception {
        // Any nonzero exit from ip fails the test at once, so a namespace where the address cannot
        // be changed is reported here.
        assertEquals(0, new ProcessBuilder("ip", "addr", change, address + "/32", "dev", "v1").inheritIO().start().waitFor());
    }

    @Test
    public void findsItselfFliesABadgeAndFollowsAPeersName() throws Exception {
        HostDevice.install();
        GameBean game = HostDevice.launch().get().game;
        // Discovering itself flies a badge, which must later leave by itself before the peer is
        // announced.
        assertTrue(frameUntil(TalkTest::badgeShown));
        shot("11-badge");
        PlayerState self = player(game.service, "10.77.0.1");
        // The own entry carries the game's nickname and role 0.
        assertEquals(game.nickname, self.nickname);
        assertEquals(0, self.role);
        assertTrue(frameUntil(() -> !badgeShown()));
        // a peer whose address sorts before this device's own
        address("add", "10.2.0.1");
        try {
            InetAddress ann = InetAddress.getByName("10.2.0.1");
            // Announcing Ann with team 1 flies a new badge, expected to show "A" in PALETTE[1].
            TalkieServiceTest.announcePeer(ann, "Ann", 1);
            assertTrue(frameUntil(TalkTest::badgeShown));
            assertEquals("A", badge().drawer.topText);
            assertEquals(Constants.PALETTE[1], badge().drawer.boxPaint.getColor());
            // A second announcement from the same address with a new name and team updates the
            // entry under that address.
            TalkieServiceTest.announcePeer(ann, "Zoe", 4);
            assertTrue(frameUntil(() -> "Zoe".equals(player(game.service, "10.2.0.1").nickname)));
        } finally {
            // Removing the address in finally keeps the peer out of later tests even when an
            // assertion fails.
            address("del", "10.2.0.1");
        }
    }

    @Test
    public void talkingToItselfReachesItsOwnAudioTrack() {
        AtomicInteger loud = new AtomicInteger();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
            // Reads 16-bit little-endian samples: the low byte is masked unsigned and the high
            // byte keeps its sign. Bytes E8 03 give 1000 and 18 FC give -1000, and neither counts
            // because more than 1000 is needed. A trailing odd byte is skipped.
            for (int i = 0; i + 1 < data.length; i += 2) {
                if (Math.abs((short) (data[i] & 0xff | data[i + 1] << 8)) > 1000) {
                    loud.incrementAndGet();
                }
            }
        };
        // The listener is registered through a static call, so finally removes it to keep it from
        // hearing later tests.
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            TalkieService service = HostDevice.startRound().game.service;
            // Its own entry is set playing, so the audio this device sends should come back to its
            // own AudioTrack.
            self(service).playing = true;
            // Waits for more than 44100 loud samples, not just any sound.
            assertTrue(frameUntil(() -> loud.get() > 44100));
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void aSenderThatCannotConnectOverflowsThenReconnects() throws Exception {
        TalkieService service = HostDevice.startRound().game.service;
        StreamServer server = service.audioTask.playerManager.streamServer;
        // Clearing the flag and closing the socket leave the sender nothing to connect to.
        server.running = false;
        server.serverSocket.close();
        PlayerState self = self(service);
        self.playing = true;
        // While the sender cannot deliver, bubble state 5 with icon state 9 is expected.
        assertTrue(frameUntil(() -> service.bubbleView.state == 5));
        assertEquals(9, service.bubbleView.icon.state);
        server.running = true;
        new Thread(server).start();
        // Reconnection shows as bubble state 1, with overflowState back to 0.
        assertTrue(frameUntil(() -> service.bubbleView.state == 1));
        assertEquals(0, self.overflowState);
    }

    /**
     * One fixed format serves both the packet test and the stream test; the reader bytes are
     * treated as opaque.
     */
    private static SampleSizeReader format() {
        SampleSizeReader format = new SampleSizeReader();
        format.sampleCount = 44100;
        format.nibbleCounter = 2;
        format.fieldSize = 128000;
        format.lastByte = 5880;
        format.reader = new byte[]{0x12, 0x10};
        return format;
    }

    @Test
    public void packetRoundTrips() {
        TalkiePacket packet = new TalkiePacket(2);
        // "Zoë" has 3 chars but 4 UTF-8 bytes, so a correct round trip shows the offsets follow
        // the byte length.
        packet.nickname = "Zoë";
        packet.teamIndex = 5;
        packet.format = format();
        TalkiePacket read = new TalkiePacket();
        read.fromBytes(packet.toBytes());
        assertEquals(2, read.type);
        assertEquals("Zoë", read.nickname);
        assertEquals(5, read.teamIndex);
        assertEquals(44100, read.format.sampleCount);
        assertEquals(2, read.format.nibbleCounter);
        assertEquals(128000, read.format.fieldSize);
        assertEquals(5880, read.format.lastByte);
        // Compared by content, since fromBytes copies the csd into a new array.
        assertArrayEquals(new byte[]{0x12, 0x10}, (byte[]) read.format.reader);
    }

    @Test
    public void streamFramesRoundTripIntoTheDecodedFrames() throws Exception {
        HostDevice.install();
        AudioEncodeTask settings = new AudioEncodeTask(null, null);
        settings.recordState = 1;
        settings.earMuted = 1;
        PlayerState player = new PlayerState(settings);
        player.format = format();
        // A fresh sorted map collects the decoded frames by index.
        player.frames = new ConcurrentSkipListMap<>();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Writes two framed chunk lists back to back, with first bytes 1 and 2 to tell them apart.
        for (byte first = 1; first <= 2; first++) {
            EncodedChunk chunk = new EncodedChunk();
            chunk.data = new byte[]{first, 7, 8, 9};
            ChunkList chunks = new ChunkList();
            chunks.chunks.add(chunk);
            stream.write(PlaybackThread.frame(chunks.serialize()));
        }
        // The stream runs on its own task; the loop below polls running every 20 ms for up to 2
        // seconds.
        player.startStream(new BufferedInputStream(new ByteArrayInputStream(stream.toByteArray())), null);
        for (int i = 0; i < 100 && player.streamTask.running; i++) {
            Thread.sleep(20);
        }
        // Frames are numbered from 0 in arrival order and hold each chunk's data byte for byte.
        assertArrayEquals(new byte[]{1, 7, 8, 9}, player.frames.get(0));
        assertArrayEquals(new byte[]{2, 7, 8, 9}, player.frames.get(1));
    }

    @Test
    @Config(shadows = NoDecoder.class)
    public void aStreamWithNoDecoderIsClosed() {
        PlayerState player = new PlayerState(new AudioEncodeTask(null, null));
        player.format = format();
        BufferedInputStream input = new BufferedInputStream(new ByteArrayInputStream(new byte[4]));
        player.startStream(input, null);
        // With decoder creation throwing, startStream returns with the task stopped and the input
        // closed, and a closed BufferedInputStream throws IOException on read.
        assertFalse(player.streamTask.running);
        assertThrows(IOException.class, input::read);
    }
}

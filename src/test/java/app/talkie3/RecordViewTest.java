/*
 * Robolectric tests of the recording path. Each test starts a round through HostDevice and
 * registers a ContentResolver stream for the first MediaStore uri, so the recording lands in
 * memory. One test records the talk into a WAV, checks its header and its tone, shares it from the
 * play overlay and drags the overlay away. One runs a RecordView on its own thread over two
 * hand-built players to check the mix and the silence written for a second with no frames. One
 * makes the output fail and follows the settings dialog. The service a test starts is destroyed
 * after it.
 */
package app.talkie3;

import static com.game.wifitalkie2.HostDevice.frameUntil;
import static com.game.wifitalkie2.HostDevice.frames;
import static com.game.wifitalkie2.HostDevice.shot;
import static com.game.wifitalkie2.HostDevice.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import app.talkie.PlayerState;
import app.talkie.TalkTest;

import com.game.core.GameBean;
import com.game.wifitalkie2.HostDevice;
import com.game.wifitalkie2.R;
import com.game.window.TalkieService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.ConcurrentSkipListMap;

import media.SampleSizeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The AacCodec shadow stands in for the AAC codecs, and native graphics let shot draw real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostDevice.AacCodec.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordViewTest {
    /** What MediaStore gives the first inserted recording. */
    private static final Uri FIRST = Uri.parse("content://media/external_primary/audio/media/1");

    @After
    public void stopService() {
        // Runs after each test so the service's threads, sockets and windows do not carry into the
        // next test.
        HostDevice.stopService();
    }

    /**
     * Starts a round, marks the service's own player as playing and sends message 4, which shows
     * the dialog that holds record_button. It then clicks that button, giving one frame after each
     * step so that the handler's work and the new windows are in place before the caller looks.
     */
    private static TalkieService recordFromTheDialog() {
        TalkieService service = HostDevice.startRound().game.service;
        TalkTest.self(service).playing = true;
        service.handler.sendEmptyMessage(4);
        frames(1);
        service.dialog.findViewById(R.id.record_button).performClick();
        frames(1);
        return service;
    }

    @Test
    public void recordsTheTalkIntoAWavThatPlaysAndIsDraggedAway() throws Exception {
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        // Whatever the app opens for writing at FIRST goes into wav.
        shadowOf(HostDevice.app().getContentResolver()).registerOutputStream(FIRST, wav);
        TalkieService service = recordFromTheDialog();
        assertTrue(HostDevice.windows().contains(service.recordView));
        // The drawer's state right after the click.
        assertEquals(5, service.recordView.drawer.state);
        // frameUntil gives it up to ten seconds of 40 ms frames to reach this text.
        assertTrue(frameUntil(() -> "2".equals(service.recordView.drawer.bottomText)));
        shot("13-recording");
        touch(service.recordView, MotionEvent.ACTION_DOWN, 10, 10);
        // A touch on the record window ends the recording. The file is done once more than the
        // 44-byte header has been written and the play overlay is showing.
        assertTrue(frameUntil(() -> wav.size() > 44 && HostDevice.windows().contains(service.overlayView)));
        assertEquals(FIRST, service.gameBean.uri);
        shot("13-play-overlay");

        // The WAV header is little-endian. "RIFF" is at 0, "WAVE" at 8 and "data" at 36. Offset 4
        // holds the file size minus 8, 22 the channel count, 24 the sample rate and 28 the byte
        // rate (44100 × 2 channels × 2 bytes = 176400). Offset 40 holds the data size, the file
        // size minus the header.
        ByteBuffer header = ByteBuffer.wrap(wav.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFFWAVEdata", new String(wav.toByteArray(), 0, 4) + new String(wav.toByteArray(), 8, 4)
                + new String(wav.toByteArray(), 36, 4));
        assertEquals(wav.size() - 8, header.getInt(4));
        assertEquals(2, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        assertEquals(44100 * 2 * 2, header.getInt(28));
        assertEquals(wav.size() - 44, header.getInt(40));
        // HostDevice's microphone plays a sine of amplitude 8000. More than 44100 samples above
        // 1000, half a second of 16-bit stereo, shows the tone was recorded and not silence.
        int loud = 0;
        for (int i = 44; i + 1 < wav.size(); i += 2) {
            loud += Math.abs(header.getShort(i)) > 1000 ? 1 : 0;
        }
        assertTrue(loud > 44100);

        // A tap on the overlay, down then up, opens a chooser whose wrapped intent carries the
        // recording's uri. The bubble's icon then has state 8 and the ear is muted.
        touch(service.overlayView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(service.overlayView, MotionEvent.ACTION_UP, 10, 10);
        frames(1);
        Intent chooser = shadowOf(HostDevice.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(FIRST, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        assertEquals(8, service.bubbleView.icon.state);
        assertEquals(1, service.audioTask.earMuted);

        HostDevice.dragOntoTheToolbar(service, service.overlayView);
        assertFalse(HostDevice.windows().contains(service.overlayView));
    }

    /**
     * Builds a player with a single frame, at key 0, holding the samples as little-endian 16-bit
     * values.
     */
    private static PlayerState player(short... samples) {
        PlayerState player = new PlayerState(null);
        player.frames = new ConcurrentSkipListMap<>();
        ByteBuffer frame = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short sample : samples) {
            frame.putShort(sample);
        }
        player.frames.put(0, frame.array());
        return player;
    }

    @Test
    public void mixesThePlayersFramesAndWritesSilenceForAnEmptySecond() throws Exception {
        // RecordView is built here without the service, straight from the application.
        GameBean game = (GameBean) HostDevice.app();
        game.audioFormat = new SampleSizeReader();
        RecordView recorder = new RecordView(game, game, null);
        ConcurrentSkipListMap<String, PlayerState> players = new ConcurrentSkipListMap<>();
        players.put("a", player((short) 30000, (short) -2000));
        players.put("b", player((short) 20000, (short) 500));
        // Only b has a frame at key 1: a single sample of 7.
        players.get("b").frames.put(1, new byte[]{7, 0});
        recorder.players = players;
        recorder.buffer = new ByteArrayOutputStream();
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        recorder.output = wav;
        recorder.startTime = System.currentTimeMillis();
        recorder.running = true;
        Thread thread = new Thread(recorder);
        thread.start();
        // the first second mixes, the second has nothing left
        while (recorder.buffer.size() < 6 + 176400) {
            Thread.sleep(10);
        }
        // The thread is joined before wav is read, so what it writes as it ends is already there.
        recorder.running = false;
        thread.join();
        byte[] data = Arrays.copyOfRange(wav.toByteArray(), 44, wav.size());
        assertEquals(6 + 176400, data.length);
        ByteBuffer mixed = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // The first frame is the mean of both players: (30000 + 20000) / 2 = 25000, although the
        // sum does not fit in a short, and (-2000 + 500) / 2 = -750.
        assertEquals(25000, mixed.getShort(0));
        assertEquals(-750, mixed.getShort(2));
        // The second frame has only b, so its 7 stands as it is rather than being halved.
        assertEquals(7, mixed.getShort(4));
        assertArrayEquals(new byte[176400], Arrays.copyOfRange(data, 6, data.length));
    }

    @Test
    public void aFileThatCannotBeOpenedShowsThePermissionsDialog() throws Exception {
        // Opening FIRST for writing throws, as when writing is not allowed.
        shadowOf(HostDevice.app().getContentResolver()).registerOutputStreamSupplier(FIRST, () -> {
            throw new SecurityException("writing is not allowed");
        });
        TalkieService service = recordFromTheDialog();
        frames(1);
        // The failed open leaves recordState at 0 and shows the permissions dialog.
        assertEquals(0, service.audioTask.recordState);
        shot("13-permissions");
        service.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(1);
        // Its positive button opens the app's details page in Settings, addressed by a "package:"
        // uri with the package name.
        Intent settings = shadowOf(HostDevice.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.game.wifitalkie2", settings.getDataString());
    }
}

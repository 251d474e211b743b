/*
 * Tests of the floating service once HostDevice.startRound has begun a round: the notification and
 * configuration changes, the bubble's tap and drag, the players dialog and its toggle buttons, a
 * second start and destroy. announcePeer lets a test play a peer by sending a UDP discovery answer
 * to port 9921. The service each test starts is kept in a field and destroyed after the test.
 */
package com.game.window;

import static com.game.wifitalkie2.HostDevice.frameUntil;
import static com.game.wifitalkie2.HostDevice.frames;
import static com.game.wifitalkie2.HostDevice.shot;
import static com.game.wifitalkie2.HostDevice.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.talkie3.FloatingView;

import com.game.core.GameBean;
import com.game.wifitalkie2.HostDevice;
import com.game.wifitalkie2.MainActivity;
import com.game.wifitalkie2.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import media.AudioEncodeTask;
import media.SampleSizeReader;
import packets.TalkiePacket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostDevice.AacCodec.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkieServiceTest {
    /**
     * Set by start, so tests and helpers reach the same service.
     */
    private TalkieService service;

    @After
    public void stopService() {
        HostDevice.stopService();
    }

    private TalkieService start() {
        service = HostDevice.startRound().game.service;
        return service;
    }

    /** A peer on this machine announces itself with a discovery answer (type 2). */
    public static void announcePeer(String nickname, int colour) throws Exception {
        announcePeer(InetAddress.getLoopbackAddress(), nickname, colour);
    }

    public static void announcePeer(InetAddress from, String nickname, int colour) throws Exception {
        announcePeer(from, nickname, colour, ((GameBean) HostDevice.app()).audioFormat);
    }

    /**
     * The packet is sent from a socket bound to an ephemeral port on from, to port 9921 at the
     * same address. The service therefore sees it come from that address, which keys the player,
     * for example 127.0.0.1.
     */
    public static void announcePeer(InetAddress from, String nickname, int colour, SampleSizeReader format) throws Exception {
        TalkiePacket packet = new TalkiePacket(2);
        packet.nickname = nickname;
        packet.teamIndex = colour;
        packet.format = format;
        byte[] data = packet.toBytes();
        try (DatagramSocket socket = new DatagramSocket(0, from)) {
            socket.send(new DatagramPacket(data, data.length, from, 9921));
        }
    }

    private static int icon(View button) {
        // The resource the button's drawable was created from, so tests can compare it with
        // R.drawable ids.
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startPostsTheNotificationAndFollowsConfigurationChanges() {
        start();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The channel id is the package name.
        assertEquals("com.game.wifitalkie2", notification.getChannelId());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("com.game.wifitalkie2"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        int width = service.layoutState.screenWidth;
        // After switching to landscape and broadcasting the change, the service's screen width
        // must grow.
        RuntimeEnvironment.setQualifiers("+land");
        service.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        frames(1);
        assertTrue(service.layoutState.screenWidth > width);
    }

    @Test
    public void bubbleTapOpensThePlayersAndADropOnTheToolbarStopsTheService() throws Exception {
        start();
        FloatingView bubble = service.bubbleView;
        assertTrue(HostDevice.windows().contains(bubble));
        touch(bubble, MotionEvent.ACTION_DOWN, 60, 60);
        touch(bubble, MotionEvent.ACTION_UP, 60, 60);
        frames(1);
        assertTrue(service.dialog.isShowing());
        service.dialog.dismiss();
        // dropped before the toolbar has arrived: the toolbar leaves
        touch(bubble, MotionEvent.ACTION_DOWN, 60, 60);
        touch(bubble, MotionEvent.ACTION_MOVE, 60, 200);
        assertTrue(HostDevice.windows().contains(service.toolbarView));
        frames(2);
        shot("9-drag");
        touch(bubble, MotionEvent.ACTION_UP, 60, 200);
        frames(2);
        assertFalse(HostDevice.windows().contains(service.toolbarView));
        // dropped on the toolbar once it has slid in: the service stops
        HostDevice.dragOntoTheToolbar(service, bubble);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void playersDialogListsThePlayersAndEachButtonToggles() throws Exception {
        start();
        // a format that no AudioTrack takes (no rate, no buffer) is dropped, and discovery goes on
        SampleSizeReader none = new SampleSizeReader();
        none.reader = new byte[0];
        // Both peers announce from the loopback address. Nil's empty format adds no player, so of
        // the two players the list shows Zed second.
        announcePeer(InetAddress.getLoopbackAddress(), "Nil", 3, none);
        announcePeer("Zed", 3);
        assertTrue(frameUntil(() -> service.audioTask.players.size() == 2));
        // Message 4 shows the players dialog.
        service.handler.sendEmptyMessage(4);
        frames(1);
        RecyclerView list = service.dialog.findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        shot("10-players");
        TextView zed = (TextView) list.getChildAt(1);
        assertEquals("Zed", zed.getText().toString());
        // Clicking the row sets playing on the player keyed by its source address, and the row's
        // text gains " - talking".
        zed.performClick();
        assertTrue(app.talkie.TalkTest.player(service, "127.0.0.1").playing);
                assertEquals("Zed  - talking", zed.getText().toString());

        View voice = service.dialog.findViewById(R.id.voice_button);
        // The voice toggle changes its icon and asks the audio task to restart, which is done once
        // restartRequested is cleared.
        voice.performClick();
        assertEquals(R.drawable.voice_mic, icon(voice));
        assertTrue(frameUntil(() -> !service.audioTask.restartRequested));
        View ear = service.dialog.findViewById(R.id.ear_button);
        ear.performClick();
        assertEquals(R.drawable.ear_off, icon(ear));
        assertEquals(1, service.audioTask.earMuted);
        View speaker = service.dialog.findViewById(R.id.speaker_button);
        speaker.performClick();
        // A frame lets the speaker change reach the AudioManager, which is then in communication
        // mode.
        frames(1);
        assertEquals(R.drawable.speaker_off, icon(speaker));
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, service.audioManager.getMode());
        shot("10-toggled");
        // Home starts MainActivity and closes the dialog.
        service.dialog.findViewById(R.id.home_button).performClick();
        frames(1);
        assertEquals(MainActivity.class.getName(),
                shadowOf(HostDevice.app()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(service.dialog.isShowing());
    }

    @Test
    public void aSecondStartReleasesWhatTheFirstBuilt() {
        start();
        AudioEncodeTask first = service.audioTask;
        FloatingView bubble = service.bubbleView;
        // A second start, with id 2, stops the first audio task's recording, closes its socket and
        // removes its bubble, and leaves serviceState at 1.
        service.onStartCommand(new Intent(service, TalkieService.class), 0, 2);
        frames(1);
        assertFalse(first.recording);
        assertTrue(first.playerManager.socket.isClosed());
        assertFalse(HostDevice.windows().contains(bubble));
        assertEquals(1, service.serviceState);
    }

    @Test
    public void destroyStopsTheThreadsAndRemovesTheWindows() {
        start();
        service.onDestroy();
        ((GameBean) HostDevice.app()).service = null;
        // a new player's badge still flying removes itself once it arrives
        assertTrue(frameUntil(() -> HostDevice.windows().stream().noneMatch(window -> window.getContext() == service)));
        assertFalse(service.audioTask.recording);
        assertTrue(service.audioTask.playerManager.socket.isClosed());
        assertTrue(service.audioTask.playerManager.streamServer.serverSocket.isClosed());
    }
}

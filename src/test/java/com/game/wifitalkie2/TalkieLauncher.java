/*
 * Runs the app for a set time on HostDevice's clock and reports what it did. The loop turns
 * seconds into frames. Once the service knows the player named by -Dtalk, it opens the bubble's
 * dialog, clicks that row and closes the dialog, once only.
 */
package com.game.wifitalkie2;

import android.app.Notification;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.talkie2.TalkieScreen;

import com.game.core.GameBean;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Not a test: starts the app from its launcher activity and runs it (-Dseconds=, default 8), the
 * host playing the system's part (HostDevice); -Dtalk=ADDRESS taps that player's row in the
 * players dialog once it is found. Then it prints the screen's state, the audio written to the
 * AudioTracks and the notification, and saves a screenshot of each window in target/screenshots. Surefire's
 * default patterns skip it; run it alone with -Dtest=TalkieLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostDevice.AacCodec.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkieLauncher {

    @Test
    public void launch() throws Exception {
        AtomicLong heard = new AtomicLong();
        // Sums the bytes every AudioTrack is given. It is added before the app starts so that no
        // write is missed.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> heard.addAndGet(data.length));
        HostDevice.install();
        Robolectric.buildActivity(MainActivity.class).setup();
        GameBean game = (GameBean) HostDevice.app();
        String talkTo = System.getProperty("talk");
        // With the default 8 seconds this is 8000 / 40 = 200 frames.
        for (long i = Long.getLong("seconds", 8) * 1000 / HostDevice.FRAME_MS; i > 0; i--) {
            HostDevice.frame();
            // Waits for both a service and a player keyed by the address before it taps the
            // bubble.
            if (talkTo != null && game.service != null && game.service.audioTask.players.containsKey(talkTo)) {
                HostDevice.touch(game.service.bubbleView, MotionEvent.ACTION_DOWN, 10, 10);
                HostDevice.touch(game.service.bubbleView, MotionEvent.ACTION_UP, 10, 10);
                HostDevice.frame();
                ViewGroup rows = game.service.dialog.findViewById(R.id.recyclerView);
                for (int row = 0; row < rows.getChildCount(); row++) {
                    // Rows are matched by tag. If no shown row carries the address, nothing is
                    // clicked, but the dialog is still dismissed.
                    if (talkTo.equals(rows.getChildAt(row).getTag())) {
                        rows.getChildAt(row).performClick();
                    }
                }
                game.service.dialog.dismiss();
                // Cleared so the tap and click happen only once.
                talkTo = null;
            }
        }
        TalkieScreen screen = (TalkieScreen) game.screen;
        System.out.println("screen state " + screen.state + ", service state "
                + (game.service == null ? "-" : game.service.serviceState) + ", nickname " + game.nickname
                + ", players " + (game.service == null ? "-" : game.service.audioTask.players.keySet())
                + ", audio written to AudioTracks " + heard + " bytes");
        if (game.service != null) {
            Notification notification = Shadows.shadowOf(game.service).getLastForegroundNotification();
            System.out.println("notification " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Saves even without -Dscreenshots, unlike shot.
        HostDevice.save("launch");
        HostDevice.stopService();
    }
}

/*
 * Drives MainActivity's TalkieScreen through its states with taps and frames on a Robolectric
 * device. HostDevice installs, launches, starts rounds, taps touch areas and saves screenshots.
 * The tests cover the fade-in, the overlay permission gate, connecting, a busy microphone, missing
 * Wi-Fi, the round's rename, colour, players, stop and talk buttons, and pausing. The screen's and
 * service's state numbers are checked as plain values.
 */
package app.talkie2;

import static com.game.wifitalkie2.HostDevice.frameUntil;
import static com.game.wifitalkie2.HostDevice.frames;
import static com.game.wifitalkie2.HostDevice.shot;
import static com.game.wifitalkie2.HostDevice.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioRecord;
import android.provider.Settings;
import android.widget.EditText;

import com.game.wifitalkie2.HostDevice;
import com.game.wifitalkie2.MainActivity;

import config.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostDevice.AacCodec.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkieScreenTest {
    private MainActivity activity;
    private TalkieScreen screen;

    /** A microphone that another app holds. */
    @Implements(AudioRecord.class)
    public static class BusyMicrophone {
        /**
         * Any attempt to record throws, as if another app held the microphone.
         */
        @Implementation
        protected void startRecording() {
            throw new IllegalStateException("microphone busy");
        }
    }

    @After
    public void stopService() {
        // Stopping the service after each test keeps one test's service from running into the
        // next.
        HostDevice.stopService();
    }

    private void launch() {
        // Both fields are set together so tests can reach the screen's widgets and the activity's
        // game.
        activity = HostDevice.launch().get();
        screen = HostDevice.screen(activity);
    }

    private static Intent nextActivity() {
        // The next intent the app started, as recorded by Robolectric, or null if there is none.
        return shadowOf(HostDevice.app()).getNextStartedActivity();
    }

    private static void network(String verb) throws Exception {
        new ProcessBuilder("ip", "addr", verb, "10.77.0.1/24", "brd", "+", "dev", "v0").inheritIO().start().waitFor();
    }

    @Test
    public void launchFadesInAndGetsReady() throws Exception {
        HostDevice.install();
        launch();
        // The timer is already fading in right after launch.
        assertEquals(3, screen.timer.mode);
        frames(5);
        shot("1-fade-in");
        frames(10);
        // Fifteen frames in all finish the fade-in and leave the screen ready.
        assertEquals(0, screen.timer.mode);
        assertTrue(screen.ready);
    }

    @Test
    public void overlayGateOpensItsSettingsAndConnectsOnceGranted() throws Exception {
        HostDevice.install();
        ShadowSettings.setCanDrawOverlays(false);
        launch();
        frames(15);
        // Without overlay permission the screen stops at state 2, and the start button opens that
        // setting for this package.
        assertEquals(2, screen.state);
        shot("2-overlay-gate");
        tap(activity, Constants.START_BUTTON_TOUCH_AREA);
        Intent settings = nextActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.game.wifitalkie2", settings.getDataString());
        ShadowSettings.setCanDrawOverlays(true);
        // Granting the permission is enough to move the screen on to the round, state 6, with no
        // further tap.
        assertTrue(frameUntil(() -> screen.state == 6));
    }

    @Test
    public void connectStartsTheServiceTheAudioAndTheRound() throws Exception {
        HostDevice.install();
        launch();
        // Radar mode 1, the orbiting dots, marks the connecting phase.
        assertTrue(frameUntil(() -> screen.radar.mode == 1));
        shot("3-connecting");
        assertTrue(frameUntil(() -> screen.state == 6));
        shot("3-round");
        // In the round, the service and its audio task are at states 3 and 5, and the status bar
        // shows the nickname.
        assertEquals(3, activity.game.service.serviceState);
        assertEquals(5, activity.game.service.audioTask.state);
        assertEquals(activity.game.nickname, screen.progress.text);
    }

    @Test
    @Config(shadows = {HostDevice.AacCodec.class, BusyMicrophone.class})
    public void microphoneFailureShowsTheMessageUntilATouch() throws Exception {
        HostDevice.install();
        launch();
        // The microphone failure ends in state 5 with radar mode 2, the message box, once the fade
        // is over.
        assertTrue(frameUntil(() -> screen.state == 5 && screen.timer.mode == 0));
        assertEquals(2, screen.radar.mode);
        // the audio task ends instead of spinning
        assertFalse(activity.game.service.audioTask.recording);
        shot("4-microphone");
        // A tap on the talk area dismisses the message and finishes the activity; one more frame
        // lets the service reach state 4.
        tap(activity, Constants.TALK_BUTTON_TOUCH_AREA);
        assertTrue(frameUntil(activity::isFinishing));
        frames(1);
        assertEquals(4, activity.game.service.serviceState);
    }

    @Test
    public void withoutWifiWaitsAndStartsTheRoundWhenTheNetworkAppears() throws Exception {
        // Removing v0's address takes Wi-Fi away before launch.
        network("del");
        try {
            HostDevice.install();
            launch();
            // Without a network the screen waits in state 8, and the start button opens the Wi-Fi
            // settings.
            assertTrue(frameUntil(() -> screen.state == 8 && screen.timer.mode == 0));
            shot("5-no-wifi");
            tap(activity, Constants.START_BUTTON_TOUCH_AREA);
            assertEquals(Settings.ACTION_WIFI_SETTINGS, nextActivity().getAction());
        } finally {
            // Restoring the address in finally keeps later tests networked; the wait below checks
            // that the round then starts by itself.
            network("add");
        }
        assertTrue(frameUntil(() -> screen.state == 6));
        shot("5-round");
    }

    private void rename(String name) {
        // Button A opens a dialog with one text field; the positive button submits it and one
        // frame applies the change.
        tap(activity, Constants.BUTTON_A_TOUCH_AREA);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(1);
    }

    @Test
    public void roundButtonsRenameRecolourAndOpenThePlayers() throws Exception {
        activity = HostDevice.startRound();
        screen = HostDevice.screen(activity);
        rename("Ann");
        assertEquals("Ann", screen.progress.text);
        rename("Bob");
        // A blank name is rejected, so the nickname and status text stay "Bob".
        rename(" ");
        assertEquals("Bob", activity.game.nickname);
        assertEquals("Bob", screen.progress.text);
        tap(activity, Constants.BUTTON_B_TOUCH_AREA);
        // After two taps on button B the test expects team index 2 and that button recoloured to
        // PALETTE[2].
        tap(activity, Constants.BUTTON_B_TOUCH_AREA);
        assertEquals(2, activity.game.teamIndex);
        assertEquals(Constants.PALETTE[2], screen.buttonB.paint.getColor());
        shot("6-renamed-recoloured");
        // Button C shows the service's players dialog.
        tap(activity, Constants.BUTTON_C_TOUCH_AREA);
        shot("6-players");
        assertTrue(activity.game.service.dialog.isShowing());
    }

    @Test
    public void stopFinishesTheActivity() {
        activity = HostDevice.startRound();
        tap(activity, Constants.STOP_BUTTON_TOUCH_AREA);
        assertTrue(frameUntil(activity::isFinishing));
        // Stop both finishes the activity and has the service stop itself.
        assertTrue(shadowOf(activity.game.service).isStoppedBySelf());
    }

    @Test
    public void talkMovesTheTaskToTheBack() {
        activity = HostDevice.startRound();
        tap(activity, Constants.TALK_BUTTON_TOUCH_AREA);
        assertTrue(frameUntil(() -> shadowOf(activity).isTaskMovedToBack()));
    }

    @Test
    public void pauseEndsTheRound() {
        HostDevice.install();
        ActivityController<MainActivity> controller = HostDevice.launch();
        activity = controller.get();
        screen = HostDevice.screen(activity);
        assertTrue(frameUntil(() -> screen.state == 6));
        // Pausing mid-round ends it, and one frame later the screen is in state 7.
        controller.pause();
        frames(1);
        assertEquals(7, screen.state);
    }
}

/*
 * Static helpers that play the device's part for the tests. install must come before the app is
 * launched: it grants the microphone, allows overlays, feeds AudioRecord and registers the AAC
 * codecs. frame is the shared clock: it starts any services the app asked for, sleeps FRAME_MS for
 * real, advances the main looper by the same time and draws every window. frames, frameUntil,
 * startRound, tap and dragOntoTheToolbar are all built on it. AacCodec takes effect only in test
 * classes that name it in @Config shadows.
 */
package com.game.wifitalkie2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.game.core.GameBean;
import com.game.window.TalkieService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.talkie2.TalkieScreen;
import engine.Scale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSettings;

/**
 * The system's part in runs and tests (Robolectric does the rest): what a user grants, a
 * microphone that paces a tone in real time, AAC codecs (pass-through, the encoder's first buffer
 * flagged as codec config as a real one's is, the decoder's output at an offset), starting the
 * services the app asks for, and a display that draws every window once a frame.
 */
public final class HostDevice {
    /**
     * Used both as real sleep and as looper time, so frames run 25 a second and frameUntil's ten
     * seconds are 10000 / 40 = 250 frames.
     */
    public static final int FRAME_MS = 40;
    /** AudioSpecificConfig of AAC LC, 44100 Hz, stereo. */
    static final byte[] CSD = {0x12, 0x10};
    /**
     * The decoder writes this many zero bytes before its output. AacCodec reports the same offset,
     * so a reader that starts at info.offset skips them.
     */
    static final int OFFSET = 2;

    private HostDevice() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void install() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        // A sine of amplitude 8000, advancing 0.0313 radians a sample. It is written low byte
        // first, and the sample counter carries across reads, so the tone runs on unbroken.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int length, boolean blocking) {
                for (int i = offset; i + 1 < offset + length; i += 2, sample++) {
                    short value = (short) (8000 * Math.sin(sample * 0.0313));
                    data[i] = (byte) value;
                    data[i + 1] = (byte) (value >> 8);
                }
                // 44100 Hz stereo 16-bit is 176400 bytes a second, about 176 a millisecond, so a
                // read of 3528 bytes sleeps 20 ms and the microphone keeps real time.
                sleep(length / 176);
                return length;
            }
        });
        // The encoder passes its input through unchanged.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in)));
        // the decoder's output starts OFFSET bytes into its buffer (see AacCodec)
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(new byte[OFFSET]).put(in)));
    }

    /** One display frame: starts what was asked for, runs the main looper FRAME_MS, draws each window. */
    public static void frame() {
        Intent intent;
        // Drains every service started since the last frame and builds and starts each one with
        // start id 1.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Robolectric.buildService(TalkieService.class, intent).create().startCommand(0, 1);
        }
        // The real sleep lets background threads, such as the paced microphone, move along with
        // the looper's time.
        sleep(FRAME_MS);
        ShadowLooper.idleMainLooper(FRAME_MS, TimeUnit.MILLISECONDS);
        for (View window : windows()) {
            draw(window);
        }
    }

    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** Frames until done, for ten seconds at most; tells whether it got done. */
    public static boolean frameUntil(BooleanSupplier done) {
        // The condition is checked before each frame and once more at the end, so one that is
        // already true costs no frame.
        for (int i = 0; i < 10000 / FRAME_MS && !done.getAsBoolean(); i++) {
            frame();
        }
        return done.getAsBoolean();
    }

    public static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Installs, launches and frames until the round (screen state 6) runs, and one frame more. */
    public static MainActivity startRound() {
        install();
        MainActivity activity = launch().get();
        if (!frameUntil(() -> screen(activity).state == 6)) {
            throw new AssertionError("no round, screen state " + screen(activity).state);
        }
        // the service's messages sent as the round began (the bubble's, 2) run on the next frame
        frame();
        return activity;
    }

    /** Destroys the service that a test started, as Android would once it stopped. */
    public static void stopService() {
        // Only calls onDestroy; it leaves the GameBean's service field as it was.
        TalkieService service = ((GameBean) app()).service;
        if (service != null) {
            service.onDestroy();
        }
    }

    /** Drags a floating window from where it is onto the toolbar, once the toolbar has slid in, and drops it. */
    public static void dragOntoTheToolbar(TalkieService service, View view) {
        int[] viewAt = new int[2];
        int[] toolbarAt = new int[2];
        view.getLocationOnScreen(viewAt);
        // Moving the finger down 140 pixels brings the toolbar in.
        touch(view, MotionEvent.ACTION_DOWN, 60, 60);
        touch(view, MotionEvent.ACTION_MOVE, 60, 200);
        if (!frameUntil(() -> service.toolbarView.getSubState() == 2)) {
            throw new AssertionError("the toolbar did not slide in");
        }
        service.toolbarView.getLocationOnScreen(toolbarAt);
        // Moves the finger by the toolbar's screen offset from where the view began. For a view at
        // y 100 and a toolbar at y 900, the move goes to 860 in the view, 60 pixels into the
        // toolbar.
        touch(view, MotionEvent.ACTION_MOVE, 60, 60 + toolbarAt[1] - viewAt[1]);
        frames(1);
        touch(view, MotionEvent.ACTION_UP, 60, 60);
        frames(1);
    }

    public static TalkieScreen screen(MainActivity activity) {
        return (TalkieScreen) activity.game.screen;
    }

    /** Taps the middle of a layout box of the game screen. */
    public static void tap(MainActivity activity, int[] box) {
        Scale scale = activity.game.screenMetrics;
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // A box is left, top, width and height in layout units, scaled to pixels. For {10, 20,
        // 100, 40} at scale 2, the tap lands at (120, 80).
        touch(view, MotionEvent.ACTION_DOWN, (box[0] + box[2] / 2) * scale.scaleX, (box[1] + box[3] / 2) * scale.scaleY);
        touch(view, MotionEvent.ACTION_UP, (box[0] + box[2] / 2) * scale.scaleX, (box[1] + box[3] / 2) * scale.scaleY);
        frames(2);
    }

    public static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0. The event is recycled once it has been
        // dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static List<View> windows() {
        // A copy, so callers can keep iterating while windows are added or removed.
        return new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
    }

    /** With -Dscreenshots (and native graphics), saves each window: see save. */
    public static void shot(String name) throws IOException {
        if (System.getProperty("screenshots") != null) {
            save(name);
        }
    }

    /** Saves each window as target/screenshots/NAME-N-CLASS.png. */
    public static void save(String name) throws IOException {
        File folder = new File("target/screenshots");
        folder.mkdirs();
        int number = 0;
        for (View window : windows()) {
            Bitmap bitmap = draw(window);
            // N counts windows in the window manager's order.
            File file = new File(folder, name + "-" + number++ + "-" + window.getClass().getSimpleName() + ".png");
            // Zero-sized windows are still listed with their size, but get no file.
            System.out.println("window " + file.getName() + " " + window.getWidth() + "x" + window.getHeight());
            if (bitmap != null) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
    }

    public static Bitmap draw(View window) {
        // A zero-sized window cannot back a bitmap, so it is not drawn and null comes back.
        if (window.getWidth() <= 0 || window.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt for the caller to see.
            Thread.currentThread().interrupt();
        }
    }

    /** Robolectric's codec with what a real AAC encoder adds: a codec-config buffer first, and csd-0. */
    @Implements(MediaCodec.class)
    public static class AacCodec extends ShadowMediaCodec {
        /**
         * Remembered from the constructor so the overrides below can tell an encoder from a
         * decoder.
         */
        private boolean encoder;
        private boolean configSent;

        @Override
        @Implementation
        protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
            this.encoder = encoder;
            super.__constructor__(name, nameIsType, encoder);
        }

        @Override
        @Implementation
        protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
            int index = super.native_dequeueOutputBuffer(info, timeoutUs);
            // An encoder's first output buffer is flagged as codec config, and only once for each
            // codec. The flags are replaced, not added to. Each decoder buffer is moved past the
            // OFFSET zero bytes: 4096 bytes in give 4098 out, reported as offset 2, size 4096.
            if (encoder && index >= 0 && !configSent) {
                configSent = true;
                info.flags = MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
            } else if (!encoder && index >= 0) {
                info.offset = OFFSET;
                info.size -= OFFSET;
            }
            return index;
        }

        @Override
        @Implementation
        protected MediaFormat getOutputFormat() {
            MediaFormat format = super.getOutputFormat();
            if (encoder) {
                // Only an encoder's output format gets csd-0.
                format.setByteBuffer("csd-0", ByteBuffer.wrap(CSD));
            }
            return format;
        }
    }
}

package com.game.wifitalkie2;

import android.graphics.Bitmap;
import android.view.View;

import app.talkie2.TalkieScreen;

import com.game.core.GameBean;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app from its launcher activity and runs it (-Dseconds=, default 8), the
 * host playing the system's part (HostDevice); then prints the screen's state and the windows and
 * saves a screenshot of each in target/screenshots. Surefire's default patterns skip it; run it
 * alone with -Dtest=TalkieLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostDevice.AacCodec.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkieLauncher {

    @Test
    public void launch() throws Exception {
        HostDevice.install();
        Robolectric.buildActivity(MainActivity.class).setup();
        HostDevice.frames((int) (Long.getLong("seconds", 8) * 1000 / HostDevice.FRAME_MS));
        GameBean game = (GameBean) HostDevice.app();
        TalkieScreen screen = (TalkieScreen) game.screen;
        System.out.println("screen state " + screen.state + ", service state "
                + (game.service == null ? "-" : game.service.serviceState) + ", nickname " + game.nickname
                + ", players " + (game.service == null ? "-" : game.service.appState.players.keySet()));
        File folder = new File("target/screenshots");
        folder.mkdirs();
        int number = 0;
        for (View window : HostDevice.windows()) {
            Bitmap bitmap = HostDevice.draw(window);
            String name = number++ + "-" + window.getClass().getSimpleName();
            System.out.println("window " + name + " " + window.getWidth() + "x" + window.getHeight());
            if (bitmap != null) {
                try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
    }
}

/*
 * The entry activity. It registers itself and a new TalkieScreen with the shared GameBean, shows
 * them through a GameView and, on API 23 and later, asks for RECORD_AUDIO at runtime. onPause is
 * forwarded to the screen.
 */
package com.game.wifitalkie2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.game.core.GameBean;

import app.talkie2.TalkieScreen;
import engine.GameView;

/** The launcher: shows the game screen through the engine view and asks for the microphone. */
public class MainActivity extends Activity {
    public GameBean game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        game = (GameBean) getApplication();
        game.activity = this;
        // Set before GameView is built, because the GameView constructor calls initButtons on this
        // screen.
        game.screen = new TalkieScreen(game);
        setContentView(new GameView(this, game, game.screen));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1. The result is not handled in this class.
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        game.screen.onPause();
    }
}

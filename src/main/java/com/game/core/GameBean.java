/*
 * The application object, created once per process, holding state shared by the activity, the
 * current screen and the talkie service. onCreate builds the main-thread handler and the image
 * cache, sets the initial scale from the display size and defaults the nickname to the device
 * model. handleMessage first performs the action for the codes it knows, such as opening a
 * settings page, starting the service or forwarding a code to the service handler. service, screen
 * and activity are filled in by others and stay null until then.
 */
package com.game.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.widget.EditText;

import com.game.wifitalkie2.MainActivity;
import com.game.window.TalkieService;

import config.Constants;
import engine.BaseScreen;
import engine.ImageCache;
import engine.Scale;
import media.SampleSizeReader;

/**
 * The application: what the screen and the service share, and uiHandler, whose messages act and
 * then reach the current screen's onMessage (6 once the name dialog is answered).
 */
public class GameBean extends Application implements Handler.Callback {
    public Handler uiHandler;
    public ImageCache cache;
    public Scale screenMetrics;
    public TalkieService service;
    public Uri uri;
    public String nickname;
    public int teamIndex;
    public SampleSizeReader audioFormat;
    public int gameState;
    public BaseScreen screen;
    public Activity activity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses this object as the callback on the main looper, so messages run on the UI thread
        // whichever thread sends them.
        uiHandler = new Handler(Looper.getMainLooper(), this);
        cache = new ImageCache(getResources());
        screenMetrics = new Scale();
        // Full display size, used until GameView reports its own size through onSizeChanged.
        screenMetrics.setSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        nickname = Build.MODEL;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 12:
                // Opens the system page where the user grants drawing over other apps. NEW_TASK is
                // required because an Application is not an activity context.
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 13:
                Intent intent = new Intent(this, TalkieService.class);
                // From API 26 a background app must start a service as a foreground service, and
                // the service then has to call startForeground promptly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                break;
            case 17:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 6:
                showNameDialog();
                // Returns before the screen sees 6. The dialog's OK sends 6 to the screen instead,
                // so the screen hears it only once the name is settled and never on cancel.
                return true;
            case 7:
                // Cycles through the team colours: with 6 colours, index 5 becomes 0.
                teamIndex = (teamIndex + 1) % Constants.TEAM_COLORS;
                break;
            case 20:
                // Codes 20, 8 and 16 are forwarded as service codes 4, 8 and 12, so service must
                // already be set.
                service.handler.sendEmptyMessage(4);
                break;
            case 8:
                service.handler.sendEmptyMessage(8);
                break;
            case 14:
                // REORDER_TO_FRONT brings an existing MainActivity forward instead of starting
                // another one on top of it.
                startActivity(new Intent(this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case 16:
                service.handler.sendEmptyMessage(12);
                break;
            default:
                break;
        }
        // Every code except 6 reaches the screen, including the codes already acted on above.
        if (screen != null) {
            screen.onMessage(msg.what);
        }
        return true;
    }

    /** An empty name keeps the old one. */
    private void showNameDialog() {
        // Needs activity to be set, because a dialog requires an activity context.
        EditText input = new EditText(activity);
        input.setSingleLine();
        input.setText(nickname);
        new AlertDialog.Builder(activity).setTitle("Nickname").setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    // The text is trimmed first, so input that is only whitespace also keeps the
                    // old name.
                    if (!name.isEmpty()) {
                        nickname = name;
                    }
                    screen.onMessage(6);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

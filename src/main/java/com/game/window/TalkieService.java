/*
 * Foreground service that shows the app's floating windows over other apps and drives them through
 * a Handler. onStartCommand releases what an earlier start built, then posts the notification and
 * creates the handler, overlay views, layout state and AudioEncodeTask. Other code posts messages
 * whose what value handleMessage dispatches: show the bubble, open the player dialog, animate a
 * newly found player, switch audio routing, start or stop a recording, or open it. Window
 * positions live in layoutState, and some cases read params an earlier case wrote. onDestroy
 * removes the windows and shuts down the players and sockets.
 */
package com.game.window;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.game.core.GameBean;
import com.game.wifitalkie2.MainActivity;
import com.game.wifitalkie2.R;

import app.talkie.PlayerManager;
import app.talkie.PlayerState;
import app.talkie.StreamDecoder;
import app.talkie.StreamServer;
import app.talkie3.ActionClickListener;
import app.talkie3.DragView;
import app.talkie3.FloatingView;
import app.talkie3.LayoutState;
import app.talkie3.PlayerAdapter;
import app.talkie3.RecordView;
import app.talkie3.SettingsClickListener;
import app.talkie3.SlideInView;
import app.talkie3.StateDrawer;
import app.talkie3.ToggleClickListener;

import compat.PlatformCalls;

import listener.PlayerListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import media.AudioEncodeTask;

import receiver.ConfigReceiver;

import engine.Paint2;

public class TalkieService extends Service implements Handler.Callback {
    public static final int NO_VALUE = 0;
    public WindowManager windowManager;
    public FloatingView bubbleView;
    public SlideInView toolbarView;
    public RecordView recordView;
    public FloatingView overlayView;
    public GameBean gameBean;
    /**
     * Shared screen size, icon and panel sizes, and each window's LayoutParams; updateScreenSize
     * refreshes the screen size before each placement.
     */
    public LayoutState layoutState;
    /**
     * Built on the looper of the thread that ran onStartCommand, with this service as callback, so
     * every posted message reaches handleMessage on that thread.
     */
    public Handler handler;
    /**
     * Last dialog built by case 4 or 12; a new one replaces the reference, and onDestroy dismisses
     * only the one held here.
     */
    public AlertDialog dialog;
    public ConfigReceiver receiver;
    public PlayerAdapter adapter;
    public AudioEncodeTask audioTask;
    /**
     * Set when case 4 builds the player dialog, then refreshed by cases 9 and 10 when the record
     * state changes.
     */
    public ImageButton recordButton;
    public AudioManager audioManager;
    /**
     * 1 after onStartCommand, 4 after onDestroy or message 1.
     */
    public int serviceState;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sizes the toolbar window to the intrinsic size of cached drawable 15 and resets its
     * sub-state to 0 before adding it.
     */
    public final void showToolbar() {
        updateScreenSize();
        Drawable toolbar = this.gameBean.cache.getDrawable(15);
        int toolbarWidth = toolbar.getIntrinsicWidth();
        int toolbarHeight = toolbar.getIntrinsicHeight();
        LayoutState layoutState2 = this.layoutState;
        WindowManager.LayoutParams createParams = LayoutState.createParams(0, 0, 81, toolbarWidth, toolbarHeight, 296);
        layoutState2.toolbarParams = createParams;
        this.toolbarView.setSubState(0);
        this.windowManager.addView(this.toolbarView, this.layoutState.toolbarParams);
    }

    public final void updateScreenSize() {
        Display display = this.windowManager.getDefaultDisplay();
        DisplayMetrics realDesplayMetrics = new DisplayMetrics();
        // getRealMetrics gives the full display size including system bars; it is re-read before
        // every placement so a changed orientation is picked up.
        display.getRealMetrics(realDesplayMetrics);
        int width = realDesplayMetrics.widthPixels;
        int height = realDesplayMetrics.heightPixels;
        LayoutState layoutState2 = this.layoutState;
        layoutState2.screenWidth = width;
        layoutState2.screenHeight = height;
    }

    public final boolean isBubbleOverlapping() {
        // Overlap is tested only while the toolbar is in sub-state 2. Sizes come from the stored
        // LayoutParams, positions from where the views sit on screen.
        if (this.toolbarView.getSubState() != 2) {
            return false;
        }
        LayoutState layoutState2 = this.layoutState;
        WindowManager.LayoutParams bubbleParams2 = layoutState2.bubbleParams;
        int w1 = bubbleParams2.width;
        int h1 = bubbleParams2.height;
        WindowManager.LayoutParams toolbarParams2 = layoutState2.toolbarParams;
        return overlaps(this.bubbleView, w1, h1, this.toolbarView, toolbarParams2.width, toolbarParams2.height);
    }

    public final boolean isRecordOverlapping() {
        if (this.toolbarView.getSubState() != 2) {
            return false;
        }
        LayoutState layoutState2 = this.layoutState;
        WindowManager.LayoutParams overlayParams2 = layoutState2.overlayParams;
        int w1 = overlayParams2.width;
        int h1 = overlayParams2.height;
        WindowManager.LayoutParams toolbarParams2 = layoutState2.toolbarParams;
        return overlaps(this.overlayView, w1, h1, this.toolbarView, toolbarParams2.width, toolbarParams2.height);
    }

    public final void removeOverlayView() {
        // removeView throws IllegalArgumentException for a view that is not attached, so these
        // helpers can run whether or not the window is showing; onDestroy depends on that.
        try {
            this.windowManager.removeView(this.overlayView);
        } catch (IllegalArgumentException e) {
            Log.v("TEST", "removeRemoveView e:" + e.toString());
        }
    }

    public final void removeRecordView() {
        // Clears the flag the record thread runs under, which case 9 sets before starting it, then
        // detaches the view.
        this.recordView.running = false;
        try {
            this.windowManager.removeView(this.recordView);
        } catch (IllegalArgumentException e) {
            Log.v("TEST", "removeRemoveView e:" + e.toString());
        }
    }

    public final void removeToolbarView() {
        try {
            this.windowManager.removeView(this.toolbarView);
        } catch (IllegalArgumentException e) {
            Log.v("TEST", "removeRemoveView e:" + e.toString());
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        int i;
        // Cases 6 and 7 break instead of returning, so only they reach the restartRequested line
        // after the switch; every other case returns directly.
        switch (msg.what) {
            case 1:
                stopSelf();
                this.serviceState = 4;
                return true;
            case 2:
                Drawable dtonb = this.gameBean.cache.getDrawable(13);
                int iconWidth = dtonb.getIntrinsicWidth();
                int iconHeight = dtonb.getIntrinsicHeight();
                LayoutState layoutState2 = this.layoutState;
                layoutState2.iconWidth = iconWidth;
                layoutState2.iconHeight = iconHeight;
                updateScreenSize();
                LayoutState layoutState3 = this.layoutState;
                // The bubble sits at x 0, centred vertically: screen height 2000 and icon height
                // 120 give y = 940. Case 9 later places the record panel from these params.
                layoutState3.bubbleParams = LayoutState.createParams(0, (layoutState3.screenHeight - layoutState3.iconHeight) / 2, 53, layoutState3.iconWidth, layoutState3.iconHeight, 16777512);
                this.windowManager.addView(this.bubbleView, this.layoutState.bubbleParams);
                return true;
            case 4:
                // Posts message 1 to the player manager's handler before the dialog is built.
                this.audioTask.playerManager.handler.sendEmptyMessage(1);
                View view = LayoutInflater.from(this).inflate(R.layout.player_dialog, null);
                RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
                // The adapter is null until this case runs, and syncAdapter does nothing while it
                // is.
                this.adapter = new PlayerAdapter(this.audioTask.players);
                this.adapter.listener = new PlayerListener(this, this.audioTask.players);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager();
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(this.adapter);
                ImageButton voiceButton = view.findViewById(R.id.voice_button);
                // captureMode, earMuted and speakerOff pick the starting icons; values other
                // than 0 or 1 leave the layout's default image.
                if (this.audioTask.captureMode == 0) {
                    voiceButton.setImageResource(R.drawable.voice_talk);
                } else if (this.audioTask.captureMode == 1) {
                    voiceButton.setImageResource(R.drawable.voice_mic);
                }
                voiceButton.setOnClickListener(new ToggleClickListener(this, voiceButton, 1));
                ImageButton earButton = view.findViewById(R.id.ear_button);
                if (this.audioTask.earMuted == 0) {
                    earButton.setImageResource(R.drawable.ear_on);
                } else if (this.audioTask.earMuted == 1) {
                    earButton.setImageResource(R.drawable.ear_off);
                }
                earButton.setOnClickListener(new ToggleClickListener(this, earButton, 2));
                ImageButton speakerButton = view.findViewById(R.id.speaker_button);
                if (this.audioTask.speakerOff == 0) {
                    speakerButton.setImageResource(R.drawable.speaker_on);
                } else if (this.audioTask.speakerOff == 1) {
                    speakerButton.setImageResource(R.drawable.speaker_off);
                }
                speakerButton.setOnClickListener(new ToggleClickListener(this, speakerButton, 0));
                view.findViewById(R.id.volume_button).setOnClickListener(new ActionClickListener(this, 0));
                view.findViewById(R.id.home_button).setOnClickListener(new ActionClickListener(this, 1));
                this.recordButton = view.findViewById(R.id.record_button);
                updateRecordButton(this.recordButton);
                this.recordButton.setOnClickListener(new ActionClickListener(this, 2));
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setView(view);
                this.dialog = b.create();
                // A service has no activity window, so the dialog needs an overlay window type:
                // TYPE_APPLICATION_OVERLAY from API 26, TYPE_SYSTEM_ALERT before.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    i = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    i = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                this.dialog.getWindow().setType(i);
                this.dialog.show();
                return true;
            case 5:
                syncAdapter();
                ConcurrentSkipListMap<String, PlayerState> concurrentSkipListMap = this.audioTask.players;
                // msg.obj holds the address of the player just found.
                PlayerState ps = concurrentSkipListMap.get((String) msg.obj);
                String nickname = ps.nickname;
                int color = ps.teamIndex;
                // The arrival animation is shown only while the bubble is on screen; otherwise the
                // adapter sync above is all that happens.
                if (this.bubbleView != null && this.bubbleView.isShown()) {
                    updateScreenSize();
                    LayoutState layoutState4 = this.layoutState;
                    WindowManager.LayoutParams bubbleParams2 = layoutState4.bubbleParams;
                    // The drag window starts exactly where the bubble is, with its gravity and the
                    // icon size.
                    layoutState4.dragParams = LayoutState.createParams(bubbleParams2.x, bubbleParams2.y, bubbleParams2.gravity, layoutState4.iconWidth, layoutState4.iconHeight, 296);
                    WindowManager.LayoutParams params = this.layoutState.dragParams;
                    DragView view2 = new DragView(this, this.gameBean, this);
                    int w = params.width;
                    int h = params.height;
                    Paint2 paint = new Paint2(color);
                    StateDrawer drawer = new StateDrawer(view2.game);
                    view2.drawer = drawer;
                    // Only the first character of the nickname is drawn; an empty nickname is kept
                    // as is, since substring(0, 1) would throw on it.
                    drawer.topText = nickname.length() > 0 ? nickname.substring(0, 1) : nickname;
                    view2.drawer.itemWidth = w;
                    view2.drawer.itemHeight = h;
                    view2.drawer.boxPaint = paint;
                    view2.drawer.textPaint = new Paint();
                    view2.drawer.textPaint.setARGB(255, 0, 0, 0);
                    view2.drawer.textPaint.setTextSize((float) w);
                    view2.drawer.textPaint.setAntiAlias(true);
                    view2.drawer.textPaint.setTextAlign(Paint.Align.CENTER);
                    view2.drawer.labelPaint = new Paint();
                    view2.drawer.labelPaint.setARGB(255, 255, 255, 255);
                    view2.drawer.labelPaint.setTextSize((float) w);
                    view2.drawer.labelPaint.setAntiAlias(true);
                    view2.drawer.labelPaint.setTextAlign(Paint.Align.CENTER);
                    view2.drawer.labelPaint.setStyle(Paint.Style.STROKE);
                    view2.drawer.labelPaint.setStrokeWidth(5.0f);
                    // Text size equals the window width; with width 120 and a font descent of 25,
                    // centerOffset is (120 - 25) / 2 = 47.5.
                    view2.drawer.centerOffset = (((float) w) - view2.drawer.textPaint.getFontMetrics().descent) / 2.0f;
                    view2.drawer.setState(4);
                    LayoutState layoutState5 = this.layoutState;
                    int x2 = (layoutState5.screenWidth - params.width) / 2;
                    int y2 = (layoutState5.screenHeight - params.height) / 2;
                    int x1 = params.x;
                    int y1 = params.y;
                    // The path to the screen centre is cut into 20 integer steps: screen width
                    // 1080, window width 120 and x 0 give target 480 and stepX 24. Any remainder
                    // is dropped from the steps, while targetX keeps the exact end point.
                    view2.stepX = (x2 - x1) / 20;
                    view2.stepY = (y2 - y1) / 20;
                    view2.targetX = x2;
                    view2.targetY = y2;
                    view2.subState = 0;
                    this.windowManager.addView(view2, this.layoutState.dragParams);
                }
                return true;
            case 6:
                // Normal mode with speakerphone on, or in-communication mode with it off; both
                // then fall through to setting restartRequested.
                this.audioManager.setMode(AudioManager.MODE_NORMAL);
                this.audioManager.setSpeakerphoneOn(true);
                break;
            case 7:
                this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                this.audioManager.setSpeakerphoneOn(false);
                break;
            case 8:
                // ADJUST_SAME with FLAG_SHOW_UI shows the voice-call volume panel without changing
                // the level.
                this.audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                return true;
            case 9:
                removeOverlayView();
                boolean recorded = false;
                if (this.recordView.openRecordFile()) {
                    Drawable dtor = this.gameBean.cache.getDrawable(14);
                    int recordWidth = dtor.getIntrinsicWidth();
                    // The record panel is twice as tall as drawable 14.
                    int recordHeight = dtor.getIntrinsicHeight() * 2;
                    LayoutState layoutState6 = this.layoutState;
                    layoutState6.recordWidth = recordWidth;
                    layoutState6.recordHeight = recordHeight;
                    updateScreenSize();
                    LayoutState layoutState7 = this.layoutState;
                    WindowManager.LayoutParams bubbleParams3 = layoutState7.bubbleParams;
                    // below the bubble, or above it when it would leave the screen
                    int recordY = layoutState7.iconHeight + bubbleParams3.y;
                    // Screen height 2000, bubble y 1900, icon height 120 and panel height 200 give
                    // 2020 + 200 > 2000, so the panel moves up to y 1700.
                    if (recordY + layoutState7.recordHeight > layoutState7.screenHeight) {
                        recordY = bubbleParams3.y - layoutState7.recordHeight;
                    }
                    layoutState7.recordParams = LayoutState.createParams(bubbleParams3.x, recordY, bubbleParams3.gravity, layoutState7.recordWidth, layoutState7.recordHeight, 296);
                    this.windowManager.addView(this.recordView, this.layoutState.recordParams);
                    WindowManager.LayoutParams recordParams3 = this.layoutState.recordParams;
                    RecordView recordView = this.recordView;
                    int recordViewWidth = recordParams3.width;
                    int recordViewHeight = recordParams3.height;
                    recordView.lastSecond = 0;
                    recordView.players = this.audioTask.players;
                    // A new buffer and start time give each recording an empty buffer and its own
                    // clock.
                    recordView.buffer = new ByteArrayOutputStream();
                    recordView.startTime = System.currentTimeMillis();
                    StateDrawer recordDrawer = recordView.drawer;
                    recordDrawer.bottomText = "0";
                    recordDrawer.itemWidth = recordViewWidth;
                    recordDrawer.itemHeight = recordViewHeight;
                    // Integer division happens before the float conversion: width 121 gives 60.
                    float textSize = recordViewWidth / 2;
                    recordDrawer.textPaint = new Paint();
                    recordDrawer.textPaint.setARGB(255, 0, 0, 0);
                    recordDrawer.textPaint.setTextSize(textSize);
                    recordDrawer.textPaint.setAntiAlias(true);
                    recordDrawer.textPaint.setTextAlign(Paint.Align.CENTER);
                    recordDrawer.labelPaint = new Paint();
                    recordDrawer.labelPaint.setARGB(255, 255, 255, 255);
                    recordDrawer.labelPaint.setTextSize(textSize);
                    recordDrawer.labelPaint.setAntiAlias(true);
                    recordDrawer.labelPaint.setTextAlign(Paint.Align.CENTER);
                    recordDrawer.labelPaint.setStyle(Paint.Style.STROKE);
                    recordDrawer.labelPaint.setStrokeWidth(5.0f);
                    recordDrawer.centerOffset = (textSize - recordDrawer.textPaint.getFontMetrics().descent) / 2.0f;
                    recordDrawer.setState(5);
                    recordView.running = true;
                    // The fields set above are written before start(), which makes them visible to
                    // the new thread; state becomes 1 only afterwards.
                    new Thread(recordView).start();
                    recordView.state = 1;
                    recorded = true;
                }
                // recordState 1 and the stop icon follow only when openRecordFile succeeded. On
                // failure the overlay removed above stays removed.
                if (recorded) {
                    this.audioTask.recordState = 1;
                    updateRecordButton(this.recordButton);
                }
                return true;
            case 10:
                // Stopping resets the state and icon, then swaps the record panel for the overlay
                // at the panel's last position, so recordParams must come from an earlier case 9.
                this.audioTask.recordState = 0;
                updateRecordButton(this.recordButton);
                removeRecordView();
                Drawable dotor = this.gameBean.cache.getDrawable(16);
                int overlayWidth = dotor.getIntrinsicWidth();
                int overlayHeight = dotor.getIntrinsicHeight();
                LayoutState layoutState9 = this.layoutState;
                layoutState9.overlayWidth = overlayWidth;
                layoutState9.overlayHeight = overlayHeight;
                updateScreenSize();
                LayoutState layoutState10 = this.layoutState;
                WindowManager.LayoutParams recordParams2 = layoutState10.recordParams;
                layoutState10.overlayParams = LayoutState.createParams(recordParams2.x, recordParams2.y, recordParams2.gravity, layoutState10.overlayWidth, layoutState10.overlayHeight, 296);
                this.windowManager.addView(this.overlayView, this.layoutState.overlayParams);
                return true;
            case 11:
                Uri uri = this.gameBean.uri;
                // Without a recorded URI nothing happens.
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "audio/*");
                    Intent createChooser = Intent.createChooser(intent, getString(R.string.play_audio));
                    // NEW_TASK is needed to start an activity from a service context, and the read
                    // grant lets the chosen app open the URI.
                    createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    createChooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(createChooser);
                    FloatingView floatingView = this.bubbleView;
                    // After handing off playback, the bubble moves to icon state 8 and state 4,
                    // and earMuted becomes 1.
                    floatingView.icon.setState(8);
                    floatingView.state = 4;
                    this.audioTask.earMuted = 1;
                }
                return true;
            case 12:
                View view3 = LayoutInflater.from(this).inflate(R.layout.write_dialog, null);
                AlertDialog.Builder b2 = new AlertDialog.Builder(this);
                b2.setIcon(R.mipmap.alert_dialog_icon);
                b2.setTitle(R.string.alert_dialog_permissions);
                b2.setView(view3);
                b2.setPositiveButton(R.string.dialog_ok, new SettingsClickListener(this, 0));
                b2.setNegativeButton(R.string.dialog_cancel, new SettingsClickListener(this, 1));
                this.dialog = b2.create();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    i = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    i = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                this.dialog.getWindow().setType(i);
                this.dialog.show();
                return true;
            case 13:
                // Cases 13, 14 and 15 all refresh the player list; 13 and 14 also set the bubble's
                // icon and state.
                syncAdapter();
                this.bubbleView.icon.setState(1);
                this.bubbleView.state = 1;
                return true;
            case 14:
                syncAdapter();
                this.bubbleView.icon.setState(9);
                this.bubbleView.state = 5;
                return true;
            case 15:
                syncAdapter();
                return true;
            case 16:
                removeOverlayView();
                removeToolbarView();
                return true;
            // Unknown what values are still reported as handled.
            default:
                return true;
        }
        this.audioTask.restartRequested = true;
        return true;
    }

    /**
     * recordState 0 shows the record icon and 1 shows stop; any other value leaves the image as it
     * is.
     */
    public final void updateRecordButton(ImageButton button) {
        int i = this.audioTask.recordState;
        if (i != 0) {
            if (i == 1) {
                button.setImageResource(R.drawable.record_stop);
                return;
            }
            return;
        }
        button.setImageResource(R.drawable.record);
    }

    /**
     * Copies every players entry into the adapter's playerStates in key order and tells the
     * RecyclerView which rows are new or changed. Entries are only added or replaced here, none
     * removed.
     */
    public final void syncAdapter() {
        ConcurrentSkipListMap<String, PlayerState> concurrentSkipListMap = this.audioTask.players;
        PlayerAdapter playerAdapter = this.adapter;
        if (playerAdapter != null) {
            int position = 0;
            for (Map.Entry<String, PlayerState> kv : concurrentSkipListMap.entrySet()) {
                // put returns the previous value: null means a new key, so the row at this
                // position is announced as inserted, otherwise as changed.
                PlayerState o = playerAdapter.playerStates.put(kv.getKey(), kv.getValue());
                if (o == null) {
                    playerAdapter.notifyItemInserted(position);
                } else {
                    playerAdapter.notifyItemChanged(position);
                }
                position++;
            }
        }
    }

    @Override
    public final void onDestroy() {
        // onStartCommand also calls this on a restart, so each step must cope with windows that
        // are already gone.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        unregisterReceiver(this.receiver);
        try {
            this.windowManager.removeView(this.bubbleView);
        } catch (IllegalArgumentException e) {
            Log.v("TEST", "removeIconView e:" + e.toString());
        }
        removeToolbarView();
        removeRecordView();
        removeOverlayView();
        AudioEncodeTask audioTask = this.audioTask;
        if (audioTask != null) {
            PlayerManager playerManager = audioTask.playerManager;
            if (playerManager != null) {
                // Each session's decoder is told to stop, and its AudioTrack is flushed, stopped
                // and released before the session is marked idle and its sender inactive.
                for (PlayerState session : playerManager.sessions.values()) {
                    StreamDecoder streamDecoder = session.streamTask;
                    if (streamDecoder != null) {
                        streamDecoder.running = false;
                    }
                    AudioTrack audioTrack = session.track;
                    if (audioTrack != null) {
                        audioTrack.flush();
                        session.track.stop();
                        session.track.release();
                    }
                    session.playing = false;
                    session.sender.active = false;
                }
                Handler playerHandler = playerManager.handler;
                if (playerHandler != null) {
                    // quit makes the player manager's looper return from its loop and discards
                    // messages still queued.
                    playerHandler.getLooper().quit();
                }
                playerManager.running = false;
                // Closing the socket ends the receive that the discovery thread waits in.
                if (playerManager.socket != null) {
                    playerManager.socket.close();
                }
                StreamServer streamServer = playerManager.streamServer;
                // The server exists only once the network was found.
                if (streamServer != null) {
                    streamServer.running = false;
                    ServerSocket serverSocket = streamServer.serverSocket;
                    // An IOException is only printed so the rest of shutdown still runs.
                    if (serverSocket != null) {
                        try {
                            serverSocket.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
            audioTask.recording = false;
        }
        this.serviceState = 4;
    }

    /**
     * Runs for every start request and rebuilds all views and state each time, after releasing
     * what an earlier request built.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A non-null audioTask means an earlier start built everything, so it is torn down first
        // rather than adding a second set of windows.
        if (this.audioTask != null) {
            onDestroy();
        }
        this.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification needs a channel, so one is set up and registered here
            // before the builder is tied to it.
            PlatformCalls.w();
            NotificationChannel notificationChannel = PlatformCalls.newAppChannel();
            PlatformCalls.enableLights(notificationChannel);
            PlatformCalls.setRedLight(notificationChannel);
            PlatformCalls.showBadge(notificationChannel);
            PlatformCalls.showOnLockscreen(notificationChannel);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
        }
        Intent intent2 = new Intent(this, MainActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A mutability flag is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplication(), 0, intent2, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setAutoCancel(true).setSmallIcon(R.drawable.small_icon).setTicker(getText(R.string.app_name)).setContentTitle(getText(R.string.notification_title)).setContentText(getText(R.string.notification_text)).setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PlatformCalls.setAppChannel(builder);
        }
        Notification myNotify = builder.build();
        // Shows the notification under id 1 and keeps the service in the foreground.
        startForeground(1, myNotify);
        // onStartCommand runs on the main thread, so the handler and all handleMessage work use
        // the main looper.
        this.handler = new Handler(Looper.myLooper(), this);
        // The Application object is the GameBean; storing this service in it makes the service
        // reachable through gameBean.service.
        this.gameBean = (GameBean) getApplicationContext();
        this.gameBean.service = this;
        this.layoutState = new LayoutState();
        this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        this.bubbleView = new FloatingView(this, this.gameBean, this, 1);
        this.toolbarView = new SlideInView(this, this.gameBean, this);
        this.recordView = new RecordView(this, this.gameBean, this);
        this.overlayView = new FloatingView(this, this.gameBean, this, 0);
        this.audioTask = new AudioEncodeTask(this, this.gameBean);
        this.serviceState = 1;
        // The receiver listens for configuration changes; onDestroy unregisters it.
        this.receiver = new ConfigReceiver(2, this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        registerReceiver(this.receiver, filter);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Axis-aligned rectangle test with strict inequalities, so rectangles that only share an edge
     * do not overlap: left 0 and width 100 against left 100 fails 100 < 100.
     */
    public static boolean overlaps(FloatingView view1, int w1, int h1, SlideInView view2, int w2, int h2) {
        int[] p1 = new int[2];
        int[] p2 = new int[2];
        view1.getLocationOnScreen(p1);
        view2.getLocationOnScreen(p2);
        int l1 = p1[0];
        int t1 = p1[1];
        int l2 = p2[0];
        int t2 = p2[1];
        if (l1 < w2 + l2 && l2 < w1 + l1 && t1 < h2 + t2 && t2 < h1 + t1) {
            return true;
        }
        return false;
    }
}

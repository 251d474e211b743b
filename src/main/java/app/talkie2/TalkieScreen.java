/*
 * Runs a screen as a per-frame state machine held in the inherited state field. onUpdate moves
 * through request (0), wait for ready (1), overlay-permission wait (2), service wait (3), a branch
 * on the service state (4), wait for a tap (5), active round (6), countdown (7) and retry (8).
 * onTouch and onMessage mostly set pressed flags, speakPressed, ready or widget modes that
 * onUpdate reads on a later frame. It talks to the rest of the app with integer messages on
 * game.uiHandler and the service handler. onDraw paints the widgets built in initButtons, and
 * onTick advances the timer and animates the radar dots.
 */
package app.talkie2;

import android.graphics.Canvas;
import android.os.Build;
import android.provider.Settings;
import android.view.MotionEvent;

import com.game.core.GameBean;
import com.game.window.TalkieService;
import config.Constants;
import engine.BaseScreen;
import engine.Paint2;
import engine.Scale;
import widget.Background;
import widget.Button;
import widget.ProgressBar;
import widget.Radar;
import widget.Timer;

public final class TalkieScreen extends BaseScreen {
    public Background background;
    public Timer timer;
    public Button startButton;
    public Button stopButton;
    public Button talkButton;
    public ProgressBar statusBar;
    public Radar radar;
    public ProgressBar progress;
    public Button buttonA;
    public Button buttonB;
    public Button buttonC;
    public Button buttonD;
    public Paint2 paint;
    public TalkieService talkieService;
    /**
     * Set by a tap anywhere or by message 9, but only read while in state 5.
     */
    public boolean speakPressed;
    /**
     * Set only by message 15. State 1 stays put until this is true.
     */
    public boolean ready;

    public TalkieScreen(GameBean game) {
        super(game);
    }

    @Override
    public final void initButtons() {
        // onUpdate, onDraw and onTouch dereference every widget without null checks, so this must
        // run before any of them.
        background = new Background(game, 0);
        background.setMode(0);

        timer = new Timer(game, 1);
        timer.setMode(3);

        startButton = new Button(game);
        startButton.setLayout(Constants.START_BUTTON_LAYOUT);
        startButton.setTouchArea(Constants.START_BUTTON_TOUCH_AREA);

        stopButton = new Button(game);
        stopButton.setLayout(Constants.STOP_BUTTON_LAYOUT);
        stopButton.setTouchArea(Constants.STOP_BUTTON_TOUCH_AREA);

        talkButton = new Button(game);
        talkButton.setLayout(Constants.TALK_BUTTON_LAYOUT);
        talkButton.setTouchArea(Constants.TALK_BUTTON_TOUCH_AREA);

        statusBar = new ProgressBar(game);

        radar = new Radar(game);
        radar.setLayout(Constants.RADAR_LAYOUT);

        progress = new ProgressBar(game);
        progress.setLayout(Constants.PROGRESS_LAYOUT);

        buttonA = new Button(game);
        buttonA.setLayout(Constants.BUTTON_A_LAYOUT);
        buttonA.setTouchArea(Constants.BUTTON_A_TOUCH_AREA);

        buttonB = new Button(game);
        buttonB.setLayout(Constants.BUTTON_B_LAYOUT);
        buttonB.setTouchArea(Constants.BUTTON_B_TOUCH_AREA);

        buttonC = new Button(game);
        buttonC.setLayout(Constants.BUTTON_C_LAYOUT);
        buttonC.setTouchArea(Constants.BUTTON_C_TOUCH_AREA);

        buttonD = new Button(game);
        buttonD.setLayout(Constants.BUTTON_D_LAYOUT);
        buttonD.setTouchArea(Constants.BUTTON_D_TOUCH_AREA);
    }

    @Override
    public final void onUpdate() {
        // Message 15 is sent once. The screen then idles in state 1 until onMessage(15) flips
        // ready.
        if (state == 0) {
            game.uiHandler.sendEmptyMessage(15);
            state = 1;
        } else if (state == 1 && ready) {
            // drawing over other apps must be allowed before connecting
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Below Android M there is no runtime overlay permission, so connect is called
                // straight away.
                if (Settings.canDrawOverlays(game.getApplicationContext())) {
                    connect();
                } else {
                    // Without the permission the start button is shown. In state 2, tapping it
                    // sends 12 while the permission is polled every frame.
                    startButton.setMode(5);
                    statusBar.setMode(3);
                    state = 2;
                }
            } else {
                connect();
            }
        } else if (state == 2) {
            if (startButton.pressed) {
                game.uiHandler.sendEmptyMessage(12);
                startButton.setPressed(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(game.getApplicationContext())) {
                    connect();
                }
            } else {
                connect();
            }
        } else if (state == 3) {
            // Polls game.service each frame. The early return keeps state 3 until the service
            // exists and reports state 1.
            talkieService = game.service;
            if (talkieService != null && talkieService.serviceState == 1) {
                // Reset before the thread starts so it begins from state 0.
                talkieService.audioTask.state = 0;
                talkieService.audioTask.recording = true;
                new Thread(talkieService.audioTask).start();
            } else {
                return;
            }
            state = 4;
        } else if (state == 4) {
            // Any service state other than 3, 2 or 5 leaves state 4 unchanged, so the check
            // repeats next frame.
            int serviceState = talkieService.serviceState;
            if (serviceState == 3) {
                setupRound();
            } else if (serviceState == 2) {
                radar.setMode(2);
                state = 5;
            } else if (serviceState == 5) {
                statusBar.setMode(6);
                radar.setMode(0);
                startButton.setMode(5);
                state = 8;
            }
        } else if (state == 5) {
            // speakPressed is set by onTouch or message 9. Either one starts the timer and moves
            // to state 7.
            if (speakPressed) {
                timer.setMode(1);
                state = 7;
            }
        } else if (state == 7) {
            // State 7 has no exit except this. onTick updates the timer each tick until its mode
            // reads 2, and then the service handler gets 1 and gameState becomes 2.
            if (timer.mode == 2) {
                if (talkieService != null && talkieService.handler != null) {
                    talkieService.handler.sendEmptyMessage(1);
                }
                game.gameState = 2;
            }
        } else if (state == 8) {
            // The network is looked for again every frame while waiting here; service state 3 can
            // still start a round from this state.
            talkieService.audioTask.playerManager.initBroadcast();
            if (talkieService.serviceState == 3) {
                setupRound();
            }
            if (startButton.pressed) {
                game.uiHandler.sendEmptyMessage(17);
                startButton.setPressed(false);
            }
        } else if (state == 6) {
            // The stop button takes priority over every other button in this state.
            if (stopButton.pressed) {
                game.service.handler.sendEmptyMessage(1);
                stopButton.setPressed(false);
                timer.setMode(1);
                state = 7;
            } else if (talkieService.serviceState != 4) {
                if (buttonA.pressed) {
                    game.uiHandler.sendEmptyMessage(6);
                    buttonA.setPressed(false);
                } else if (buttonB.pressed) {
                    game.uiHandler.sendEmptyMessage(7);
                    buttonB.setPressed(false);
                } else if (buttonC.pressed) {
                    game.uiHandler.sendEmptyMessage(20);
                    buttonC.setPressed(false);
                } else if (buttonD.pressed) {
                    game.uiHandler.sendEmptyMessage(8);
                    buttonD.setPressed(false);
                }
            } else {
                timer.setMode(1);
                state = 7;
            }
            // This runs after the branches above, so it can fire in the same frame that state
            // becomes 7.
            if (timer.mode == 2 && talkButton.pressed) {
                game.gameState = -4;
                talkButton.setPressed(false);
            }
        }
    }

    /**
     * Service state 3 skips the waiting UI and starts the round directly. Otherwise the radar
     * spinner is shown, 13 is sent, and state 3 waits for the service.
     */
    public final void connect() {
        talkieService = game.service;
        if (talkieService != null && talkieService.serviceState == 3) {
            setupRound();
        } else {
            statusBar.setMode(4);
            startButton.setMode(0);
            radar.setMode(1);
            game.uiHandler.sendEmptyMessage(13);
            state = 3;
        }
    }

    /**
     * Reached from connect, from state 4 or from state 8. It lays out the round UI and always ends
     * in state 6, where the button handling applies.
     */
    public final void setupRound() {
        radar.setMode(0);
        statusBar.setMode(5);
        startButton.setMode(0);
        stopButton.setMode(6);
        talkButton.setMode(7);
        progress.text = game.nickname;
        progress.setMode(2);
        // The same Paint2 object goes to paint and buttonB. paint.setColor in onMessage(7)
        // therefore also recolours buttonB.
        Paint2 p = new Paint2(game.teamIndex);
        paint = p;
        buttonB.paint = p;
        buttonA.setMode(2);
        buttonB.setMode(8);
        buttonC.setMode(10);
        buttonD.setMode(9);

        state = 6;
    }

    @Override
    public final void onMessage(int msg) {
        if (msg == 15) {
            ready = true;
        } else if (msg == 6) {
            talkieService.audioTask.playerManager.refreshProfile();
            progress.text = game.nickname;
        } else if (msg == 7) {
            talkieService.audioTask.playerManager.refreshProfile();
            paint.setColor(game.teamIndex);
        } else if (msg == 9) {
            if (state == 5) {
                speakPressed = true;
            } else {
                timer.setMode(1);
                state = 7;
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Later draws cover earlier ones. The radar layer goes over the buttons, and the timer is
        // drawn last on top of everything.
        background.draw(canvas);
        startButton.draw(canvas);
        stopButton.draw(canvas);
        talkButton.draw(canvas);
        statusBar.draw(canvas);
        progress.draw(canvas);
        buttonA.draw(canvas);
        buttonB.draw(canvas);
        buttonC.draw(canvas);
        buttonD.draw(canvas);
        // mode 1 draws the orbiting dots, mode 2 a framed box with text lines
        if (radar.mode == 1) {
            for (int i = 0; i < radar.points.length; i++) {
                // Each dot is offset from the radar origin and then scaled. With radar.x 100, a
                // point offset of 50 and scaleX 1.5, it is drawn at x 225 with radius 30.
                float x = radar.x + radar.points[i][0];
                float y = radar.y + radar.points[i][1];
                Paint2 dotPaint = radar.getPaint(Constants.RADAR_DOT_PAINTS[i]);
                Scale scale = radar.scale;
                canvas.save();
                canvas.drawCircle(x * scale.scaleX, y * scale.scaleY, scale.scaleX * 20.0F, dotPaint);
                canvas.restore();
            }
        } else if (radar.mode == 2) {
            // Draws a 300 by 200 box at the radar origin and then each entry of MESSAGE_LINES at
            // its matching entry in MESSAGE_LINE_POSITIONS. The two arrays must be the same
            // length.
            radar.drawBox(canvas, radar.x, radar.y, 300, 200, radar.getPaint(6));
            for (int i = 0; i < Constants.MESSAGE_LINES.length; i++) {
                int[] position = Constants.MESSAGE_LINE_POSITIONS[i];
                radar.drawText(canvas, Constants.MESSAGE_LINES[i], position[0], position[1], radar.getPaint(7));
            }
        }
        timer.draw(canvas);
    }

    @Override
    public final void onTouch(float touchX, float touchY, MotionEvent motionEvent) {
        // Casting truncates toward zero, so 12.9 becomes 12 before the hit tests.
        int x = (int) touchX;
        int y = (int) touchY;
        if (state == 2) {
            if (startButton.contains(x, y)) {
                if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN) && !startButton.pressed) {
                    startButton.setPressed(true);
                }
            }
        } else if (state == 5) {
            // In state 5, a press anywhere on the screen counts, not only on a button.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                speakPressed = true;
            }
        } else if (state == 6) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (stopButton.contains(x, y) && !stopButton.pressed) {
                    stopButton.setPressed(true);
                } else if (talkButton.contains(x, y) && !talkButton.pressed) {
                    game.uiHandler.sendEmptyMessage(5);
                    timer.setMode(1);
                    talkButton.setPressed(true);
                } else {
                    // Checked in A, B, C, D order, so where touch areas overlap only the first
                    // match is pressed.
                    Button b = null;
                    if (buttonA.contains(x, y)) {
                        b = buttonA;
                    } else if (buttonB.contains(x, y)) {
                        b = buttonB;
                    } else if (buttonC.contains(x, y)) {
                        b = buttonC;
                    } else if (buttonD.contains(x, y)) {
                        b = buttonD;
                    }
                    if (b != null) {
                        b.setPressed(true);
                    }
                }
            }
        } else if (state == 8) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (startButton.contains(x, y) && !startButton.pressed) {
                    startButton.setPressed(true);
                }
            }
        }
    }

    @Override
    public final void onPause() {
        // Pausing in any state except 7 sends 9 to the UI handler.
        if (state != 7) {
            game.uiHandler.sendEmptyMessage(9);
        }
    }

    @Override
    public final void onTick(long timeStep) {
        timer.update(timeStep);
        if (radar.mode == 1) {
            // The angle grows by a fixed 0.04 per tick, whatever timeStep is.
            radar.angle += 0.04F;
            for (int i = 0; i < radar.points.length; i++) {
                // Each dot sits on a circle of radius RADAR_ORBIT[2] centred at RADAR_ORBIT[0],
                // RADAR_ORBIT[1], shifted by spacing times its index. For example, with centre (0,
                // 0), radius 100 and an angle of 0, dot 0 lands at (100, 0). The int cast
                // truncates the offsets.
                radar.points[i][0] = Constants.RADAR_ORBIT[0] + (int) (Constants.RADAR_ORBIT[2] * Math.cos(radar.angle + radar.spacing * i));
                radar.points[i][1] = Constants.RADAR_ORBIT[1] + (int) (Constants.RADAR_ORBIT[2] * Math.sin(radar.spacing * i + radar.angle));
            }
        }
    }
}

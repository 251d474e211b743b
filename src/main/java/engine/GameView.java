/*
 * Drives the current screen as a continuous render loop. Each frame measures the time since the
 * last one, clears to a fixed background before the screen draws, and invalidates itself to
 * schedule the next frame. Touches are converted from pixels to layout units before they reach the
 * screen.
 */
package engine;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.game.core.GameBean;

/**
 * The engine's view: every draw is one frame (onTick, onUpdate, then gameState, then onDraw) and
 * asks for the next. gameState 2 finishes the activity, -4 moves its task to the back.
 */
public final class GameView extends View {
    private final Activity activity;
    private final GameBean game;
    private final BaseScreen screen;
    private long lastFrame;

    public GameView(Activity activity, GameBean game, BaseScreen screen) {
        super(activity);
        this.activity = activity;
        this.game = game;
        this.screen = screen;
        screen.initButtons();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Replaces the display size set in GameBean.onCreate with the view's actual size, so
        // layout units fill the view.
        game.screenMetrics.setSize(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // lastFrame starts at 0, so the first frame ticks by 0 instead of the whole uptime.
        screen.onTick(lastFrame == 0 ? 0 : now - lastFrame);
        lastFrame = now;
        screen.onUpdate();
        if (game.gameState == 2) {
            // Reset before acting so the request is handled only once. After finish no further
            // frame is requested.
            game.gameState = 0;
            activity.finish();
            return;
        }
        if (game.gameState == -4) {
            game.gameState = 0;
            activity.moveTaskToBack(true);
        }
        canvas.drawColor(0xFF263238);
        screen.onDraw(canvas);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Scale scale = game.screenMetrics;
        // Example: on a 1080-wide view scaleX is 1.5, so a touch at pixel 540 arrives as 360.
        screen.onTouch(event.getX() / scale.scaleX, event.getY() / scale.scaleY, event);
        return true;
    }
}

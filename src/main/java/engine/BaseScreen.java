/*
 * The contract between the engine and a screen. GameView calls initButtons once when it is built,
 * GameBean forwards handler codes to onMessage, and the activity forwards onPause.
 */
package engine;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

/** A screen run by GameView: onTick and onUpdate then onDraw each frame; touches come in layout units. */
public abstract class BaseScreen {
    public final GameBean game;
    public int state;

    public BaseScreen(GameBean game) {
        this.game = game;
    }

    public abstract void initButtons();

    public abstract void onUpdate();

    public abstract void onMessage(int msg);

    public abstract void onDraw(Canvas canvas);

    public abstract void onTouch(float touchX, float touchY, MotionEvent motionEvent);

    public abstract void onPause();

    /**
     * timeStep is the milliseconds since the previous frame, and 0 on the first frame.
     */
    public abstract void onTick(long timeStep);
}

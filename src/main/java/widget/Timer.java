/*
 * Drives the fade by time. setMode starts a phase at zero, update adds each frame's step and ends
 * the phase once FADE_MS is reached, and draw maps the elapsed time to the cover's alpha.
 */
package widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.game.core.GameBean;

import config.Constants;

/**
 * Fades a full-screen cover (its image): mode 3 fades in from the cover and then hides (mode 0),
 * mode 1 fades out to the cover and then reports mode 2, which draws nothing.
 */
public final class Timer {
    public final GameBean game;
    public final int image;
    public int mode;
    public long elapsed;

    public Timer(GameBean game, int image) {
        this.game = game;
        this.image = image;
    }

    public final void setMode(int mode) {
        this.mode = mode;
        elapsed = 0;
    }

    public final void update(long timeStep) {
        if (mode == 1 || mode == 3) {
            elapsed += timeStep;
            if (elapsed >= Constants.FADE_MS) {
                // The switch happens on the update that reaches FADE_MS, so elapsed can overshoot
                // by up to one step.
                mode = mode == 1 ? 2 : 0;
            }
        }
    }

    public final void draw(Canvas canvas) {
        if (mode != 1 && mode != 3) {
            return;
        }
        // Long arithmetic, truncated: with FADE_MS 500 and elapsed 250 this is 127, so mode 1
        // draws alpha 127 and mode 3 draws 128; the min keeps it within 0 to 255.
        int alpha = (int) (255 * Math.min(elapsed, Constants.FADE_MS) / Constants.FADE_MS);
        Drawable cover = game.cache.getDrawable(image);
        cover.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        cover.setAlpha(mode == 1 ? alpha : 255 - alpha);
        cover.draw(canvas);
    }
}

/*
 * Draws one cached drawable over the whole canvas whenever its mode is non-zero. The drawable is
 * fetched from game.cache by image id on every draw and is not held here.
 */
package widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.game.core.GameBean;

/** Its image stretched over the whole screen; mode 0 hides it. */
public final class Background {
    public final GameBean game;
    public final int image;
    public int mode;

    public Background(GameBean game, int image) {
        this.game = game;
        this.image = image;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void draw(Canvas canvas) {
        if (mode == 0) {
            return;
        }
        Drawable drawable = game.cache.getDrawable(image);
        // Bounds are reset on every draw, so the image follows any change in canvas size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
    }
}

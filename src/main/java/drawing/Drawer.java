/*
 * Base class for drawers. Subclasses draw according to state at x, y, using the shared ImageCache
 * and the two abstract drawing primitives. state is set by callers and read at draw time.
 */
package drawing;

import android.graphics.Canvas;

import com.game.core.GameBean;

import engine.ImageCache;
import engine.Paint2;

/** Draws a window's content by state at x, y, with the numbered images of GameBean.cache. */
public abstract class Drawer {
    public final ImageCache images;
    public int state;
    public int x;
    public int y;

    public Drawer(GameBean bean) {
        // Takes the cache from GameBean at construction, so bean.cache must already exist.
        // GameBean.onCreate builds it.
        this.images = bean.cache;
    }

    public void setState(int state) {
        this.state = state;
    }

    public abstract void drawImage(Canvas canvas, int imageId, int left, int top);

    public abstract void drawRoundRect(Canvas canvas, int left, int top, int right, int bottom, Paint2 paint2);
}

/*
 * Gives its screen drawing tools and state instead of drawing itself. The screen reads mode, x, y,
 * points, angle and spacing, gets cached paints from getPaint, and draws through drawBox and
 * drawText. Both convert layout units with the Scale held here.
 */
package widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import com.game.core.GameBean;

import config.Constants;
import engine.Paint2;
import engine.Scale;

/**
 * Drawn by its screen: mode 1 orbiting dots (points, offsets from x and y), mode 2 a message box;
 * mode 0 hides it.
 */
public final class Radar {
    public final GameBean game;
    /**
     * Captured once at construction; Button and ProgressBar instead read game.screenMetrics on
     * each draw.
     */
    public final Scale scale;
    public int mode;
    public int x;
    public int y;
    /**
     * One x,y pair for each dot paint.
     */
    public final int[][] points = new int[Constants.RADAR_DOT_PAINTS.length][2];
    public float angle;
    /**
     * Even spacing round a circle: with 4 dot paints this is π/2, a quarter turn per dot.
     */
    public final float spacing = (float) (2 * Math.PI / points.length);
    private final SparseArray<Paint2> paints = new SparseArray<>();

    public Radar(GameBean game) {
        this.game = game;
        this.scale = game.screenMetrics;
    }

    public final void setLayout(int[] layout) {
        // Only the first two layout entries are read.
        x = layout[0];
        y = layout[1];
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final Paint2 getPaint(int index) {
        // Paints are created on first request and then reused, so repeated draws allocate none and
        // any setting made on a paint persists.
        Paint2 paint = paints.get(index);
        if (paint == null) {
            paint = new Paint2(index);
            paints.put(index, paint);
        }
        return paint;
    }

    public final void drawBox(Canvas canvas, int left, int top, int width, int height, Paint2 paint) {
        canvas.drawRoundRect(scale.toPixels(paint.rect, left, top, width, height), scale.cornerRadius, scale.cornerRadius, paint);
    }

    /** Draws text centred on x, with its baseline at y, both in layout units. */
    public final void drawText(Canvas canvas, String text, int textX, int textY, Paint2 paint) {
        // The passed paint is changed in place, so its alignment and size stay set for later uses.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Constants.TEXT_SIZE * scale.scaleY);
        canvas.drawText(text, textX * scale.scaleX, textY * scale.scaleY, paint);
    }
}

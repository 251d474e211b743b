/*
 * Holds the conversion factors from the 720 x 1280 layout to view pixels, updated by setSize. x
 * and y scale separately, so the design stretches to the view's aspect ratio.
 */
package engine;

import android.graphics.RectF;

/** Maps layout units of a fixed WIDTH x HEIGHT design to pixels of the current view. */
public final class Scale {
    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    /** Corner radius in pixels for rounded boxes. */
    public float cornerRadius = 16.0F;

    public final void setSize(int width, int height) {
        scaleX = width / (float) WIDTH;
        scaleY = height / (float) HEIGHT;
        // The radius follows the horizontal scale only: 16 on a 720-wide view and 24 on a
        // 1080-wide one.
        cornerRadius = 16.0F * scaleX;
    }

    /** Sets rect to the layout box x, y, width, height in pixels. */
    public final RectF toPixels(RectF rect, int x, int y, int width, int height) {
        // Fills and returns the caller's rect, so no object is allocated per call.
        rect.set(x * scaleX, y * scaleY, (x + width) * scaleX, (y + height) * scaleY);
        return rect;
    }
}

/*
 * Keeps a button's state, which its screen sets: layout, touch area, mode and pressed. contains
 * answers hit tests and draw paints the button. layout and touchArea are four-int arrays of left,
 * top, width and height; layout goes through game.screenMetrics to pixels. Both must be set before
 * draw or contains reads them.
 */
package widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.game.core.GameBean;

import config.Constants;
import engine.Paint2;
import engine.Scale;

/** A rounded box with the word of its mode (Constants.BUTTON_WORDS); mode 0 hides it. */
public final class Button {
    public final GameBean game;
    public int[] layout;
    public int[] touchArea;
    public int mode;
    public boolean pressed;
    /**
     * Public and replaceable so the screen can recolour the button; pressedPaint takes its place
     * while pressed is true.
     */
    public Paint2 paint = new Paint2(Constants.BUTTON_PAINT);
    private final Paint2 pressedPaint = new Paint2(Constants.PRESSED_PAINT);
    private final Paint2 textPaint = new Paint2(Constants.TEXT_PAINT);

    public Button(GameBean game) {
        this.game = game;
        // Centre alignment makes the x passed to drawText the text's midpoint.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setLayout(int[] layout) {
        this.layout = layout;
    }

    public final void setTouchArea(int[] touchArea) {
        this.touchArea = touchArea;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public final boolean contains(int x, int y) {
        // Half-open test: touchArea {10, 20, 100, 40} accepts x from 10 to 109 and y from 20 to
        // 59.
        return x >= touchArea[0] && x < touchArea[0] + touchArea[2] && y >= touchArea[1] && y < touchArea[1] + touchArea[3];
    }

    public final void draw(Canvas canvas) {
        if (mode == 0) {
            return;
        }
        Scale scale = game.screenMetrics;
        Paint2 box = pressed ? pressedPaint : paint;
        // box.rect is handed to toPixels, and the word below is centred on that same rect.
        canvas.drawRoundRect(scale.toPixels(box.rect, layout[0], layout[1], layout[2], layout[3]),
                scale.cornerRadius, scale.cornerRadius, box);
        textPaint.setTextSize(Constants.TEXT_SIZE * scale.scaleY);
        // mode also indexes BUTTON_WORDS, so it must be in range; adding a third of the text size
        // to the centre y lowers the baseline so the glyphs sit near the box's middle.
        canvas.drawText(Constants.BUTTON_WORDS[mode], box.rect.centerX(),
                box.rect.centerY() + textPaint.getTextSize() / 3, textPaint);
    }
}

/*
 * Holds a status line's mode, optional text and layout, and draws a rounded box with centred text
 * scaled by game.screenMetrics. The layout is STATUS_BAR_LAYOUT until setLayout replaces it.
 */
package widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.game.core.GameBean;

import config.Constants;
import engine.Paint2;
import engine.Scale;

/** A status line: the word of its mode (Constants.STATUS_WORDS), or text in mode 2; mode 0 hides it. */
public final class ProgressBar {
    public final GameBean game;
    public int[] layout = Constants.STATUS_BAR_LAYOUT;
    public int mode;
    public String text;
    private final Paint2 boxPaint = new Paint2(Constants.BOX_PAINT);
    private final Paint2 textPaint = new Paint2(Constants.TEXT_PAINT);

    public ProgressBar(GameBean game) {
        this.game = game;
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setLayout(int[] layout) {
        this.layout = layout;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void draw(Canvas canvas) {
        // The word is picked before the mode check, so STATUS_WORDS is indexed even in mode 0 and
        // must cover every mode used except 2.
        String word = mode == 2 ? text : Constants.STATUS_WORDS[mode];
        // In mode 2 a null text also hides the bar.
        if (mode == 0 || word == null) {
            return;
        }
        Scale scale = game.screenMetrics;
        canvas.drawRoundRect(scale.toPixels(boxPaint.rect, layout[0], layout[1], layout[2], layout[3]),
                scale.cornerRadius, scale.cornerRadius, boxPaint);
        textPaint.setTextSize(Constants.TEXT_SIZE * scale.scaleY);
        // The baseline drops by a third of the text size so the text sits near the box's vertical
        // centre.
        canvas.drawText(word, boxPaint.rect.centerX(), boxPaint.rect.centerY() + textPaint.getTextSize() / 3, textPaint);
    }
}

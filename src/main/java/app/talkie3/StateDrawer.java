/*
 * Draws a status indicator at the inherited x and y for the current state. Most states draw one
 * image at its intrinsic size. State 4 draws a rounded box with centered topText, and state 5
 * draws an image with bottomText in its lower part. The paints, itemWidth, itemHeight and
 * centerOffset are public, and only states 4 and 5 read them.
 */
package app.talkie3;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.game.core.GameBean;

import drawing.Drawer;
import engine.Paint2;

public final class StateDrawer extends Drawer {
    public final float cornerRadius;
    public String topText;
    public String bottomText;
    public Paint2 boxPaint;
    public Paint labelPaint;
    public Paint textPaint;
    public int itemWidth;
    public int itemHeight;
    /**
     * Added to y when the paint is centre-aligned, shifting text off its baseline; drawText reads
     * it.
     */
    public float centerOffset ;

    public StateDrawer(GameBean bean) {
        super(bean);
        cornerRadius = bean.screenMetrics.cornerRadius;
    }

    @Override
    public final void drawImage(Canvas canvas, int imageId, int left, int top) {
        // The drawable is drawn at its intrinsic size, with its top-left corner at left and top.
        Drawable drawable = images.getDrawable(imageId);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        canvas.save();
        drawable.setBounds(left, top, intrinsicWidth + left, intrinsicHeight + top);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public final void drawRoundRect(Canvas canvas, int left, int top, int right, int bottom, Paint2 paint2) {
        float radius;
        paint2.rect.set((float) left, (float) top, (float) right, (float) bottom);
        // the corner radius never exceeds the smaller side
        if (right - left > bottom - top) {
            // Example: a box 300 wide and 80 high with cornerRadius 100 gives radius 80.
            if (this.cornerRadius > ((float) (bottom - top))) {
                radius = (float) (bottom - top);
            } else {
                radius = this.cornerRadius;
            }
        } else if (this.cornerRadius > ((float) (right - left))) {
            radius = (float) (right - left);
        } else {
            radius = this.cornerRadius;
        }
        canvas.save();
        canvas.drawRoundRect(paint2.rect, radius, radius, paint2);
        canvas.restore();
    }

    public final void drawText(Canvas canvas, String str, int x, int y, Paint paint) {
        float drawY;
        // A null string or paint is logged and skipped rather than drawn.
        if (str == null) {
            Log.v("TEST", "drawText == null");
        } else if (paint == null) {
            Log.v("TEST", "paint==null");
        } else {
            if (paint.getTextAlign() == Paint.Align.CENTER) {
                drawY = ((float) y) + this.centerOffset;
            } else {
                drawY = (float) y;
            }
            canvas.save();
            canvas.drawText(str, (float) x, drawY, paint);
            canvas.restore();
        }
    }

    public final void drawState(Canvas canvas) {
        int left;
        int top;
        int imageId;
        if (this.state == 1) {
            left = this.x;
            top = this.y;
            imageId = 13;
        } else if (this.state == 2) {
            left = this.x;
            top = this.y;
            imageId = 15;
        } else if (this.state == 3) {
            left = this.x;
            top = this.y;
            imageId = 17;
        } else if (this.state == 4) {
            // boxPaint must be set before state 4 is drawn, since drawRoundRect writes into its
            // rect.
            drawRoundRect(canvas,this.x,this.y,this.x+itemWidth,this.y+itemHeight,boxPaint);
            drawText(canvas,topText,(this.x+(itemWidth/2)),(this.y+(itemHeight/2)),labelPaint);
            // Drawn twice at the same point, first with labelPaint and then with textPaint, so
            // textPaint ends up on top.
            drawText(canvas,topText,(this.x+(itemWidth/2)),(this.y+(itemHeight/2)),textPaint);
            return;
        } else if (this.state == 6) {
            left = this.x;
            top = this.y;
            imageId = 16;
        } else if (this.state == 5) {
            drawImage(canvas, 14, this.x, this.y);
            // The text sits three quarters of the way down the box, for example at y + 150 for
            // itemHeight 200.
            int textY = this.y + (itemHeight * 3) / 4;
            drawText(canvas, bottomText, this.x + (itemWidth / 2), textY, this.labelPaint);
            drawText(canvas, bottomText, this.x + (itemWidth / 2), textY, this.textPaint);
            return;
        } else if (this.state == 8) {
            left = this.x;
            top = this.y;
            imageId = 32;
        } else if (this.state != 9) {
            return;
        } else {
            left = this.x;
            top = this.y;
            imageId = 33;
        }
        drawImage(canvas, imageId, left, top);
    }
}

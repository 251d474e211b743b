/*
 * An anti-aliased Paint whose setColor takes a palette index, including the call made from the
 * constructor.
 */
package engine;

import android.graphics.Paint;
import android.graphics.RectF;

import config.Constants;

/** A paint whose colour is an index into Constants.PALETTE; rect is scratch space for shapes. */
public class Paint2 extends Paint {
    public final RectF rect = new RectF();

    public Paint2(int index) {
        super(Paint.ANTI_ALIAS_FLAG);
        setColor(index);
    }

    /** Takes a palette index, not a colour. */
    @Override
    public void setColor(int index) {
        // floorMod keeps negative indexes in range: with 10 colours, -1 picks 9 and 12 picks 2.
        super.setColor(Constants.PALETTE[Math.floorMod(index, Constants.PALETTE.length)]);
    }
}

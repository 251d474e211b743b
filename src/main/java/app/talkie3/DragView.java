/*
 * Animates a floating window. Each onDraw moves its WindowManager layout by one step, snaps it to
 * the target once it is within a step, draws the drawer's current state and requests another
 * frame. The frame after it lands removes the view. drawer, the steps and the target must be set
 * before the first draw.
 */
package app.talkie3;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import com.game.core.GameBean;
import com.game.window.TalkieService;

/** The new-player badge: moves by stepX, stepY each frame to targetX, targetY, then removes its window. */
public final class DragView extends View {
    public final GameBean game;
    public final TalkieService service;
    public StateDrawer drawer;
    public int stepX;
    public int stepY;
    public int targetX;
    public int targetY;
    public int subState;

    public DragView(Context context, GameBean gameBean, TalkieService talkieService) {
        super(context);
        this.game = gameBean;
        this.service = talkieService;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Removal happens on the draw after landing, so the final position is drawn once. After
        // removal invalidate is not called again.
        if (subState == 1) {
            service.windowManager.removeView(this);
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        params.x += stepX;
        params.y += stepY;
        // Snaps when within one step on both axes. Example: x is 105 after moving, the target is
        // 100 and stepX is 15, so 5 ≤ 15 and x becomes 100. On an axis with step 0 this holds only
        // when the value already equals the target.
        if (Math.abs(targetX - params.x) <= Math.abs(stepX) && Math.abs(targetY - params.y) <= Math.abs(stepY)) {
            params.x = targetX;
            params.y = targetY;
            subState = 1;
        }
        service.windowManager.updateViewLayout(this, params);
        drawer.drawState(canvas);
        invalidate();
    }
}

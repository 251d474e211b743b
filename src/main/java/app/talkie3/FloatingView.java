/*
 * Handles touches for the two draggable floating windows, each of which redraws its icon
 * continuously. A touch counts as a tap unless its total movement passes DRAG_SLOP. On release, a
 * drag is judged by overlap to decide whether the window goes away or stays. The params being
 * moved are the service's shared LayoutState objects, so positions persist there between drags.
 */
package app.talkie3;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.game.core.GameBean;
import com.game.window.TalkieService;

/**
 * Kind 1 is the bubble (a tap sends service 4), kind 0 the play overlay (a tap sends 11). A drag
 * moves the window and slides the toolbar in; dropped on it the bubble stops the service (1) and
 * the overlay is removed (16), dropped elsewhere the toolbar leaves (subState 3).
 */
public final class FloatingView extends View {
    /** Pixels a touch may move before it is a drag. */
    private static final int DRAG_SLOP = 10;
    public final GameBean game;
    public final TalkieService service;
    public final int kind;
    public final StateDrawer icon;
    public int state;
    /**
     * Raw screen position at ACTION_DOWN. Moves are measured from here rather than from the
     * previous event, so rounding errors do not build up.
     */
    private float downX;
    private float downY;
    /**
     * Window position at ACTION_DOWN, the base that dx and dy are applied to.
     */
    private int startX;
    private int startY;
    private boolean dragging;
    /**
     * Icon state saved when a drag starts and restored on release, since a bubble shows state 3
     * while it is dragged.
     */
    private int iconState;

    public FloatingView(Context context, GameBean gameBean, TalkieService talkieService, int kind) {
        super(context);
        this.game = gameBean;
        this.service = talkieService;
        this.kind = kind;
        this.icon = new StateDrawer(gameBean);
        icon.setState(kind == 1 ? 1 : 6);
        state = 1;
    }

    private WindowManager.LayoutParams params() {
        // Returns the shared LayoutState object itself, so editing it changes the stored position
        // of that window.
        return kind == 1 ? service.layoutState.bubbleParams : service.layoutState.overlayParams;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        icon.drawState(canvas);
        // Invalidating on every draw keeps the icon redrawing for as long as the view is attached.
        invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        WindowManager.LayoutParams params = params();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the view itself moves during the drag, which
                // would shift coordinates taken relative to the view.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Uses Manhattan distance: dx 6 with dy 5 gives 11 > 10 and starts a drag, while
                // dx 7 with dy 3 does not. Once a drag starts it holds even if the finger comes
                // back.
                if (!dragging && Math.abs(dx) + Math.abs(dy) > DRAG_SLOP) {
                    dragging = true;
                    iconState = icon.state;
                    if (kind == 1) {
                        icon.setState(3);
                    }
                    service.showToolbar();
                }
                if (dragging) {
                    // Both windows are anchored to the right edge, so x grows leftwards.
                    params.x = startX - (int) dx;
                    params.y = startY + (int) dy;
                    service.windowManager.updateViewLayout(this, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    service.handler.sendEmptyMessage(kind == 1 ? 4 : 11);
                    break;
                }
                // Restored before the drop is judged, whether the window is then removed or stays.
                icon.setState(iconState);
                // Kind 1 uses the bubble's overlap check and kind 0 the record check, both against
                // the final dragged position.
                if (kind == 1 ? service.isBubbleOverlapping() : service.isRecordOverlapping()) {
                    service.handler.sendEmptyMessage(kind == 1 ? 1 : 16);
                } else {
                    service.toolbarView.setSubState(3);
                }
                break;
            default:
                break;
        }
        // Consumes every event, so the view keeps receiving the MOVE and UP events of the gesture.
        return true;
    }
}

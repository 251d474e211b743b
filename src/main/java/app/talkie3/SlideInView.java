/*
 * Animates the toolbar window sliding down by one step per draw. The first draw sets targetY to a
 * fifth of the screen height and step to a third of that. Later draws move toolbarParams.y by step
 * until it reaches targetY, and subState 3 makes the service remove the toolbar view. For example,
 * a screen height of 1920 gives targetY 384 and step 128, so from y 0 the window arrives in three
 * frames.
 */
package app.talkie3;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import com.game.core.GameBean;
import com.game.window.TalkieService;

public final class SlideInView extends View {
    public final WindowManager windowManager;
    public final StateDrawer drawer;
    public final LayoutState windowState;
    public final TalkieService service;
    public int subState;
    public int targetY;
    public int step;
    public SlideInView(Context context, GameBean gameBean, TalkieService talkieService) {
        super(context);
        this.service = talkieService;
        this.windowState = talkieService.layoutState;
        this.windowManager = talkieService.windowManager;
        this.drawer = new StateDrawer(gameBean);
        drawer.setState(2);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        WindowManager.LayoutParams params;
        if(subState==0){
            targetY = windowState.screenHeight/5;
            step = targetY/3;
            subState=1;
        }
        else if(subState==1){
            params =windowState.toolbarParams;
            params.y+=step;
            // Clamped so an overshoot stops exactly at targetY; subState 2 then keeps the window
            // still.
            if(params.y>=targetY){
                params.y=targetY;
                subState = 2;
            }
            windowManager.updateViewLayout(this, params);

        }
        else if(subState==3){
            this.service.removeToolbarView();
        }
        drawer.drawState(canvas);
        invalidate();
    }

    public StateDrawer getDrawer() {
        return drawer;
    }

    public int getSubState() {
        return subState;
    }

    public void setSubState(int mSubState) {
        this.subState = mSubState;
    }
}

/*
 * Maps a click to a message chosen by the kind fixed at construction. Kind 0 sends 8 to the
 * service handler. Kind 1 sends 14 to the game's UI handler and dismisses the service dialog.
 * Other kinds send 9 or 10 depending on audioTask.recordState.
 */
package app.talkie3;

import android.view.View;

import com.game.window.TalkieService;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final TalkieService service;

    public ActionClickListener(TalkieService service,int kind) {
        this.kind = kind;
        this.service = service ;
    }

    @Override
    public final void onClick(View view) {
        switch (kind){
            case 0:
                service.handler.sendEmptyMessage(8);
                break;
            default:
                // Any recordState other than 0 or 1 sends nothing.
                if(service.audioTask.recordState==0)
                    service.handler.sendEmptyMessage(9);
                else if(service.audioTask.recordState ==1)
                    service.handler.sendEmptyMessage(10);
                break;
            // Kind 1 still matches here even though default is written above it, because the order
            // of switch labels does not matter.
            case 1:
                service.gameBean.uiHandler.sendEmptyMessage(14);
                service.dialog.dismiss();
                break;
        }
    }
}

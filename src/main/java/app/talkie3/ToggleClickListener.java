package app.talkie3;

import android.view.View;
import android.widget.ImageButton;

import com.game.wifitalkie2.R;
import com.game.window.TalkieService;

/**
 * kind 0 switches errorCount, kind 1 switches captureMode, and any other kind switches
 * channelCount. Each flips between 0 and 1 and then sets the matching icon. Values other than 0 or
 * 1 leave both state and icon unchanged.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final TalkieService service;
    public final ImageButton button ;

    public ToggleClickListener(TalkieService service,ImageButton button,int kind) {
        this.kind = kind;
        this.service = service;
        this.button= button;
    }

    @Override
    public final void onClick(View view) {
        switch (kind){
            case 0:
                // 0 sends message 7, 1 sends message 6.
                if(service.appState.errorCount==0){
                    service.handler.sendEmptyMessage(7);
                    service.appState.errorCount=1;
                }
                else if(service.appState.errorCount==1) {
                    service.handler.sendEmptyMessage(6);
                    service.appState.errorCount=0;
                }
                if(service.appState.errorCount==0)
                    button.setImageResource(R.drawable.speaker_on);
                else if(service.appState.errorCount==1)
                    button.setImageResource(R.drawable.speaker_off);
                break;
            case 1:
                if(service.appState.captureMode==1) {
                    service.appState.captureMode=0;
                    // Both directions set restartRequested, so every switch asks for a restart.
                    service.appState.restartRequested =true;
                }
                else if(service.appState.captureMode==0) {
                    service.appState.captureMode =1;
                    service.appState.restartRequested =true;
                }
                if (  service.appState.captureMode==0)
                    button.setImageResource(R.drawable.voice_talk);
                else if ( service.appState.captureMode==1)
                    button.setImageResource(R.drawable.voice_mic);
                break;
            default:
                if(service.appState.channelCount==0) {
                    service.appState.channelCount=1;
                }
                else if(service.appState.channelCount ==1) {
                    service.appState.channelCount=0;
                }
                if( service.appState.channelCount==0)
                    button.setImageResource(R.drawable.ear_on);
                else if( service.appState.channelCount==1)
                    button.setImageResource(R.drawable.ear_off);
                break;

        }
    }
}

/*
 * Each click flips one on/off field of the service's audio task, picked by the kind fixed at
 * construction, and then shows the icon for the new value. Besides flipping its field, the speaker
 * toggle sends a message to the service handler, and the capture toggle raises restartRequested.
 * The ear toggle changes only its field.
 */
package app.talkie3;

import android.view.View;
import android.widget.ImageButton;

import com.game.wifitalkie2.R;
import com.game.window.TalkieService;

/**
 * kind 0 switches speakerOff, kind 1 switches captureMode, and any other kind switches
 * earMuted. Each flips between 0 and 1 and then sets the matching icon. Values other than 0 or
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
                // Turning the speaker off sends 7, and turning it back on sends 6; the message
                // goes out before the field changes.
                if(service.audioTask.speakerOff==0){
                    service.handler.sendEmptyMessage(7);
                    service.audioTask.speakerOff=1;
                }
                else if(service.audioTask.speakerOff==1) {
                    service.handler.sendEmptyMessage(6);
                    service.audioTask.speakerOff=0;
                }
                // The icon follows the value after the flip, for example speaker_off once
                // speakerOff has become 1.
                if(service.audioTask.speakerOff==0)
                    button.setImageResource(R.drawable.speaker_on);
                else if(service.audioTask.speakerOff==1)
                    button.setImageResource(R.drawable.speaker_off);
                break;
            case 1:
                // Either direction also sets restartRequested to true; nothing here clears it.
                if(service.audioTask.captureMode==1) {
                    service.audioTask.captureMode=0;
                    service.audioTask.restartRequested =true;
                }
                else if(service.audioTask.captureMode==0) {
                    service.audioTask.captureMode =1;
                    service.audioTask.restartRequested =true;
                }
                if (  service.audioTask.captureMode==0)
                    button.setImageResource(R.drawable.voice_talk);
                else if ( service.audioTask.captureMode==1)
                    button.setImageResource(R.drawable.voice_mic);
                break;
            default:
                // No message is sent for this toggle; only the field and the icon change.
                if(service.audioTask.earMuted==0) {
                    service.audioTask.earMuted=1;
                }
                else if(service.audioTask.earMuted ==1) {
                    service.audioTask.earMuted=0;
                }
                if( service.audioTask.earMuted==0)
                    button.setImageResource(R.drawable.ear_on);
                else if( service.audioTask.earMuted==1)
                    button.setImageResource(R.drawable.ear_off);
                break;

        }
    }
}

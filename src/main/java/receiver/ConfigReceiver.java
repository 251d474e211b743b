/*
 * Forwards a broadcast to TalkieService: onReceive ignores the context and the intent's contents
 * and always calls updateScreenSize, so every broadcast it is registered for triggers a recompute.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.game.window.TalkieService;

/** Tells the service that the configuration, and so maybe the screen size, changed. */
public final class ConfigReceiver extends BroadcastReceiver {
    public final int kind;
    public final TalkieService service;

    public ConfigReceiver(int kind, TalkieService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        service.updateScreenSize();
    }
}

/*
 * Dispatches on kind. For kind 7 it turns the running thread into a looper thread and gives the
 * PlayerManager a Handler on it, built from the given callback, so messages sent to that handler
 * run on this thread. Any other kind returns at once.
 */
package app.talkie;

import android.os.Handler;
import android.os.Looper;

/** One Runnable for jobs chosen by kind; kind 7 runs the PlayerManager's handler thread. */
public final class LooperTask implements Runnable {
    public final int kind;
    public final Object arg0;
    public final Object arg1;

    public LooperTask(int kind, Object value0, Object value1) {
        this.kind = kind;
        this.arg0 = value0;
        this.arg1 = value1;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7:
                // Gives the manager a handler on this thread, broadcasts the profile once and loops
                // until the service quits the looper.
                Looper.prepare();
                // Must come after Looper.prepare, because myLooper is null on a thread without a
                // looper. arg0 must be a PlayerManager and arg1 a Handler.Callback, or the casts
                // throw.
                PlayerManager playerManager = (PlayerManager) arg0;
                playerManager.handler = new Handler(Looper.myLooper(), (Handler.Callback) arg1);
                // Queued before loop starts, so message 1 is the first one the callback handles.
                playerManager.handler.sendEmptyMessage(1);
                Looper.loop();
                return;
            default:
                return;
        }
    }
}

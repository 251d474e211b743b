/*
 * Supplies the PendingIntent immutable flag on API 23 and later, and zero on older releases that
 * lack it.
 */
package binder;

import android.app.PendingIntent;
import android.os.Build;

public abstract class PendingIntentFlags {
    public static final int PENDING_INTENT_IMMUTABLE_FLAG = getImmutableFlagValue();

    private static int getImmutableFlagValue() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }
}

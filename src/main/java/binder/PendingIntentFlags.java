package binder;

import android.os.Build;

public abstract class PendingIntentFlags {
    public static final int PENDING_INTENT_IMMUTABLE_FLAG = getImmutableFlagValue();

    private static int getImmutableFlagValue() {
        return Build.VERSION.SDK_INT >= 23 ? 67108864 : 0;
    }
}

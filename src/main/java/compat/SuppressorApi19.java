/*
 * Attaches a suppressed exception with Throwable.addSuppressed directly, except on a known SDK
 * below 19, where it uses the reflective parent path; an unknown SDK counts as new enough.
 */
package compat;

import suppress.ThrowableSuppressor;

import kotlin.jvm.internal.Intrinsics;

public class SuppressorApi19 extends ThrowableSuppressor {
    @Override // suppress.ThrowableSuppressor
    public final void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        Integer sdkInt = SdkIntHolder.sdkInt;
        if (sdkInt != null && sdkInt < 19) {
            super.addSuppressed(cause, exception);
        } else {
            cause.addSuppressed(exception);
        }
    }
}

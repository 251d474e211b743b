package compat;

import suppress.ThrowableSuppressor;

import y2.e_2;

public class SuppressorApi19 extends ThrowableSuppressor {
    @Override // suppress.ThrowableSuppressor
    public final void addSuppressed(Throwable cause, Throwable exception) {
        Integer num;
        e_2.e(cause, "cause");
        e_2.e(exception, "exception");
        num = SdkIntHolder.sdkInt;
        if (num != null && num.intValue() < 19) {
            super.addSuppressed(cause, exception);
        } else {
            cause.addSuppressed(exception);
        }
    }
}

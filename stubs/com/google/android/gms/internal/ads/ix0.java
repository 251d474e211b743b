// Stand-in for the gms ads big-endian byte reader over a byte[].
package com.google.android.gms.internal.ads;

public final class ix0 {
    public final byte[] a;
    public int b;

    public ix0(byte[] data) {
        this.a = data;
    }

    /** Sets the read position. */
    public void e(int position) {
        b = position;
    }

    /** Unsigned byte. */
    public int l() {
        return a[b++] & 0xff;
    }

    /** Unsigned short. */
    public int o() {
        return l() << 8 | l();
    }

    /** Unsigned int, as an int. */
    public int n() {
        return o() << 16 | o();
    }
}

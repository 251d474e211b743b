// Stand-in for the gms ads media box: c holds its bytes.
package com.google.android.gms.internal.ads;

public final class k3 {
    public final ix0 c;

    public k3(ix0 c) {
        this.c = c;
    }
}

// Stand-in for the gms ads sample size box reader: fixed size (-1 if none), sample count, next sample size.
package com.google.android.gms.internal.ads;

public interface o3 {
    int zza();

    int zzb();

    int zzc();
}

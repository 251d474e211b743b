/*
 * Serves two roles: AudioEncodeTask uses its int fields and reader as a plain audio config, while
 * the k3 constructor reads a size table where fieldSize gives each entry's width in bits and
 * sampleCount the entry count. zzc then returns successive entries at 8, 16 or 4 bits.
 */
package media;

import com.google.android.gms.internal.ads.ix0;
import com.google.android.gms.internal.ads.k3;
import com.google.android.gms.internal.ads.o3;

public final class SampleSizeReader implements o3 {
    public int nibbleCounter;
    public int lastByte;
    public int sampleCount;
    public int fieldSize;
    public Object reader;

    public SampleSizeReader(k3 box) {
        ix0 data = box.c;
        this.reader = data;
        data.e(12);
        this.fieldSize = ((ix0) this.reader).n() & 255;
        this.sampleCount = ((ix0) this.reader).n();
    }

    public SampleSizeReader() {
    }

    @Override // com.google.android.gms.internal.ads.o3
    public final int zza() {
        return -1;
    }

    @Override // com.google.android.gms.internal.ads.o3
    public final int zzb() {
        return this.sampleCount;
    }

    /**
     * Any width other than 8 or 16 takes the 4-bit path, which reads a new byte only on even
     * counts, so byte 0xA7 yields 10 and then 7.
     */
    @Override // com.google.android.gms.internal.ads.o3
    public final int zzc() {
        int i = this.fieldSize;
        if (i == 8) {
            return ((ix0) this.reader).l();
        }
        if (i == 16) {
            return ((ix0) this.reader).o();
        }
        // 4-bit sizes are packed two per byte, high nibble first.
        int count = this.nibbleCounter;
        this.nibbleCounter = count + 1;
        if (count % 2 == 0) {
            this.lastByte = ((ix0) this.reader).l();
            return (this.lastByte & 240) >> 4;
        }
        return this.lastByte & 15;
    }
}

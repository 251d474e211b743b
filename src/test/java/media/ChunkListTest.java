/*
 * Tests two media helpers. ChunkList must give back its EncodedChunk entries after serialize and
 * deserialize. SampleSizeReader must read sample sizes from a box built byte by byte, at field
 * widths of 8, 16 and 4 bits.
 */
package media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.android.gms.internal.ads.ix0;
import com.google.android.gms.internal.ads.k3;

import org.junit.Test;

public class ChunkListTest {
    @Test
    public void serializeThenDeserializeGivesTheChunksBack() {
        ChunkList list = new ChunkList();
        for (int i = 0; i < 2; i++) {
            EncodedChunk chunk = new EncodedChunk();
            chunk.flags = i + 1;
            // These timestamps are above the int range (1e12 and 2e12), so the round trip must
            // keep the full long.
            chunk.timestampUs = 1_000_000_000_000L * (i + 1);
            // The -1 byte checks that data bytes come back unchanged, sign included.
            chunk.data = new byte[]{(byte) i, -1, 7};
            list.chunks.add(chunk);
        }
        ChunkList copy = new ChunkList();
        copy.deserialize(list.serialize());
        assertEquals(2, copy.chunks.size());
        EncodedChunk second = (EncodedChunk) copy.chunks.get(1);
        assertEquals(2, second.flags);
        assertEquals(2_000_000_000_000L, second.timestampUs);
        assertArrayEquals(new byte[]{1, -1, 7}, second.data);
    }

    /** Box bytes: 12 skipped, field size, sample count, then the sizes. */
    private static SampleSizeReader reader(int fieldSize, int count, int... sizes) {
        // There are 20 header bytes: the 12 skipped ones plus two big-endian ints. Only the low
        // byte of each int is set, at 15 and 19, so fieldSize and count must stay below 256.
        byte[] box = new byte[20 + sizes.length];
        box[15] = (byte) fieldSize;
        box[19] = (byte) count;
        for (int i = 0; i < sizes.length; i++) {
            // Each size is written as one raw byte, so a 16-bit size has to be passed as two
            // bytes.
            box[20 + i] = (byte) sizes[i];
        }
        return new SampleSizeReader(new k3(new ix0(box)));
    }

    @Test
    public void readsEightSixteenAndPackedFourBitSizes() {
        SampleSizeReader eight = reader(8, 2, 200, 5);
        assertEquals(2, eight.zzb());
        // -1 means the box gives no fixed size, so each sample's size is read from the list.
        assertEquals(-1, eight.zza());
        assertEquals(200, eight.zzc());
        assertEquals(5, eight.zzc());
        // 0x12 then 0x34 form one big-endian 16-bit size, 0x1234 = 4660.
        SampleSizeReader sixteen = reader(16, 1, 0x12, 0x34);
        assertEquals(0x1234, sixteen.zzc());
        // At 4 bits a byte holds two sizes, high nibble first. 0xA3 gives 10 then 3. 0x70 gives 7,
        // and its low nibble goes unread because count is 3.
        SampleSizeReader four = reader(4, 3, 0xA3, 0x70);
        assertEquals(10, four.zzc());
        assertEquals(3, four.zzc());
        assertEquals(7, four.zzc());
    }
}

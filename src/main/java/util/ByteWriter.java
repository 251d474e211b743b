/*
 * Builds a byte array in two stages. writeInt and write append parts and add to length, then
 * toByteArray allocates once and copies the parts in order.
 */
package util;

import java.util.Vector;

/** Collects byte arrays in parts and joins them; ints are written big-endian. */
public final class ByteWriter {
    public final Vector<byte[]> parts = new Vector<>();
    public int length;

    public final void writeInt(int value) {
        // Each cast keeps the low 8 bits of its shift, so 258 becomes 00 00 01 02.
        parts.add(new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
        length += 4;
    }

    public final void write(byte[] bytes) {
        // The array itself is stored, not copied, so changes made to it before toByteArray show in
        // the result.
        parts.add(bytes);
        length += bytes.length;
    }

    public final byte[] toByteArray() {
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, result, offset, part.length);
            offset += part.length;
        }
        return result;
    }
}

/*
 * Decodes four bytes starting at offset into an int, most significant byte first.
 */
package util;

/** Big-endian int reads over byte arrays, the order ByteWriter writes. */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static int readInt(byte[] bytes, int offset) {
        // Masking with 0xff stops sign extension: bytes 00 00 01 FF give 511, not -1.
        return (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16
                | (bytes[offset + 2] & 0xff) << 8 | (bytes[offset + 3] & 0xff);
    }
}

/*
 * One AAC output buffer: its bytes, codec flags and drain time in microseconds from
 * System.nanoTime.
 */
package media;

public final class EncodedChunk {
    public byte[] data;
    public int flags;
    public long timestampUs;
}

/*
 * Holds the EncodedChunk list from one encode cycle and converts it to and from a flat byte array.
 * The layout is a chunk count followed, per chunk, by a 4-byte flags int, an 8-byte big-endian
 * timestamp, a 4-byte length and the data bytes; deserialize walks the same layout and replaces
 * the current list.
 */
package media;

import util.ByteUtils;
import util.ByteWriter;

import java.nio.ByteBuffer;
import java.util.Vector;

public final class ChunkList {
    public Vector chunks = new Vector();

    public final byte[] serialize() {
        ByteWriter writer = new ByteWriter();
        int size = this.chunks.size();
        writer.writeInt(size);
        for (int i = 0; i < size; i++) {
            writer.writeInt(((EncodedChunk) this.chunks.get(i)).flags);
            ByteBuffer timestamp = ByteBuffer.allocate(8);
            timestamp.putLong(((EncodedChunk) this.chunks.get(i)).timestampUs);
            // Timestamp and data arrays are appended straight to the writer's parts, so its length
            // has to be raised by hand to stay in step.
            Vector parts = (Vector) writer.parts;
            parts.add(timestamp.array());
            writer.length += 8;
            byte[] data = ((EncodedChunk) this.chunks.get(i)).data;
            int length = data.length;
            writer.writeInt(length);
            parts.add(data);
            writer.length += length;
        }
        return writer.toByteArray();
    }

    public final void deserialize(byte[] bytes) {
        // Example: one chunk with 3 data bytes takes 4 + 4 + 8 + 4 + 3 = 23 bytes, with flags at
        // offset 4, timestamp at 8, length at 16 and data starting at 20.
        int count = ByteUtils.readInt(bytes, 0);
        this.chunks = new Vector();
        int offset = 4;
        for (int index = 0; index < count; index++) {
            EncodedChunk encodedChunk = new EncodedChunk();
            int timestampOffset = offset + 4;
            encodedChunk.flags = ByteUtils.readInt(bytes, offset);
            ByteBuffer timestamp = ByteBuffer.allocate(8);
            int lengthOffset = timestampOffset + 8;
            timestamp.put(bytes, timestampOffset, 8);
            timestamp.flip();
            encodedChunk.timestampUs = timestamp.getLong();
            int length = ByteUtils.readInt(bytes, lengthOffset);
            int dataOffset = lengthOffset + 4;
            byte[] data = new byte[length];
            System.arraycopy(bytes, dataOffset, data, 0, length);
            offset = dataOffset + length;
            encodedChunk.data = data;
            this.chunks.add(encodedChunk);
        }
    }
}

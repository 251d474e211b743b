/*
 * Serializes discovery data with ByteWriter and parses it back with ByteUtils.readInt in the same
 * field order, so the two methods must change together. Each variable-length part, the nickname's
 * UTF-8 bytes and the csd bytes, is preceded by its byte count.
 */
package packets;

import java.nio.charset.StandardCharsets;

import media.SampleSizeReader;
import util.ByteUtils;
import util.ByteWriter;

/**
 * A discovery packet (type 1 asks, type 2 answers): the sender's nickname, colour (teamIndex) and
 * audio format with its csd-0 bytes, big-endian.
 */
public final class TalkiePacket {
    public int type;
    public String nickname;
    public int teamIndex;
    public SampleSizeReader format;

    public TalkiePacket(int type) {
        this.type = type;
    }

    public TalkiePacket() {
    }

    /**
     * Precondition: nickname and format are set and format.reader holds a byte[], otherwise this
     * throws.
     */
    public final byte[] toBytes() {
        ByteWriter writer = new ByteWriter();
        writer.writeInt(type);
        writer.writeInt(teamIndex);
        // The count is in UTF-8 bytes, not chars: "Zoë" writes 4, so the format ints start at
        // offset 16, the csd count at 32 and a 2-byte csd at 36, 38 bytes in all.
        writeBytes(writer, nickname.getBytes(StandardCharsets.UTF_8));
        writer.writeInt(format.sampleCount);
        writer.writeInt(format.nibbleCounter);
        writer.writeInt(format.fieldSize);
        writer.writeInt(format.lastByte);
        writeBytes(writer, (byte[]) format.reader);
        return writer.toByteArray();
    }

    private static void writeBytes(ByteWriter writer, byte[] bytes) {
        writer.writeInt(bytes.length);
        writer.write(bytes);
    }

    public final void fromBytes(byte[] bytes) {
        type = ByteUtils.readInt(bytes, 0);
        teamIndex = ByteUtils.readInt(bytes, 4);
        // Offsets 0, 4 and 8 are fixed; everything after the nickname is located from this count,
        // and a truncated array throws an index exception since no bounds are checked.
        int length = ByteUtils.readInt(bytes, 8);
        nickname = new String(bytes, 12, length, StandardCharsets.UTF_8);
        int offset = 12 + length;
        format = new SampleSizeReader();
        format.sampleCount = ByteUtils.readInt(bytes, offset);
        format.nibbleCounter = ByteUtils.readInt(bytes, offset + 4);
        format.fieldSize = ByteUtils.readInt(bytes, offset + 8);
        format.lastByte = ByteUtils.readInt(bytes, offset + 12);
        // The csd is copied out, so format.reader does not share the packet's array.
        byte[] csd = new byte[ByteUtils.readInt(bytes, offset + 16)];
        System.arraycopy(bytes, offset + 20, csd, 0, csd.length);
        format.reader = csd;
    }
}

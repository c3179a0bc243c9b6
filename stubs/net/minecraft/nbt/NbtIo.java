// Stand-in for Minecraft's net.minecraft.nbt.NbtIo: compounds in the NBT binary form (type, name, payload), gzipped on disk.
package net.minecraft.nbt;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {}

    /** Writes the gzipped compound and closes the stream. */
    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        try (DataOutputStream d = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)))) {
            write(tag, d);
        }
    }

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        writeCompressed(tag, Files.newOutputStream(path));
    }

    /** Reads a gzipped compound and closes the stream; malformed data gives an IOException. */
    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        try (DataInputStream d = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))) {
            return read(d, accounter);
        }
    }

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        return readCompressed(Files.newInputStream(path), accounter);
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in, NbtAccounter accounter) throws IOException {
        if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        try {
            return (CompoundTag) readPayload(in, Tag.TAG_COMPOUND, accounter);
        } catch (RuntimeException e) {
            throw new IOException("Malformed NBT: " + e.getMessage(), e);
        }
    }

    private static Tag readPayload(DataInput in, byte type, NbtAccounter acc) throws IOException {
        // Vanilla charges each tag type its own size; this stub charges a flat 16 bytes.
        acc.accountBytes(16);  // the tag object itself
        switch (type) {
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT: return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(in.readLong());
            case Tag.TAG_STRING: return StringTag.valueOf(readString(in, acc));
            case Tag.TAG_LIST: {
                acc.pushDepth();
                byte elem = in.readByte();
                int n = in.readInt();
                if (n < 0 || (elem == Tag.TAG_END && n > 0)) throw new IOException("Bad ListTag header " + elem + "/" + n);
                ListTag list = new ListTag();  // grows as elements arrive, so a bogus length cannot over-allocate
                for (int i = 0; i < n; i++) list.add(readPayload(in, elem, acc));
                acc.popDepth();
                return list;
            }
            case Tag.TAG_COMPOUND: {
                acc.pushDepth();
                CompoundTag c = new CompoundTag();
                for (byte t; (t = in.readByte()) != Tag.TAG_END; ) {
                    String key = readString(in, acc);
                    c.put(key, readPayload(in, t, acc));
                }
                acc.popDepth();
                return c;
            }
            // Vanilla also reads float, double and the three array types; this stub rejects them.
            default:
                throw new IOException("Unsupported NBT tag type " + type);
        }
    }

    private static String readString(DataInput in, NbtAccounter acc) throws IOException {
        String s = in.readUTF();
        acc.accountBytes(16 + 2L * s.length());
        return s;
    }
}

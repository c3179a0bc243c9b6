// Stand-in for Minecraft's net.minecraft.network.codec.ByteBufCodecs: the primitive stream codecs the mod uses.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        public Boolean decode(ByteBuf buf) { return buf.readBoolean(); }
        public void encode(ByteBuf buf, Boolean v) { buf.writeBoolean(v); }
    };

    public static final StreamCodec<ByteBuf, Integer> INT = new StreamCodec<>() {
        public Integer decode(ByteBuf buf) { return buf.readInt(); }
        public void encode(ByteBuf buf, Integer v) { buf.writeInt(v); }
    };

    public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        public Integer decode(ByteBuf buf) { return FriendlyByteBuf.readVarInt(buf); }
        public void encode(ByteBuf buf, Integer v) { FriendlyByteBuf.writeVarInt(buf, v); }
    };

    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        public String decode(ByteBuf buf) { return FriendlyByteBuf.readUtf(buf, FriendlyByteBuf.MAX_STRING_LENGTH); }
        public void encode(ByteBuf buf, String v) { FriendlyByteBuf.writeUtf(buf, v, FriendlyByteBuf.MAX_STRING_LENGTH); }
    };

    public static StreamCodec<ByteBuf, byte[]> byteArray(int maxSize) {
        return new StreamCodec<>() {
            public byte[] decode(ByteBuf buf) { return FriendlyByteBuf.readByteArray(buf, maxSize); }
            public void encode(ByteBuf buf, byte[] v) {
                // Throws IllegalStateException; Minecraft throws Netty's EncoderException here.
                if (v.length > maxSize) throw new IllegalStateException("ByteArray with size " + v.length + " is bigger than allowed " + maxSize);
                FriendlyByteBuf.writeByteArray(buf, v);
            }
        };
    }
}

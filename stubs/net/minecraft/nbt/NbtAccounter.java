// Stand-in for Minecraft's net.minecraft.nbt.NbtAccounter: the nesting-depth guard and the byte quota (each tag read is
// charged its rough size in memory) used while reading NBT.
package net.minecraft.nbt;

public class NbtAccounter {
    private final long quota;
    private final int maxDepth;
    private long usage;
    private int depth;

    private NbtAccounter(long quota, int maxDepth) {
        this.quota = quota;
        this.maxDepth = maxDepth;
    }

    public static NbtAccounter unlimitedHeap() {
        return create(Long.MAX_VALUE);
    }

    public static NbtAccounter create(long quota) {
        return new NbtAccounter(quota, 512);
    }

    public void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) throw new IllegalStateException("Tried to read NBT tag that was too big; over " + quota + " bytes");
    }

    public void pushDepth() {
        if (++depth > maxDepth) throw new IllegalStateException("Tried to read NBT tag with too high complexity, depth > " + maxDepth);
    }

    public void popDepth() {
        // No underflow check; Minecraft throws when popping at top level.
        depth--;
    }
}

// Stand-in for Minecraft's net.minecraft.nbt.NbtAccounter: the nesting-depth guard used while reading NBT (no byte quota).
package net.minecraft.nbt;

public class NbtAccounter {
    private final int maxDepth;
    private int depth;

    private NbtAccounter(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(512);
    }

    public void pushDepth() {
        if (++depth > maxDepth) throw new IllegalStateException("Tried to read NBT tag with too high complexity, depth > " + maxDepth);
    }

    public void popDepth() {
        depth--;
    }
}

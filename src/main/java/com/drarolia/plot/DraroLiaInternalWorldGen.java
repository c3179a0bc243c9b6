package com.drarolia.plot;

/**
 * Per-thread, nestable marker for internal world generation in the build dimension;
 * {@link #isActive()} is true while at least one instance is open.
 */
public final class DraroLiaInternalWorldGen implements AutoCloseable {
    /**
     * A depth counter rather than a flag, so nested enter() calls keep the marker active until the
     * outermost close().
     */
    private static final ThreadLocal<Integer> DEPTH = ThreadLocal.withInitial(() -> 0);

    private DraroLiaInternalWorldGen() {
    }

    public static DraroLiaInternalWorldGen enter() {
        DEPTH.set(DEPTH.get() + 1);
        return new DraroLiaInternalWorldGen();
    }

    public static boolean isActive() {
        return DEPTH.get() > 0;
    }

    @Override
    public void close() {
        // Clamped at zero, so an extra close() cannot push the depth negative and hide a later
        // enter().
        DEPTH.set(Math.max(0, DEPTH.get() - 1));
    }
}

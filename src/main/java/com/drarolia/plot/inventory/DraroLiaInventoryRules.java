package com.drarolia.plot.inventory;

/**
 * Logica pura della state-machine inventario (nessun tipo MC toccato -> testabile
 * senza Bootstrap).
 *
 * <p>
 * Tre transizioni possibili:
 *
 * <ul>
 * <li>enter, no snapshot pending: salva inventario corrente + puliscilo.</li>
 * <li>enter, snapshot pending: pulisci solo (l'inventario corrente e' gia'
 * quello della sessione build precedente).</li>
 * <li>exit, snapshot pending: pulisci + ripristina. Se non c'era snapshot e non
 * c'eravamo rimasti, no-op.</li>
 * </ul>
 */
public final class DraroLiaInventoryRules {
    public enum Action {
        SNAPSHOT_AND_CLEAR,
        CLEAR_ONLY,
        CLEAR_AND_RESTORE,
        NOTHING
    }

    private DraroLiaInventoryRules() {}

    /**
     * Leaving for a non-build dimension without a snapshot does nothing. Re-entering while a
     * snapshot is pending only clears, so the snapshot keeps the inventory from before the first
     * entry.
     */
    public static Action decide(boolean arrivalIsBuildDimension, boolean hasPendingSnapshot) {
        if (arrivalIsBuildDimension) {
            return hasPendingSnapshot ? Action.CLEAR_ONLY : Action.SNAPSHOT_AND_CLEAR;
        }
        return hasPendingSnapshot ? Action.CLEAR_AND_RESTORE : Action.NOTHING;
    }
}

package com.drarolia.plot.inventory;

/** Experience points by vanilla's level formula. */
public final class XpMath {
    private XpMath() {}

    /** Points from level 0 up to {@code level}, plus {@code progress} of the next level's points, rounded. */
    public static int totalXp(int level, float progress, int xpNeededForNextLevel) {
        double points;
        if (level <= 16) {
            points = level * level + 6.0 * level;
        } else if (level <= 31) {
            points = 2.5 * level * level - 40.5 * level + 360;
        } else {
            points = 4.5 * level * level - 162.5 * level + 2220;
        }
        return (int) Math.round(points + progress * xpNeededForNextLevel);
    }
}

// Stand-in of the Bukkit API for building and testing Elevators (see README.md): only what the plugin and bStats call.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR(0), CAVE_AIR(0), VOID_AIR(0), WATER(1), LAVA(1), TORCH(1), LADDER(1), RAIL(1), STONE_BUTTON(1),
    TALL_GRASS(1), OAK_SIGN(1), REDSTONE_WIRE(1), STONE(2), DIRT(2), GLASS(2), OAK_PLANKS(2), OAK_SLAB(2),
    CHEST(2), HOPPER(2), PISTON(2), DISPENSER(2), COMMAND_BLOCK(2), SHULKER_BOX(2), WHITE_WOOL(2),
    WHITE_SHULKER_BOX(2), ORANGE_WOOL(2), ORANGE_SHULKER_BOX(2), MAGENTA_WOOL(2), MAGENTA_SHULKER_BOX(2),
    LIGHT_BLUE_WOOL(2), LIGHT_BLUE_SHULKER_BOX(2), YELLOW_WOOL(2), YELLOW_SHULKER_BOX(2), LIME_WOOL(2),
    LIME_SHULKER_BOX(2), PINK_WOOL(2), PINK_SHULKER_BOX(2), GRAY_WOOL(2), GRAY_SHULKER_BOX(2),
    LIGHT_GRAY_WOOL(2), LIGHT_GRAY_SHULKER_BOX(2), CYAN_WOOL(2), CYAN_SHULKER_BOX(2), PURPLE_WOOL(2),
    PURPLE_SHULKER_BOX(2), BLUE_WOOL(2), BLUE_SHULKER_BOX(2), BROWN_WOOL(2), BROWN_SHULKER_BOX(2),
    GREEN_WOOL(2), GREEN_SHULKER_BOX(2), RED_WOOL(2), RED_SHULKER_BOX(2), BLACK_WOOL(2), BLACK_SHULKER_BOX(2),
    ENDER_PEARL(3), DIAMOND(3);

    private static final int AIR_KIND = 0, SOLID = 2;
    private final int kind;

    /** 0: air, 1: a block that isn't solid, 2: a solid block, 3: an item only. */
    Material(int kind) { this.kind = kind; }

    public boolean isBlock() { return kind <= SOLID; }
    public boolean isSolid() { return kind == SOLID; }
    public boolean isAir() { return kind == AIR_KIND; }
    /**
     * Ender pearls and signs give 64 here, where Bukkit gives 16 for both.
     */
    public int getMaxStackSize() { return name().endsWith("SHULKER_BOX") ? 1 : 64; }

    public static Material matchMaterial(String name) {
        // Unlike Bukkit, characters other than letters, digits and underscores are kept, so names
        // holding them match nothing.
        String filtered = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("\\s+", "_");
        for (Material m : values()) if (m.name().equals(filtered)) return m;
        return null;
    }
}

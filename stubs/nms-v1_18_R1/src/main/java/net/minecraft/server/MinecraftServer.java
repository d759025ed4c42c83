// Compile-only stand-in of a 1.18 R1 server internal, reached by V118R1NMS; nothing here runs (see README.md).
package net.minecraft.server;

import com.mojang.datafixers.DataFixer;
import net.minecraft.world.item.crafting.CraftingManager;

public class MinecraftServer {
    public DataFixer O;
    public static MinecraftServer getServer() { return null; }
    public CraftingManager aC() { return null; }
}

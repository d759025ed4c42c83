// Compile-only stand-in of a 1.19 R2 server internal, reached by V119R2NMS; nothing here runs (see README.md).
package net.minecraft.server;
import com.mojang.datafixers.DataFixer;
import net.minecraft.world.item.crafting.CraftingManager;
public class MinecraftServer {
    public DataFixer K;
    public static MinecraftServer getServer() { return null; }
    public CraftingManager aD() { return null; }
}

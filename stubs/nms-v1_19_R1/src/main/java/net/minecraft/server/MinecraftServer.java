// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package net.minecraft.server;
import com.mojang.datafixers.DataFixer;
import net.minecraft.world.item.crafting.CraftingManager;
public class MinecraftServer {
	public static MinecraftServer getServer() { return null; }
	public CraftingManager aE() { return null; }
	public DataFixer ay() { return null; }
}

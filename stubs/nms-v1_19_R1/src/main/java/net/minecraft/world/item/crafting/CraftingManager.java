// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package net.minecraft.world.item.crafting;
import java.util.Map;
public class CraftingManager {
	public Map<Recipes<?>, Object> c;
}

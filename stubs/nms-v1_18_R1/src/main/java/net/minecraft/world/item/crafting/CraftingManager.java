// Compile-only stand-in of a 1.18 R1 server internal, reached by V118R1NMS; nothing here runs (see README.md).
package net.minecraft.world.item.crafting;

import java.util.Map;
import net.minecraft.resources.MinecraftKey;

public class CraftingManager {
    public Map<Recipes, Map<MinecraftKey, IRecipe<?>>> c;
}

// Compile-only stand-in of a 1.19 R2 CraftBukkit class, reached by V119R2NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_19_R2.inventory;
import org.bukkit.inventory.ItemStack;
public class CraftItemStack {
    public static net.minecraft.world.item.ItemStack asNMSCopy(ItemStack item) { return null; }
    public static ItemStack asBukkitCopy(net.minecraft.world.item.ItemStack item) { return null; }
}

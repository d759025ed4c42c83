// Compile-only stand-in of a 1.13 R2 CraftBukkit class, reached by V113R2NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_13_R2.inventory;
import org.bukkit.inventory.ItemStack;
public class CraftItemStack {
    public static net.minecraft.server.v1_13_R2.ItemStack asNMSCopy(ItemStack item) { return null; }
    public static ItemStack asBukkitCopy(net.minecraft.server.v1_13_R2.ItemStack item) { return null; }
}

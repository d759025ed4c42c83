// Compile-only stand-in of a 1.14 R1 CraftBukkit class, reached by V114R1NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_14_R1.inventory;
import org.bukkit.inventory.ItemStack;
public class CraftItemStack {
    public static net.minecraft.server.v1_14_R1.ItemStack asNMSCopy(ItemStack item) { return null; }
    public static ItemStack asBukkitCopy(net.minecraft.server.v1_14_R1.ItemStack item) { return null; }
}

// Compile-only stand-in of a 1.18 R1 server internal, reached by V118R1NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_18_R1.inventory;

import org.bukkit.inventory.ItemStack;

public class CraftItemStack {
    public static net.minecraft.world.item.ItemStack asNMSCopy(ItemStack i) { return null; }
    public static ItemStack asBukkitCopy(net.minecraft.world.item.ItemStack i) { return null; }
}

// Compile-only stand-in of a 1.14 R1 CraftBukkit class, reached by V114R1NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_14_R1.block;
import org.bukkit.block.Block;
import standin.BoxState;
public class CraftShulkerBox extends BoxState {
    public CraftShulkerBox(Block block) { super(block); }
}

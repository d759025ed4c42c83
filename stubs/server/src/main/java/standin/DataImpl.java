// Stand-in server for building and testing Elevators (see README.md): a small in-memory server, not Minecraft.
package standin;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Dispenser;

/** Block data: the material and, for blocks that have one, the facing. */
class DataImpl implements Dispenser {
    private final Material material;
    private BlockFace facing;

    DataImpl(Material material, BlockFace facing) {
        this.material = material;
        this.facing = facing;
    }

    @Override
    public Material getMaterial() { return material; }

    @Override
    public BlockFace getFacing() { return facing; }

    @Override
    public void setFacing(BlockFace facing) { this.facing = facing; }

    @Override
    public DataImpl clone() { return new DataImpl(material, facing); }
}

// Stand-in server for building and testing Elevators (see README.md): a small in-memory server, not Minecraft.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;

/** A snapshot of a block taken when the state is asked for; update writes it back. */
public class StateImpl implements BlockState {
    final StandInBlock block;
    final Material type;
    private DataImpl data;

    StateImpl(Block block) {
        this.block = (StandInBlock) block;
        this.type = block.getType();
        this.data = (DataImpl) block.getBlockData();
    }

    @Override
    public Block getBlock() { return block; }

    @Override
    public Material getType() { return type; }

    @Override
    public Location getLocation() { return block.getLocation(); }

    @Override
    public World getWorld() { return block.getWorld(); }

    @Override
    public int getX() { return block.getX(); }

    @Override
    public int getY() { return block.getY(); }

    @Override
    public int getZ() { return block.getZ(); }

    @Override
    public BlockData getBlockData() { return data.clone(); }

    @Override
    public void setBlockData(BlockData data) { this.data = (DataImpl) data.clone(); }

    /** Legacy data values mean nothing on this server. */
    @Override
    public void setRawData(byte data) {}

    @Override
    public boolean update() { return update(false); }

    /** Without force, nothing is written when the block has become another type. */
    @Override
    public boolean update(boolean force) {
        if (block.getType() != type) {
            if (!force) return false;
            block.setType(type);
        }
        Cell cell = block.cell();
        if (cell != null) {
            cell.facing = data.getFacing();
            write(cell);
        }
        return true;
    }

    void write(Cell cell) {}
}

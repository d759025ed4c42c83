// Stand-in server for building and testing Elevators (see README.md): a small in-memory server, not Minecraft.
package standin;

import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.VoxelShape;

/** A position in a world; it reads and writes the world directly. */
public class StandInBlock implements Block {
    final StandInWorld world;
    private final int x, y, z;

    StandInBlock(StandInWorld world, int x, int y, int z) {
        this.world = world; this.x = x; this.y = y; this.z = z;
    }

    String key() { return x + "," + y + "," + z; }

    Cell cell() { return world.cells.get(key()); }

    @Override
    public Material getType() { return cell() == null ? Material.AIR : cell().type; }

    /** A new block: whatever the old one held is gone. */
    @Override
    public void setType(Material type) {
        if (type.isAir()) world.cells.remove(key());
        else world.cells.put(key(), new Cell(type));
    }

    @Override
    public BlockState getState() {
        return getType().name().endsWith("SHULKER_BOX") ? new BoxState(this) : new StateImpl(this);
    }

    /**
     * Every material gets Dispenser data with a facing; Bukkit gives Directional data only to
     * blocks that have one.
     */
    @Override
    public BlockData getBlockData() { return new DataImpl(getType(), cell() == null ? BlockFace.UP : cell().facing); }

    @Override
    public Location getLocation() { return new Location(world, x, y, z); }

    @Override
    public StandInWorld getWorld() { return world; }

    @Override
    public int getX() { return x; }

    @Override
    public int getY() { return y; }

    @Override
    public int getZ() { return z; }

    @Override
    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    /**
     * Bukkit tests the block's collision shape; here passable just means the material is not
     * solid.
     */
    @Override
    public boolean isPassable() { return !getType().isSolid(); }

    /** A solid block fills its whole space. */
    @Override
    public VoxelShape getCollisionShape() {
        return () -> isPassable() ? Collections.emptyList() : Collections.singletonList(new BoundingBox(0, 0, 0, 1, 1, 1));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInBlock && ((StandInBlock) o).world == world && ((StandInBlock) o).key().equals(key());
    }

    @Override
    public int hashCode() { return key().hashCode(); }

    @Override
    public String toString() { return "Block{" + getType() + " at " + key() + "}"; }
}

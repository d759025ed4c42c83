/*
 * Bridges the plugin's shulker-box elevators to the 1.15 R1 server internals by implementing each
 * NMSClass hook with server and CraftBukkit types. The box-editing methods write straight to the
 * block's tile entity and then return a new CraftShulkerBox built from the block. The floor
 * methods scan the box's column between BaseElevators.minHeight and maxHeight, filtering by
 * elevator type and colour. Items round-trip through gzipped NBT tagged with the server data
 * version, and getStandableAddition uses getCollisionBB to measure how much room a player has
 * above a block.
 */
package com.calmelor.elevators.nms;

import com.calmelor.elevators.ElevatorsAPI;
import com.calmelor.elevators.objects.BaseElevators;
import com.calmelor.elevators.objects.ElevatorType;
import com.mojang.datafixers.Dynamic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.server.v1_15_R1.AxisAlignedBB;
import net.minecraft.server.v1_15_R1.BlockPosition;
import net.minecraft.server.v1_15_R1.BlockShulkerBox;
import net.minecraft.server.v1_15_R1.Blocks;
import net.minecraft.server.v1_15_R1.ChatComponentText;
import net.minecraft.server.v1_15_R1.ChatMessageType;
import net.minecraft.server.v1_15_R1.DataConverterTypes;
import net.minecraft.server.v1_15_R1.DataWatcher;
import net.minecraft.server.v1_15_R1.DynamicOpsNBT;
import net.minecraft.server.v1_15_R1.Entity;
import net.minecraft.server.v1_15_R1.EntityPlayer;
import net.minecraft.server.v1_15_R1.EntitySlime;
import net.minecraft.server.v1_15_R1.EnumColor;
import net.minecraft.server.v1_15_R1.IBlockData;
import net.minecraft.server.v1_15_R1.IChatBaseComponent;
import net.minecraft.server.v1_15_R1.IRecipe;
import net.minecraft.server.v1_15_R1.MinecraftKey;
import net.minecraft.server.v1_15_R1.MinecraftServer;
import net.minecraft.server.v1_15_R1.NBTCompressedStreamTools;
import net.minecraft.server.v1_15_R1.NBTTagCompound;
import net.minecraft.server.v1_15_R1.PacketPlayOutBlockChange;
import net.minecraft.server.v1_15_R1.PacketPlayOutChat;
import net.minecraft.server.v1_15_R1.PacketPlayOutOpenSignEditor;
import net.minecraft.server.v1_15_R1.PacketPlayOutTileEntityData;
import net.minecraft.server.v1_15_R1.Recipes;
import net.minecraft.server.v1_15_R1.TileEntityShulkerBox;
import net.minecraft.server.v1_15_R1.VoxelShape;
import net.minecraft.server.v1_15_R1.WorldServer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;
import org.bukkit.block.data.Directional;
import org.bukkit.craftbukkit.v1_15_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_15_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_15_R1.block.CraftShulkerBox;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_15_R1.util.CraftMagicNumbers;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

public class V115R1NMS extends NMSClass {
    /**
     * The close and open calls send the same block action for the box's position and block type
     * and differ only in the last argument.
     */
    @Override
    public void playClose(ShulkerBox box) {
        ((CraftWorld) box.getWorld()).getHandle().playBlockAction(new BlockPosition(box.getX(), box.getY(), box.getZ()), CraftMagicNumbers.getBlock(box.getBlock().getType()), 1, 0);
    }

    @Override
    public void playOpen(ShulkerBox box) {
        ((CraftWorld) box.getWorld()).getHandle().playBlockAction(new BlockPosition(box.getX(), box.getY(), box.getZ()), CraftMagicNumbers.getBlock(box.getBlock().getType()), 1, 1);
    }

    /**
     * Reads the first entry of the item's stored BlockEntityTag Items list and returns null as
     * soon as any level of that path, or the entry's Count, is missing.
     */
    @Override
    public ElevatorType getV1ElevatorType(ItemStack item) {
        net.minecraft.server.v1_15_R1.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
        if (!nmsStack.hasTag()) {
            return null;
        }
        if (nmsStack.getTag() == null || !nmsStack.getTag().hasKey("BlockEntityTag")) {
            return null;
        } else if (!nmsStack.getTag().getCompound("BlockEntityTag").hasKey("Items")) {
            return null;
        } else if (nmsStack.getTag().getCompound("BlockEntityTag").getList("Items", 10).isEmpty()) {
            return null;
        } else if (!((NBTTagCompound) nmsStack.getTag().getCompound("BlockEntityTag").getList("Items", 10).get(0)).hasKey("Count")) {
            return null;
        } else {
            NBTTagCompound comp = (NBTTagCompound) nmsStack.getTag().getCompound("BlockEntityTag").getList("Items", 10).get(0);
            net.minecraft.server.v1_15_R1.ItemStack nmsItem = net.minecraft.server.v1_15_R1.ItemStack.a(comp);

            // The stored item is first checked against the plugin's own elevator tag; only when
            // that finds no type does the command-block fallback below run.
            String type = BaseElevators.getTag().getElevatorType(CraftItemStack.asBukkitCopy(nmsItem));
            if (type != null) {
                return BaseElevators.getElevatorClass(type);
            }

            if (!comp.hasKey("id")) {
                return null;
            } else if (!comp.getString("id").equalsIgnoreCase("minecraft:command_block")) {
                return null;
            } else if (!comp.hasKey("tag")) {
                return null;
            } else if (!comp.getCompound("tag").hasKey("display")) {
                return null;
            } else if (!comp.getCompound("tag").getCompound("display").hasKey("Name")) {
                return null;
            } else {
                // Legacy fallback: an entry whose id is minecraft:command_block and whose display
                // Name equals "elevator", ignoring case, maps to the default elevator class; any
                // other name returns null.
                String name = comp.getCompound("tag").getCompound("display").getString("Name");
                if (name.equalsIgnoreCase("elevator")) {
                    return BaseElevators.getDefaultClass();
                }
            }
        }
        return null;
    }

    /**
     * Renames the tile entity in the world rather than the passed state, so the caller must use
     * the returned state; the passed box still holds its old data. If no tile entity exists,
     * nothing changes but a new state is still returned.
     */
    @Override
    public ShulkerBox setShulkerBoxName(ShulkerBox box, String name) {
        WorldServer nmsWorld = ((CraftWorld) box.getWorld()).getHandle();
        BlockPosition nmsPosition = new BlockPosition(box.getLocation().getX(), box.getLocation().getY(), box.getLocation().getZ());
        TileEntityShulkerBox shulkerBox = (TileEntityShulkerBox) nmsWorld.getTileEntity(nmsPosition);
        if (shulkerBox != null) {
            shulkerBox.setCustomName(new ChatComponentText(name));
            shulkerBox.update();
        }
        return new CraftShulkerBox(box.getBlock());
    }

    @Override
    public void setFacingUp(ShulkerBox box) {
        // Block data that is not Directional is left untouched; otherwise update() is needed to
        // write the changed facing back to the world.
        if (box.getBlockData() instanceof Directional) {
            Directional data = (Directional) box.getBlockData();
            data.setFacing(BlockFace.UP);
            box.setBlockData(data);
            box.update();
        }
    }

    @Override
    public boolean isShulkerBox(BlockState state) {
        return state instanceof ShulkerBox;
    }

    /**
     * Empties the live tile entity's inventory and returns a new state read from the block, as
     * setShulkerBoxName does.
     */
    @Override
    public ShulkerBox clearContents(ShulkerBox box) {
        WorldServer nmsWorld = ((CraftWorld) box.getWorld()).getHandle();
        BlockPosition nmsPosition = new BlockPosition(box.getLocation().getX(), box.getLocation().getY(), box.getLocation().getZ());
        TileEntityShulkerBox shulkerBox = (TileEntityShulkerBox) nmsWorld.getTileEntity(nmsPosition);
        if (shulkerBox != null) {
            shulkerBox.getContents().clear();
            shulkerBox.update();
        }
        return new CraftShulkerBox(box.getBlock());
    }

    @Override
    public void clearRecipes() {
        try {
            // Any failure here, such as a failing cast or a missing crafting map, is swallowed, so
            // recipes may stay registered without notice.
            Map<MinecraftKey, IRecipe<?>> data = (Map<MinecraftKey, IRecipe<?>>) MinecraftServer.getServer().getCraftingManager().recipes.get(Recipes.CRAFTING);
            // Removes only crafting recipes whose key starts with the "elevators:" namespace;
            // recipes from other namespaces are kept.
            data.keySet().removeIf(key -> key.toString().startsWith("elevators:"));
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void sendActionBar(Player player, String message) {
        // Backslashes are escaped before quotes so the backslashes added for quotes are not
        // doubled; for example a"b becomes a\"b inside the JSON text literal.
        String escaped = message.replace("\\", "\\\\").replace("\"", "\\\"");
        IChatBaseComponent cbc = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + escaped + "\"}");
        PacketPlayOutChat ppoc = new PacketPlayOutChat(cbc, ChatMessageType.GAME_INFO);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(ppoc);
    }

    /**
     * Floors are numbered from 1: each box at a lower Y in the same column that passes the filters
     * adds one, so the lowest matching elevator is floor 1.
     */
    @Override
    public int getFloorNumber(ShulkerBox box, ElevatorType elevatorType) {
        WorldServer nmsWorld = ((CraftWorld) box.getWorld()).getHandle();
        // The scan starts one below minHeight so the first Y examined inside the loop condition is
        // minHeight itself.
        BlockPosition nmsPosition = new BlockPosition(box.getLocation().getX(), BaseElevators.minHeight - 1, box.getLocation().getZ());
        int floor = 1;
        // The loop stops as soon as the Y checked in the condition is no longer below the box's
        // own Y, so the box itself is never counted here.
        while ((nmsPosition = nmsPosition.b(0, 1, 0)).getY() < box.getLocation().getY()) {
            IBlockData data = nmsWorld.getType(nmsPosition);
            // Non-shulker blocks are skipped before any Bukkit state is built, which keeps the
            // cast to ShulkerBox below from failing.
            if (!(data.getBlock() instanceof BlockShulkerBox)) {
                continue;
            }

            Block newBlock = nmsWorld.getWorld().getBlockAt(nmsPosition.getX(), nmsPosition.getY(), nmsPosition.getZ());
            ShulkerBox newBox = (ShulkerBox) newBlock.getState();
            // Shulker boxes that the API reports as no elevator type are ignored.
            ElevatorType blockClass = ElevatorsAPI.getElevatorType(newBox);
            if (blockClass != null) {
                // Type filtering applies only when the given type asks for it, and colour
                // filtering only when it is colour sensitive; either filter alone can exclude a
                // box.
                if (elevatorType.checksElevatorType() && !elevatorType.equals(blockClass)) {
                    continue;
                }

                if (newBox.getColor() != box.getColor() && elevatorType.isColorSensitive()) {
                    continue;
                }

                floor++;
            }
        }
        return floor;
    }

    /**
     * Counts every matching box in the column from minHeight up to just below maxHeight; the given
     * box is counted too when it passes the same type and colour checks.
     */
    @Override
    public int getFloorCount(ShulkerBox box, ElevatorType elevatorType) {
        WorldServer nmsWorld = ((CraftWorld) box.getWorld()).getHandle();
        BlockPosition nmsPosition = new BlockPosition(box.getLocation().getX(), BaseElevators.minHeight - 1, box.getLocation().getZ());
        int count = 0;
        while ((nmsPosition = nmsPosition.b(0, 1, 0)).getY() < BaseElevators.maxHeight) {
            IBlockData data = nmsWorld.getType(nmsPosition);
            if (!(data.getBlock() instanceof BlockShulkerBox)) {
                continue;
            }

            Block newBlock = nmsWorld.getWorld().getBlockAt(nmsPosition.getX(), nmsPosition.getY(), nmsPosition.getZ());
            ShulkerBox newBox = (ShulkerBox) newBlock.getState();
            ElevatorType blockClass = ElevatorsAPI.getElevatorType(newBox);
            if (blockClass != null) {
                if (elevatorType.checksElevatorType() && !elevatorType.equals(blockClass)) {
                    continue;
                }

                if (newBox.getColor() != box.getColor() && elevatorType.isColorSensitive()) {
                    continue;
                }

                count++;
            }
        }
        return count;
    }

    /**
     * Shows the player a sign editor without touching the world: a block change puts an oak sign,
     * visible only to this player, at the player's X and Z at Y 0, fills its text, then opens the
     * editor there.
     */
    @Override
    public boolean setupSignInput(Player player, String... lines) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();

        BlockPosition blockPosition = new BlockPosition(player.getLocation().getBlockX(), 0, player.getLocation().getBlockZ());
        PacketPlayOutBlockChange blockChangePacket = new PacketPlayOutBlockChange(nmsPlayer.world, blockPosition);
        // The packet built from the world position would carry the real block, so its block field
        // is replaced with oak-sign data before sending.
        blockChangePacket.block = Blocks.OAK_SIGN.getBlockData();
        nmsPlayer.playerConnection.sendPacket(blockChangePacket);

        NBTTagCompound compound = new NBTTagCompound();
        compound.setString("id", "minecraft:oak_sign");
        compound.setInt("x", blockPosition.getX());
        compound.setInt("y", blockPosition.getY());
        compound.setInt("z", blockPosition.getZ());
        // Exactly four lines are written; missing entries in lines become empty text, and extra
        // entries past the fourth are dropped.
        for (int i = 0; i < 4; i++) {
            String text = lines.length > i ? lines[i] : "";
            text = text.replace("\\", "\\\\").replace("\"", "\\\"");
            compound.setString("Text" + (i + 1), "{\"text\":\"" + text + "\"}");
        }
        compound.setString("Color", EnumColor.BLACK.getName());
        PacketPlayOutTileEntityData tileChangePacket = new PacketPlayOutTileEntityData(blockPosition, 9, compound);
        nmsPlayer.playerConnection.sendPacket(tileChangePacket);

        // The editor is opened only after the block and its text were sent, so the client already
        // has a sign at that position.
        PacketPlayOutOpenSignEditor openSignPacket = new PacketPlayOutOpenSignEditor(blockPosition);
        nmsPlayer.playerConnection.sendPacket(openSignPacket);
        return true;
    }

    /**
     * Resends the world's real block at the location, which can undo a client-only change such as
     * the sign placed by setupSignInput.
     */
    @Override
    public void fixSignInput(Player player, Location location) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        BlockPosition position = new BlockPosition(location.getX(), location.getY(), location.getZ());

        PacketPlayOutBlockChange blockChangePacket = new PacketPlayOutBlockChange(nmsPlayer.world, position);
        nmsPlayer.playerConnection.sendPacket(blockChangePacket);
    }

    @Override
    public byte[] itemToBytes(ItemStack item) {
        NBTTagCompound itemCompound = CraftItemStack.asNMSCopy(item).save(new NBTTagCompound());
        // Records the current data version alongside the item so bytesToItem can tell whether the
        // stored data needs upgrading.
        itemCompound.setInt("version", CraftMagicNumbers.INSTANCE.getDataVersion());

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            NBTCompressedStreamTools.a(itemCompound, new GZIPOutputStream(stream));
        } catch (IOException e) {
            // A write failure yields null rather than a partial byte array.
            return null;
        }
        return stream.toByteArray();
    }

    @Override
    public ItemStack bytesToItem(byte[] bytes) {
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        try {
            NBTTagCompound compound = NBTCompressedStreamTools.a(new GZIPInputStream(stream));

            // Data without an int-typed version (NBT type id 3) is treated as version 2230.
            int version = !compound.hasKeyOfType("version", 3) ? 2230 : compound.getInt("version");
            // Only positive versions older than the current one are upgraded; current or newer
            // data is read as is.
            if (0 < version && version < CraftMagicNumbers.INSTANCE.getDataVersion()) {
                compound.setInt("version", CraftMagicNumbers.INSTANCE.getDataVersion());
                // The version tag is set to the current value before the item-stack data converter
                // upgrades the compound from the stored version to the current one.
                compound = (NBTTagCompound) MinecraftServer.getServer().dataConverterManager.update(DataConverterTypes.ITEM_STACK, new Dynamic<>(DynamicOpsNBT.a, compound), version, CraftMagicNumbers.INSTANCE.getDataVersion()).getValue();
            }

            return CraftItemStack.asBukkitCopy(net.minecraft.server.v1_15_R1.ItemStack.a(compound));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Looks up the slime entry in DataWatcher's static per-class map through reflection; any
     * failure, including a missing entry that fails when unboxed to int, falls back to 12.
     */
    @Override
    public int getSlimeMetaDataValue() {
        try {
            Field field = DataWatcher.class.getDeclaredField("b");
            field.setAccessible(true);
            Map<Class<? extends Entity>, Integer> map = (Map<Class<? extends Entity>, Integer>) field.get(null);
            return map.get(EntitySlime.class);
        } catch (Exception e) {
            return 12;
        }
    }

    /**
     * Converts each AxisAlignedBB from the block's collision shape into a Bukkit BoundingBox with
     * the same bounds; an empty shape gives an empty list.
     */
    public List<BoundingBox> getCollisionBB(Block block) {
        VoxelShape shape = ((CraftBlock) block).getNMS().getCollisionShape(((CraftWorld) block.getWorld()).getHandle(), new BlockPosition(block.getX(), block.getY(), block.getZ()));
        List<BoundingBox> boxes = new ArrayList<>();
        for (AxisAlignedBB aabb : shape.d()) {
            boxes.add(new BoundingBox(aabb.minX, aabb.minY, aabb.minZ, aabb.maxX, aabb.maxY, aabb.maxZ));
        }
        return boxes;
    }

    /**
     * Returns how far a player must be raised to stand on the block, or -1 when there is no 1.8 of
     * headroom or the lift would be a full block or more.
     */
    @Override
    public double getStandableAddition(Block block, Player player) {
        Location location = player.getLocation();
        // Takes the player's fractional position inside the block; for negative coordinates the
        // remainder is negative, so adding 1 maps it back, for example x = -2.25 gives -0.25 and
        // then 0.75.
        double newX = location.getX() % 1;
        double newZ = location.getZ() % 1;
        newX = location.getX() < 0 ? 1 + newX : newX;
        newZ = location.getZ() < 0 ? 1 + newZ : newZ;
        // A player-sized box, 0.6 wide and 1.8 tall, in the same block-local coordinates as the
        // collision boxes.
        BoundingBox box = new BoundingBox(newX - 0.3, 0, newZ - 0.3, newX + 0.3, 1.8, newZ + 0.3);
        double bottomOverlapY = 0;
        double topOverlapY = 0;
        if (block.getType() != Material.AIR && !block.isPassable()) {
            for (BoundingBox blockBB : getCollisionBB(block)) {
                if (blockBB.overlaps(box)) {
                    // bottomOverlapY becomes the highest top of any collision box under the
                    // player's footprint; for a bottom slab it is 0.5, and for a full block 1.0.
                    bottomOverlapY = Math.max(bottomOverlapY, blockBB.intersection(box).getMaxY());
                }
            }
        }

        Block tempBlock = block;
        // The player box is shifted by bottomOverlapY before the two blocks above are tested
        // against it.
        BoundingBox cloneBox = new BoundingBox(box.getMinX(), box.getMinY() - bottomOverlapY, box.getMinZ(), box.getMaxX(), box.getMaxY() - bottomOverlapY, box.getMaxZ());
        for (int i = 1; i <= 2; i++) {
            // Starts each step at the top of that block; two passable blocks above leave
            // topOverlapY at 3.
            topOverlapY = (i + 1);
            tempBlock = tempBlock.getRelative(BlockFace.UP);
            if (tempBlock.isPassable()) {
                continue;
            }

            for (BoundingBox blockBB : getCollisionBB(tempBlock)) {
                if (blockBB.overlaps(cloneBox)) {
                    // An overlapping collision box lowers the ceiling to that block's base i plus
                    // the overlap's bottom.
                    topOverlapY = Math.min(topOverlapY, i + blockBB.intersection(cloneBox).getMinY());
                }
            }
            // Once a block above lowers the ceiling, higher blocks are not examined.
            if (topOverlapY != i + 1) {
                break;
            }
        }

        // Slab example: bottomOverlapY 0.5 with two passable blocks above gives height 3 - 0.5 =
        // 2.5, so the method returns 0.5.
        double height = topOverlapY - bottomOverlapY;
        if (height < 1.8) {
            return -1;
        }

        double addition = height >= box.getHeight() ? bottomOverlapY : -bottomOverlapY;
        // A full block gives bottomOverlapY 1.0, and this check turns it into -1.
        if (addition >= 1) {
            return -1;
        }
        return addition;
    }
}

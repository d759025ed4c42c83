/*
 * Adapts the plugin's shulker-box elevators to the 1.16 R3 server internals, implementing each
 * NMSClass hook by casting Bukkit objects to their CraftBukkit handles. Shulker boxes are
 * animated, renamed, emptied and turned upright through their tile entities. Floor numbers come
 * from scanning the box's column between BaseElevators.minHeight and maxHeight and matching each
 * box found through ElevatorsAPI.getElevatorType. Legacy elevator items are recognised from the
 * first item stored in their block-entity NBT. Other hooks send client-only packets for action-bar
 * text and a fake sign editor whose fake block fixSignInput reverts, store items as gzipped NBT
 * that is upgraded through the data fixer, and measure how high a player must be lifted to stand
 * on a block.
 */
package com.calmelor.elevators.nms;

import com.calmelor.elevators.ElevatorsAPI;
import com.calmelor.elevators.objects.BaseElevators;
import com.calmelor.elevators.objects.ElevatorType;
import com.mojang.serialization.Dynamic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.server.v1_16_R3.AxisAlignedBB;
import net.minecraft.server.v1_16_R3.BlockPosition;
import net.minecraft.server.v1_16_R3.BlockShulkerBox;
import net.minecraft.server.v1_16_R3.Blocks;
import net.minecraft.server.v1_16_R3.ChatComponentText;
import net.minecraft.server.v1_16_R3.ChatMessageType;
import net.minecraft.server.v1_16_R3.DataConverterTypes;
import net.minecraft.server.v1_16_R3.DataWatcher;
import net.minecraft.server.v1_16_R3.DynamicOpsNBT;
import net.minecraft.server.v1_16_R3.Entity;
import net.minecraft.server.v1_16_R3.EntityPlayer;
import net.minecraft.server.v1_16_R3.EntitySlime;
import net.minecraft.server.v1_16_R3.EnumColor;
import net.minecraft.server.v1_16_R3.IBlockData;
import net.minecraft.server.v1_16_R3.IChatBaseComponent;
import net.minecraft.server.v1_16_R3.IRecipe;
import net.minecraft.server.v1_16_R3.MinecraftKey;
import net.minecraft.server.v1_16_R3.MinecraftServer;
import net.minecraft.server.v1_16_R3.NBTCompressedStreamTools;
import net.minecraft.server.v1_16_R3.NBTTagCompound;
import net.minecraft.server.v1_16_R3.PacketPlayOutBlockChange;
import net.minecraft.server.v1_16_R3.PacketPlayOutChat;
import net.minecraft.server.v1_16_R3.PacketPlayOutOpenSignEditor;
import net.minecraft.server.v1_16_R3.PacketPlayOutTileEntityData;
import net.minecraft.server.v1_16_R3.Recipes;
import net.minecraft.server.v1_16_R3.TileEntityShulkerBox;
import net.minecraft.server.v1_16_R3.VoxelShape;
import net.minecraft.server.v1_16_R3.WorldServer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;
import org.bukkit.block.data.Directional;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_16_R3.block.CraftBlock;
import org.bukkit.craftbukkit.v1_16_R3.block.CraftShulkerBox;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_16_R3.util.CraftMagicNumbers;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

public class V116R3NMS extends NMSClass {
    /**
     * Sends block event 1 to nearby clients with a value of 0, which a shulker box takes as its
     * viewer count, so the lid animates closed without the block's state changing.
     */
    @Override
    public void playClose(ShulkerBox shulkerBox) {
        ((CraftWorld) shulkerBox.getWorld()).getHandle().playBlockAction(new BlockPosition(shulkerBox.getX(), shulkerBox.getY(), shulkerBox.getZ()), CraftMagicNumbers.getBlock(shulkerBox.getBlock().getType()), 1, 0);
    }

    /**
     * Same block event as playClose but with a viewer count of 1, which plays the lid-opening
     * animation.
     */
    @Override
    public void playOpen(ShulkerBox shulkerBox) {
        ((CraftWorld) shulkerBox.getWorld()).getHandle().playBlockAction(new BlockPosition(shulkerBox.getX(), shulkerBox.getY(), shulkerBox.getZ()), CraftMagicNumbers.getBlock(shulkerBox.getBlock().getType()), 1, 1);
    }

    @Override
    public ElevatorType getV1ElevatorType(ItemStack itemStack) {
        // Reads the NBT from an NMS copy of the stack; a missing tag, key or empty list at any
        // step yields null.
        net.minecraft.server.v1_16_R3.ItemStack item = CraftItemStack.asNMSCopy(itemStack);
        if (!item.hasTag()) return null;
        if (item.getTag() != null && item.getTag().hasKey("BlockEntityTag")) {
            if (!item.getTag().getCompound("BlockEntityTag").hasKey("Items")) return null;
            // List type 10 requests compound entries, and only the first stored entry is examined.
            if (item.getTag().getCompound("BlockEntityTag").getList("Items", 10).isEmpty()) return null;
            // Entries without a Count are rejected before ItemStack.a parses the compound into a
            // stack.
            if (!((NBTTagCompound) item.getTag().getCompound("BlockEntityTag").getList("Items", 10).get(0)).hasKey("Count")) return null;
            NBTTagCompound comp = (NBTTagCompound) item.getTag().getCompound("BlockEntityTag").getList("Items", 10).get(0);
            net.minecraft.server.v1_16_R3.ItemStack nmsItem = net.minecraft.server.v1_16_R3.ItemStack.a(comp);
            String type = BaseElevators.getTag().getElevatorType(CraftItemStack.asBukkitCopy(nmsItem));
            // A stored item carrying the plugin's own elevator tag names the type directly.
            // Otherwise the older form is tried: a stored command block whose display Name equals
            // "elevator", ignoring case, maps to the default type.
            if (type != null) return BaseElevators.getElevatorClass(type);

            if (!comp.hasKey("id")) return null;

            if (!comp.getString("id").equalsIgnoreCase("minecraft:command_block")) return null;

            if (!comp.hasKey("tag")) return null;
            if (!comp.getCompound("tag").hasKey("display")) return null;
            if (!comp.getCompound("tag").getCompound("display").hasKey("Name")) return null;
            String name = comp.getCompound("tag").getCompound("display").getString("Name");
            return name.equalsIgnoreCase("elevator") ? BaseElevators.getDefaultClass() : null;
        }
        return null;
    }

    @Override
    public ShulkerBox setShulkerBoxName(ShulkerBox shulkerBox, String name) {
        WorldServer nmsWorld = ((CraftWorld) shulkerBox.getWorld()).getHandle();
        BlockPosition nmsPosition = new BlockPosition(shulkerBox.getLocation().getX(), shulkerBox.getLocation().getY(),
                shulkerBox.getLocation().getZ());
        // The tile entity at the box's block position is renamed in place; if the position holds
        // no tile entity the rename is skipped.
        TileEntityShulkerBox shulkerBoxTile = (TileEntityShulkerBox) nmsWorld.getTileEntity(nmsPosition);
        if (shulkerBoxTile != null) {
            shulkerBoxTile.setCustomName(new ChatComponentText(name));
            shulkerBoxTile.update();
        }
        // A fresh CraftShulkerBox is built from the block, so the returned state is a new snapshot
        // taken after the change rather than the one passed in.
        return new CraftShulkerBox(shulkerBox.getBlock());
    }

    @Override
    public void setFacingUp(ShulkerBox shulkerBox) {
        // Only block data that has a facing is rewritten; update() then writes the modified
        // snapshot back to the world.
        if (shulkerBox.getBlockData() instanceof Directional) {
            Directional data = (Directional) shulkerBox.getBlockData();
            data.setFacing(BlockFace.UP);
            shulkerBox.setBlockData(data);
            shulkerBox.update();
        }
    }

    @Override
    public boolean isShulkerBox(BlockState blockState) {
        return blockState instanceof ShulkerBox;
    }

    @Override
    public ShulkerBox clearContents(ShulkerBox shulkerBox) {
        WorldServer nmsWorld = ((CraftWorld) shulkerBox.getWorld()).getHandle();
        BlockPosition nmsPosition = new BlockPosition(shulkerBox.getLocation().getX(), shulkerBox.getLocation().getY(),
                shulkerBox.getLocation().getZ());
        TileEntityShulkerBox shulkerBoxTile = (TileEntityShulkerBox) nmsWorld.getTileEntity(nmsPosition);
        if (shulkerBoxTile != null) {
            // Empties the inventory list of the live tile entity rather than a Bukkit snapshot,
            // then returns a fresh state just as setShulkerBoxName does.
            shulkerBoxTile.getContents().clear();
            shulkerBoxTile.update();
        }
        return new CraftShulkerBox(shulkerBox.getBlock());
    }

    @Override
    public void clearRecipes() {
        try {
            // Removes every registered crafting recipe whose key starts with the "elevators:"
            // namespace. Any exception, for example a null map when get finds no crafting entry,
            // is swallowed.
            Map<MinecraftKey, IRecipe<?>> data = MinecraftServer.getServer().getCraftingManager().recipes.get(Recipes.CRAFTING);
            data.keySet().removeIf(key -> key.toString().startsWith("elevators:"));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void sendActionBar(Player player, String message) {
        // The message is wrapped as a JSON text component. Backslashes are doubled before quotes
        // are escaped, so the backslash added for each quote is not doubled again; for example,
        // say "hi" becomes say \"hi\".
        final IChatBaseComponent cbc = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
        // GAME_INFO places the text in the action bar, and the all-zero UUID is passed as the
        // sender.
        final PacketPlayOutChat ppoc = new PacketPlayOutChat(cbc, ChatMessageType.GAME_INFO, new UUID(0L, 0L));
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(ppoc);
    }

    @Override
    public int getFloorNumber(ShulkerBox shulkerBoxBlock, ElevatorType type) {
        WorldServer nmsWorld = ((CraftWorld) shulkerBoxBlock.getWorld()).getHandle();
        // Starts one below minHeight because the loop condition moves up one block before each
        // check, so the first position examined is minHeight itself.
        BlockPosition nmsPosition = new BlockPosition(shulkerBoxBlock.getLocation().getX(), BaseElevators.minHeight-1,
                shulkerBoxBlock.getLocation().getZ());
        // Floors start at 1, and each matching box strictly below this one adds one; matching
        // boxes at y 10 and 20 with this box at 30 give floor 3.
        int floor = 1;
        while (((nmsPosition = nmsPosition.b(0, 1, 0)).getY()) < shulkerBoxBlock.getLocation().getY()) {
            IBlockData data = nmsWorld.getType(nmsPosition);
            // Skipping with continue is sound here because the step to the next position happens
            // in the loop condition.
            if (!(data.getBlock() instanceof BlockShulkerBox)) continue;
            Block newBlock = nmsWorld.getWorld().getBlockAt(nmsPosition.getX(), nmsPosition.getY(), nmsPosition.getZ());
            ShulkerBox box = (ShulkerBox) newBlock.getState();
            // A box matches when it is an elevator at all, when its type equals the given type if
            // that type checks types, and when its colour equals this box's colour if the type is
            // colour-sensitive.
            ElevatorType blockClass = ElevatorsAPI.getElevatorType(box);
            if (blockClass != null && (!type.checksElevatorType() || type.equals(blockClass))
                    && (box.getColor() == shulkerBoxBlock.getColor() || !type.isColorSensitive()))
                floor++;
        }
        return floor;
    }

    @Override
    public int getFloorCount(ShulkerBox shulkerBoxBlock, ElevatorType type) {
        WorldServer nmsWorld = ((CraftWorld) shulkerBoxBlock.getWorld()).getHandle();
        BlockPosition nmsPosition = new BlockPosition(shulkerBoxBlock.getLocation().getX(), BaseElevators.minHeight-1,
                shulkerBoxBlock.getLocation().getZ());
        // Unlike getFloorNumber, the count starts at zero and the scan runs up to maxHeight
        // exclusive, so matching boxes above this one, and this one when it matches, are counted
        // too.
        int count = 0;
        while (((nmsPosition = nmsPosition.b(0, 1, 0)).getY()) < BaseElevators.maxHeight) {
            IBlockData data = nmsWorld.getType(nmsPosition);
            if (!(data.getBlock() instanceof BlockShulkerBox)) continue;
            Block newBlock = nmsWorld.getWorld().getBlockAt(nmsPosition.getX(), nmsPosition.getY(), nmsPosition.getZ());
            ShulkerBox box = (ShulkerBox) newBlock.getState();
            ElevatorType blockClass = ElevatorsAPI.getElevatorType(box);
            if (blockClass != null && (!type.checksElevatorType() || type.equals(blockClass))
                    && (box.getColor() == shulkerBoxBlock.getColor() || !type.isColorSensitive()))
                count++;
        }
        return count;
    }

    @Override
    public boolean setupSignInput(Player player, String... lines) {
        final EntityPlayer nmsPlayer = ((CraftPlayer)player).getHandle();
        // The fake sign goes at y 0 in the player's column and is only sent to this player; the
        // real block there is not changed.
        final BlockPosition blockPosition = new BlockPosition(player.getLocation().getBlockX(), 0, player.getLocation().getBlockZ());

// send fake block change for friendly signs
        @SuppressWarnings("deprecation")
        PacketPlayOutBlockChange blockChangePacket = new PacketPlayOutBlockChange(nmsPlayer.world, blockPosition);
        // The block-change packet built from the world holds the real block; its block field is
        // overwritten so the client sees an oak sign instead.
        blockChangePacket.block = Blocks.OAK_SIGN.getBlockData();
        nmsPlayer.playerConnection.sendPacket(blockChangePacket);

// collect sign lines
        final NBTTagCompound compound = new NBTTagCompound();

        compound.setString("id", "minecraft:oak_sign");
        compound.setInt("x", blockPosition.getX());
        compound.setInt("y", blockPosition.getY());
        compound.setInt("z", blockPosition.getZ());

        // Exactly four Text lines are written. Missing lines become empty and lines after the
        // fourth are ignored; each line is escaped into a JSON text component the same way as in
        // sendActionBar.
        for (int i = 0; i < 4; ++i) {
            String text = lines.length > i ? lines[i] : "";
            compound.setString("Text" + (i + 1), "{\"text\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
        }
        // The sign's text colour is stored by name, here the black dye colour.
        compound.setString("Color", EnumColor.BLACK.c());

// create sign tile entity on client side
        PacketPlayOutTileEntityData tileChangePacket = new PacketPlayOutTileEntityData(blockPosition, 9, compound);
        // Action 9 marks this tile data as sign data, so the lines show on the client's sign. The
        // editor packet is sent after the block and tile data so that the sign exists on the
        // client when the editor opens.
        nmsPlayer.playerConnection.sendPacket(tileChangePacket);

// open editor on client
        PacketPlayOutOpenSignEditor openSignPacket = new PacketPlayOutOpenSignEditor(blockPosition);
        nmsPlayer.playerConnection.sendPacket(openSignPacket);
        // Always reports success.
        return true;
    }

    @Override
    public void fixSignInput(Player player, Location location) {
        final EntityPlayer nmsPlayer = ((CraftPlayer)player).getHandle();
        final BlockPosition position = new BlockPosition(location.getX(), location.getY(), location.getZ());
        @SuppressWarnings("deprecation")
        PacketPlayOutBlockChange blockChangePacket = new PacketPlayOutBlockChange(nmsPlayer.world, position);
        // The packet built from the world carries the real block at location. It replaces whatever
        // fake block the client shows there, such as the sign from setupSignInput when given that
        // position.
        nmsPlayer.playerConnection.sendPacket(blockChangePacket);
    }

    @Override
    public byte[] itemToBytes(ItemStack item) {
        NBTTagCompound itemCompound = CraftItemStack.asNMSCopy(item).save(new NBTTagCompound());
        // The current data version is stored under "version" so bytesToItem can tell which
        // data-fixer upgrades an older save needs.
        itemCompound.setInt("version", CraftMagicNumbers.INSTANCE.getDataVersion());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // Written as compressed NBT through a GZIP stream; an IOException yields null instead
            // of bytes.
            NBTCompressedStreamTools.a(itemCompound, new GZIPOutputStream(stream));
        } catch (IOException e) {
            return null;
        }
        return stream.toByteArray();
    }

    @Override
    public ItemStack bytesToItem(byte[] bytes) {
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        try {
            NBTTagCompound compound = NBTCompressedStreamTools.a(new GZIPInputStream(stream));
            // Items stored without a data version are treated as data version 2230
            int dataVersion = compound.hasKeyOfType("version", 3) ? compound.getInt("version") : 2230;
            // Only versions from 1 up to just below the server's own are upgraded, and newer, zero
            // or negative versions are parsed as they are. For example, an item without a version
            // on a server with a higher data version is run through the item-stack data fixer from
            // 2230 up to the current version.
            if (0 < dataVersion && dataVersion < CraftMagicNumbers.INSTANCE.getDataVersion()) {
                compound.setInt("version", CraftMagicNumbers.INSTANCE.getDataVersion());
                // The compound is wrapped in a Dynamic for the data fixer, and the upgraded value
                // is cast back to a compound.
                compound = (NBTTagCompound) MinecraftServer.getServer().getDataFixer().update(DataConverterTypes.ITEM_STACK, new Dynamic(DynamicOpsNBT.a, compound), dataVersion, CraftMagicNumbers.INSTANCE.getDataVersion()).getValue();
            }
            // ItemStack.a parses the compound, upgraded or not; gzip or NBT read failures that
            // raise IOException yield null.
            return CraftItemStack.asBukkitCopy(net.minecraft.server.v1_16_R3.ItemStack.a(compound));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public int getSlimeMetaDataValue() {
        // Reads the slime's registered data watcher id, falling back to 13
        try {
            // Reads DataWatcher's static map field "b", keyed by entity class, and returns the
            // value it holds for EntitySlime.
            Field field = DataWatcher.class.getDeclaredField("b");
            field.setAccessible(true);
            Map<Class<? extends Entity>, Integer> map = (Map<Class<? extends Entity>, Integer>) field.get(null);
            // A missing entry unboxes null and throws, so it falls back to 13 like any other
            // failure.
            return map.get(EntitySlime.class);
        } catch (Exception e) {
            return 13;
        }
    }

    public List<BoundingBox> getCollisionBB(Block block) {
        // The collision shape is taken for this world and position, and its boxes are relative to
        // the block's corner, which is the frame getStandableAddition uses for its hitbox. An
        // empty shape gives an empty list.
        VoxelShape shape = ((CraftBlock) block).getNMS().getCollisionShape(((CraftWorld) block.getWorld()).getHandle(),
                new BlockPosition(block.getX(), block.getY(), block.getZ()));
        List<BoundingBox> boxes = new ArrayList<>();

        for (AxisAlignedBB aabb : shape.d())
            boxes.add(new BoundingBox(aabb.minX, aabb.minY, aabb.minZ, aabb.maxX, aabb.maxY, aabb.maxZ));

        return boxes;
    }

    @Override
    public double getStandableAddition(Block block, Player player) {
        Location location = player.getLocation();
        // Keeps only the player's position inside the block. For negative coordinates % gives a
        // negative remainder, so 1 is added; for example, x = -2.25 gives -0.25 and then 0.75.
        double newX = location.getX() % 1d;
        double newZ = location.getZ() % 1d;
        newX = location.getX() < 0 ? 1 + newX : newX;
        newZ = location.getZ() < 0 ? 1 + newZ : newZ;
        // Player hitbox relative to the block
        BoundingBox box = new BoundingBox(newX - 0.3d, 0, newZ - 0.3d, newX + 0.3d, 1.8d, newZ + 0.3d);
        // The hitbox is 0.6 wide and 1.8 tall with its feet at the block's bottom. bottomOverlapY
        // becomes the highest top of any of the block's collision boxes under that footprint, for
        // example 0.5 for a bottom slab or 1.0 for a full block.
        double bottomOverlapY = 0;
        double topOverlapY = 0;
        // Air and passable blocks add no height.
        if (block.getType() != Material.AIR && !block.isPassable()) {
            for (BoundingBox blockBB : getCollisionBB(block)) {
                if (!blockBB.overlaps(box))
                    continue;

                bottomOverlapY = Math.max(bottomOverlapY, blockBB.intersection(box).getMaxY());
            }
        }
        Block tempBlock = block;
        // The hitbox is lowered by bottomOverlapY so that, in the frame of the block above, it
        // covers the space the player would fill after being lifted onto the surface.
        BoundingBox cloneBox = new BoundingBox(box.getMinX(), box.getMinY() - bottomOverlapY, box.getMinZ(),
                box.getMaxX(), box.getMaxY() - bottomOverlapY, box.getMaxZ());
        // Checks at most the two blocks above. topOverlapY starts at i + 1, meaning nothing blocks
        // in block i, and drops to i plus the lowest bottom of any box there that meets the
        // lowered hitbox.
        for (int i = 1; i <= 2; i++) {
            topOverlapY = i + 1;
            tempBlock = tempBlock.getRelative(BlockFace.UP);
            if (tempBlock.isPassable())
                continue;

            for (BoundingBox blockBB : getCollisionBB(tempBlock)) {
                if (!blockBB.overlaps(cloneBox))
                    continue;

                topOverlapY = Math.min(topOverlapY, i + blockBB.intersection(cloneBox).getMinY());
            }

            // The first block that obstructs the hitbox ends the search; with both blocks clear,
            // topOverlapY stays 3.
            if (topOverlapY != i + 1)
                break;
        }
        // Free height between the standing surface and the lowest obstacle. A bottom slab (0.5)
        // with a top slab just above it (bottom at 1.5) leaves 1.0, which is under the hitbox
        // height, so the result is -1.
        double height = topOverlapY - bottomOverlapY;
        if (height < 1.8) // Not enough room to the top
            return -1;

        // With a bottom slab and clear space above, the height is 3 - 0.5 = 2.5, so the addition
        // is 0.5. A full block gives 1.0 and is rejected by the next check.
        double addition = height >= box.getHeight() ? bottomOverlapY : -bottomOverlapY;
        if (addition >= 1) // Step of a full block or more
            return -1;
        return addition;
    }
}

/*
 * Implements the version-specific server operations for the 1.14 R1 internals, working on world
 * tile entities, NBT and packets directly. Shulker box helpers animate lids, rename boxes and
 * empty them. Each helper returns a new CraftShulkerBox so callers get state that reflects the
 * change. Floor numbering and floor counts scan the box's column between BaseElevators.minHeight
 * and maxHeight with the same type and colour filters. Other helpers build fake sign editors,
 * round-trip items through gzip-compressed NBT with data-version upgrades, and measure standable
 * height from collision shapes.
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

import net.minecraft.server.v1_14_R1.AxisAlignedBB;
import net.minecraft.server.v1_14_R1.BlockPosition;
import net.minecraft.server.v1_14_R1.BlockShulkerBox;
import net.minecraft.server.v1_14_R1.Blocks;
import net.minecraft.server.v1_14_R1.ChatComponentText;
import net.minecraft.server.v1_14_R1.ChatMessageType;
import net.minecraft.server.v1_14_R1.DataConverterTypes;
import net.minecraft.server.v1_14_R1.DataWatcher;
import net.minecraft.server.v1_14_R1.DynamicOpsNBT;
import net.minecraft.server.v1_14_R1.Entity;
import net.minecraft.server.v1_14_R1.EntityPlayer;
import net.minecraft.server.v1_14_R1.EntitySlime;
import net.minecraft.server.v1_14_R1.EnumColor;
import net.minecraft.server.v1_14_R1.IBlockData;
import net.minecraft.server.v1_14_R1.IChatBaseComponent;
import net.minecraft.server.v1_14_R1.MinecraftServer;
import net.minecraft.server.v1_14_R1.NBTCompressedStreamTools;
import net.minecraft.server.v1_14_R1.NBTTagCompound;
import net.minecraft.server.v1_14_R1.PacketPlayOutBlockChange;
import net.minecraft.server.v1_14_R1.PacketPlayOutChat;
import net.minecraft.server.v1_14_R1.PacketPlayOutOpenSignEditor;
import net.minecraft.server.v1_14_R1.PacketPlayOutTileEntityData;
import net.minecraft.server.v1_14_R1.Recipes;
import net.minecraft.server.v1_14_R1.TileEntityShulkerBox;
import net.minecraft.server.v1_14_R1.VoxelShape;
import net.minecraft.server.v1_14_R1.WorldServer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;
import org.bukkit.block.data.Directional;
import org.bukkit.craftbukkit.libs.it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import org.bukkit.craftbukkit.v1_14_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_14_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_14_R1.block.CraftShulkerBox;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_14_R1.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_14_R1.util.CraftMagicNumbers;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

public class V114R1NMS extends NMSClass {

    @Override
    public void playClose(ShulkerBox box) {
        ((CraftWorld) box.getWorld()).getHandle().playBlockAction(new BlockPosition(box.getX(), box.getY(), box.getZ()), CraftMagicNumbers.getBlock(box.getBlock().getType()), 1, 0);
    }

    @Override
    public void playOpen(ShulkerBox box) {
        ((CraftWorld) box.getWorld()).getHandle().playBlockAction(new BlockPosition(box.getX(), box.getY(), box.getZ()), CraftMagicNumbers.getBlock(box.getBlock().getType()), 1, 1);
    }

    @Override
    public ElevatorType getV1ElevatorType(ItemStack item) {
        // Reads a legacy elevator item: a shulker box item whose BlockEntityTag.Items list holds a
        // first slot, which is either a tagged elevator item or a command block named "elevator".
        net.minecraft.server.v1_14_R1.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);

        if (!nmsStack.hasTag()) return null;

        if (nmsStack.getTag() != null && nmsStack.getTag().hasKey("BlockEntityTag")) {

            if (!nmsStack.getTag().getCompound("BlockEntityTag").hasKey("Items")) {
                return null;
            }

            // List type 10 is NBT compound, so each element is one stored slot.
            if (!nmsStack.getTag().getCompound("BlockEntityTag").getList("Items", 10).isEmpty()) {
                if (!((NBTTagCompound) nmsStack.getTag().getCompound("BlockEntityTag").getList("Items", 10).get(0)).hasKey("Count")) {
                    return null;
                }
            } else {
                return null;
            }

            NBTTagCompound comp = (NBTTagCompound) nmsStack.getTag().getCompound("BlockEntityTag").getList("Items", 10).get(0);
            // ItemStack.a rebuilds an NMS stack from the slot compound so the tag reader can
            // inspect its custom tags.
            net.minecraft.server.v1_14_R1.ItemStack nmsItem = net.minecraft.server.v1_14_R1.ItemStack.a(comp);

            String type = BaseElevators.getTag().getElevatorType(CraftItemStack.asBukkitCopy(nmsItem));

            if (type != null) {
                return BaseElevators.getElevatorClass(type);
            }

            // Below this point is the older form: only a command block whose display Name equals
            // "elevator", case-insensitively, maps to the default class.
            if (!comp.hasKey("id")) return null;

            if (!comp.getString("id").equalsIgnoreCase("minecraft:command_block")) return null;

            if (!comp.hasKey("tag")) return null;

            if (!comp.getCompound("tag").hasKey("display")) return null;

            if (!comp.getCompound("tag").getCompound("display").hasKey("Name")) return null;

            String name = comp.getCompound("tag").getCompound("display").getString("Name");

            if (name.equalsIgnoreCase("elevator")) {
                return BaseElevators.getDefaultClass();
            } else {
                return null;
            }

        }

        return null;
    }

    @Override
    public ShulkerBox setShulkerBoxName(ShulkerBox box, String name) {
        WorldServer nmsWorld = ((CraftWorld) box.getWorld()).getHandle();
        BlockPosition nmsPosition = new BlockPosition(box.getLocation().getX(), box.getLocation().getY(), box.getLocation().getZ());
        // The tile entity is edited in the world itself rather than through the Bukkit snapshot,
        // so the passed box is stale once this returns.
        TileEntityShulkerBox shulkerBox = (TileEntityShulkerBox) nmsWorld.getTileEntity(nmsPosition);
        if (shulkerBox != null) {
            shulkerBox.setCustomName(new ChatComponentText(name));
            shulkerBox.update();
        }
        // A new CraftShulkerBox rereads the block, so the caller sees the renamed state.
        return new CraftShulkerBox(box.getBlock());
    }

    @Override
    public void setFacingUp(ShulkerBox box) {
        // Block data is changed only when it is Directional; update() runs without force, so it
        // does nothing if the block type has changed.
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

    @Override
    public ShulkerBox clearContents(ShulkerBox box) {
        WorldServer nmsWorld = ((CraftWorld) box.getWorld()).getHandle();
        BlockPosition nmsPosition = new BlockPosition(box.getLocation().getX(), box.getLocation().getY(), box.getLocation().getZ());
        TileEntityShulkerBox shulkerBox = (TileEntityShulkerBox) nmsWorld.getTileEntity(nmsPosition);
        if (shulkerBox != null) {
            // Items are removed from the live tile entity, and update() marks it changed; the
            // returned snapshot reflects the empty inventory.
            shulkerBox.getContents().clear();
            shulkerBox.update();
        }
        return new CraftShulkerBox(box.getBlock());
    }

    @Override
    public void clearRecipes() {
        try {
            ((Object2ObjectLinkedOpenHashMap) MinecraftServer.getServer().getCraftingManager().recipes.get(Recipes.CRAFTING)).keySet().removeIf(key -> key.toString().startsWith("elevators:"));
        } catch (Exception ignored) {}

    }

    @Override
    public void sendActionBar(Player player, String message) {
        IChatBaseComponent cbc = new ChatComponentText(message);
        // GAME_INFO places the text in the action bar rather than in chat.
        PacketPlayOutChat ppoc = new PacketPlayOutChat(cbc, ChatMessageType.GAME_INFO);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(ppoc);
    }

    @Override
    public int getFloorNumber(ShulkerBox box, ElevatorType elevatorType) {
        //1 = ground floor

        WorldServer nmsWorld = ((CraftWorld) box.getWorld()).getHandle();
        // The scan starts one block below minHeight because the loop condition moves up one block
        // before its first check, so minHeight itself is the first Y examined.
        BlockPosition nmsPosition = new BlockPosition(box.getLocation().getX(), BaseElevators.minHeight - 1, box.getLocation().getZ());

        int floor = 1;

        // The step up happens in the condition, so the continue statements below still advance;
        // only blocks strictly below the box are counted.
        while ((nmsPosition = nmsPosition.b(0,1,0)).getY() < box.getLocation().getY()) {
            IBlockData data = nmsWorld.getType(nmsPosition);

            if (!(data.getBlock() instanceof BlockShulkerBox)) continue;

            Block newBlock = nmsWorld.getWorld().getBlockAt(nmsPosition.getX(), nmsPosition.getY(), nmsPosition.getZ());
            ShulkerBox newBox = (ShulkerBox) newBlock.getState();
            ElevatorType blockClass = ElevatorsAPI.getElevatorType(newBox);

            if (blockClass != null) {
                // A box is skipped when this type requires matching types and the box's type
                // differs, or when this type is colour-sensitive and the colours differ.
                if (elevatorType.checksElevatorType() && !elevatorType.equals(blockClass)) continue;
                if (newBox.getColor() != box.getColor() && elevatorType.isColorSensitive()) continue;
                // floor starts at 1, so with qualifying elevators at y=10 and y=20 and this box at
                // y=30, the result is 3.
                floor++;
            }
        }

        return floor;
    }

    @Override
    public int getFloorCount(ShulkerBox box, ElevatorType elevatorType) {
        WorldServer nmsWorld = ((CraftWorld) box.getWorld()).getHandle();
        BlockPosition nmsPosition = new BlockPosition(box.getLocation().getX(), BaseElevators.minHeight - 1, box.getLocation().getZ());

        int count = 0;

        // The same column scan as getFloorNumber, but it runs up to maxHeight exclusive and starts
        // at 0, so it includes this box when the box passes the filters.
        while ((nmsPosition = nmsPosition.b(0,1,0)).getY() < BaseElevators.maxHeight) {
            IBlockData data = nmsWorld.getType(nmsPosition);

            if (!(data.getBlock() instanceof BlockShulkerBox)) continue;

            Block newBlock = nmsWorld.getWorld().getBlockAt(nmsPosition.getX(), nmsPosition.getY(), nmsPosition.getZ());
            ShulkerBox newBox = (ShulkerBox) newBlock.getState();
            ElevatorType blockClass = ElevatorsAPI.getElevatorType(newBox);

            if (blockClass != null) {
                if (elevatorType.checksElevatorType() && !elevatorType.equals(blockClass)) continue;
                if (newBox.getColor() != box.getColor() && elevatorType.isColorSensitive()) continue;
                count++;
            }
        }

        return count;
    }

    @Override
    public boolean setupSignInput(Player player, String... lines) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        // The fake sign sits at the player's x and z at y=0 and is sent only to this player's
        // client; the world is not changed.
        BlockPosition blockPosition = new BlockPosition(player.getLocation().getBlockX(), 0, player.getLocation().getBlockZ());

        PacketPlayOutBlockChange blockChangePacket = new PacketPlayOutBlockChange(nmsPlayer.world, blockPosition);
        blockChangePacket.block = Blocks.OAK_SIGN.getBlockData();
        nmsPlayer.playerConnection.sendPacket(blockChangePacket);

        NBTTagCompound compound = new NBTTagCompound();
        compound.setString("id", "minecraft:oak_sign");
        compound.setInt("x", blockPosition.getX());
        compound.setInt("y", blockPosition.getY());
        compound.setInt("z", blockPosition.getZ());

        for(int i = 0; i < 4; i++) {
            // Missing lines are padded with empty text; passing only "a" gives Text1 "a" and Text2
            // to Text4 "".
            String text = lines.length > i ? lines[i] : "";
            compound.setString("Text" + (i + 1), IChatBaseComponent.ChatSerializer.a(new ChatComponentText(text)));
        }

        compound.setString("Color", EnumColor.BLACK.getName());

        // Action 9 tells the client to apply this compound as the sign's tile data before the
        // editor opens.
        PacketPlayOutTileEntityData tileChangePacket = new PacketPlayOutTileEntityData(blockPosition, 9, compound);
        nmsPlayer.playerConnection.sendPacket(tileChangePacket);

        PacketPlayOutOpenSignEditor openSignPacket = new PacketPlayOutOpenSignEditor(blockPosition);
        nmsPlayer.playerConnection.sendPacket(openSignPacket);

        // Returns true on every call; nothing here reports a failure.
        return true;
    }

    @Override
    public void fixSignInput(Player player, Location location) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        BlockPosition position = new BlockPosition(location.getX(), location.getY(), location.getZ());

        // This constructor reads the real block at the position from the world, so sending it
        // replaces the client's fake sign with what is actually there.
        PacketPlayOutBlockChange blockChangePacket = new PacketPlayOutBlockChange(nmsPlayer.world, position);

        nmsPlayer.playerConnection.sendPacket(blockChangePacket);
    }

    @Override
    public byte[] itemToBytes(ItemStack item) {
        NBTTagCompound itemCompound = CraftItemStack.asNMSCopy(item).save(new NBTTagCompound());
        // The current data version is stored with the item so bytesToItem can upgrade older saves.
        itemCompound.setInt("version", CraftMagicNumbers.INSTANCE.getDataVersion());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            NBTCompressedStreamTools.a(itemCompound, new GZIPOutputStream(stream));
        } catch (IOException e) {
            // An IOException gives null instead of a partial byte array.
            return null;
        }
        return stream.toByteArray();
    }

    @Override
    public ItemStack bytesToItem(byte[] bytes) {
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        try {
            NBTTagCompound compound = NBTCompressedStreamTools.a(new GZIPInputStream(stream));
            // A missing int "version" (NBT type 3) falls back to 2230; only versions above 0 and
            // below the current one are run through the data fixer.
            int version = !compound.hasKeyOfType("version", 3) ? 2230 : compound.getInt("version");
            if (0 < version && version < CraftMagicNumbers.INSTANCE.getDataVersion()) {
                compound.setInt("version", CraftMagicNumbers.INSTANCE.getDataVersion());
                // The stored version is raised first, and then the whole compound is converted
                // from the old version to the current one.
                compound = (NBTTagCompound) MinecraftServer.getServer().dataConverterManager.update(DataConverterTypes.ITEM_STACK, new Dynamic(DynamicOpsNBT.a, compound), version, CraftMagicNumbers.INSTANCE.getDataVersion()).getValue();
            }
            return CraftItemStack.asBukkitCopy(net.minecraft.server.v1_14_R1.ItemStack.a(compound));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public int getSlimeMetaDataValue() {
        try {
            // Reads DataWatcher's private static map "b", keyed by entity class, and returns the
            // slime entry.
            Field field = DataWatcher.class.getDeclaredField("b");
            field.setAccessible(true);
            Map<Class<? extends Entity>, Integer> map = (Map<Class<? extends Entity>, Integer>) field.get(null);
            return map.get(EntitySlime.class);
        } catch (Exception e) {
            // Any failure, including a missing slime entry, which throws when unboxed, falls back
            // to 12.
            return 12;
        }
    }

    public List<BoundingBox> getCollisionBB(Block block) {
        // The collision shape is split into its boxes, each in coordinates relative to the block's
        // corner, so the values fall in 0 to 1 for a normal block.
        VoxelShape shape = ((CraftBlock) block).getNMS().getCollisionShape(((CraftWorld) block.getWorld()).getHandle(), new BlockPosition(block.getX(), block.getY(), block.getZ()));
        List<BoundingBox> boxes = new ArrayList<>();
        for (AxisAlignedBB aabb : shape.d()) {
            boxes.add(new BoundingBox(aabb.minX, aabb.minY, aabb.minZ, aabb.maxX, aabb.maxY, aabb.maxZ));
        }

        return boxes;
    }

    @Override
    public double getStandableAddition(Block block, Player player) {
        Location location = player.getLocation();

        // Keeps only the player's position inside the block; a negative coordinate gives a
        // negative remainder, so adding 1.0 maps x=-2.25 from -0.25 to 0.75.
        double newX = location.getX() % 1.0;
        double newZ = location.getZ() % 1.0;

        newX = location.getX() < 0.0 ? 1.0 + newX : newX;
        newZ = location.getZ() < 0.0 ? 1.0 + newZ : newZ;

        // Player hitbox 0.6 wide and 1.8 tall, centred on that local position.
        BoundingBox box = new BoundingBox(newX-0.3, 0, newZ-0.3, newX+0.3, 1.8, newZ+0.3);

        double bottomOverlapY = 0;
        double topOverlapY = 0;

        if (!(block.getType() == Material.AIR) && !block.isPassable()) {
            for (BoundingBox blockBB : getCollisionBB(block)) {
                if (blockBB.overlaps(box)) {
                    // bottomOverlapY becomes the highest top of any collision box under the
                    // hitbox; a bottom slab gives 0.5.
                    bottomOverlapY = Math.max(bottomOverlapY, blockBB.intersection(box).getMaxY());
                }
            }
        }

        Block tempBlock = block;
        BoundingBox cloneBox = new BoundingBox(box.getMinX(), box.getMinY()-bottomOverlapY, box.getMinZ(), box.getMaxX(), box.getMaxY()-bottomOverlapY, box.getMaxZ());

        // Up to two blocks above are checked; topOverlapY starts each pass at the top of that
        // block, and the loop stops at the first block whose collision lowers it.
        for (int i = 1; i <= 2; i++) {
            topOverlapY = i + 1;

            tempBlock = tempBlock.getRelative(BlockFace.UP);

            if (!tempBlock.isPassable()) {
                for (BoundingBox blockBB : getCollisionBB(tempBlock)) {
                    if (blockBB.overlaps(cloneBox)) {
                        topOverlapY = Math.min(topOverlapY, i + blockBB.intersection(cloneBox).getMinY());
                    }
                }

                if (topOverlapY != i + 1) {
                    break;
                }
            }
        }

        double height = topOverlapY - bottomOverlapY;

        if (height < 1.8) return -1D; //Ceiling
        // height is already at least 1.8 here, so addition is bottomOverlapY; a slab with two air
        // blocks above gives top 3, height 2.5, result 0.5.
        double addition = height >= box.getHeight() ? bottomOverlapY : -bottomOverlapY;

        // A full block gives an addition of 1.0, which is not below 1, so -1 is returned.
        if (addition < 1D) {
            return addition;
        }

        return -1D;
    }

}

/*
 * Bridges the elevator plugin to the server internals of the v1_18_R1 build by overriding NMSClass
 * hooks that act on shulker-box elevators and players. Shulker-box edits go through the server
 * tile entity at the block's position, then return a freshly read Bukkit state so callers see the
 * change. Floor numbering and counting scan the column at the box's X and Z, using BaseElevators
 * height bounds and ElevatorsAPI type lookup. Other methods build raw packets for a client-only
 * sign editor and chat text, move items to and from gzip-compressed NBT bytes, and measure
 * headroom above a block. The class keeps no state of its own.
 */
package com.calmelor.elevators.nms;

import com.calmelor.elevators.ElevatorsAPI;
import com.calmelor.elevators.objects.BaseElevators;
import com.calmelor.elevators.objects.ElevatorType;
import com.mojang.serialization.Dynamic;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.IRegistry;
import net.minecraft.nbt.DynamicOpsNBT;
import net.minecraft.nbt.NBTCompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.chat.ChatComponentText;
import net.minecraft.network.chat.ChatMessageType;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.game.PacketPlayOutBlockChange;
import net.minecraft.network.protocol.game.PacketPlayOutChat;
import net.minecraft.network.protocol.game.PacketPlayOutOpenSignEditor;
import net.minecraft.network.protocol.game.PacketPlayOutTileEntityData;
import net.minecraft.network.syncher.DataWatcher;
import net.minecraft.resources.MinecraftKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.server.level.WorldServer;
import net.minecraft.util.datafix.fixes.DataConverterTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.EntitySlime;
import net.minecraft.world.item.EnumColor;
import net.minecraft.world.item.crafting.IRecipe;
import net.minecraft.world.item.crafting.Recipes;
import net.minecraft.world.level.block.BlockShulkerBox;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.TileEntityShulkerBox;
import net.minecraft.world.level.block.entity.TileEntityTypes;
import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;
import org.bukkit.block.data.Directional;
import org.bukkit.craftbukkit.v1_18_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_18_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_18_R1.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_18_R1.util.CraftMagicNumbers;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

public class V118R1NMS extends NMSClass {
    @Override
    public void playClose(ShulkerBox block) {
        ((CraftWorld) block.getWorld()).getHandle().a(new BlockPosition(block.getX(), block.getY(), block.getZ()), CraftMagicNumbers.getBlock(block.getBlock().getType()), 1, 0);
    }

    @Override
    public void playOpen(ShulkerBox block) {
        ((CraftWorld) block.getWorld()).getHandle().a(new BlockPosition(block.getX(), block.getY(), block.getZ()), CraftMagicNumbers.getBlock(block.getBlock().getType()), 1, 1);
    }

    @Override
    public ElevatorType getV1ElevatorType(ItemStack item) {
        // Works on an NMS copy, so nothing read below can change the caller's item.
        net.minecraft.world.item.ItemStack itemStack = CraftItemStack.asNMSCopy(item);
        // Each guard from here returns null as soon as a required piece of the nested NBT is
        // missing, so malformed items never throw.
        if (!itemStack.r()) {
            return null;
        }
        if (itemStack.t() == null || !itemStack.t().e("BlockEntityTag")) {
            return null;
        }
        if (!itemStack.t().p("BlockEntityTag").e("Items")) {
            return null;
        }
        // Reads "Items" as a list of compound entries (tag type 10); only the first entry is ever
        // inspected.
        if (itemStack.t().p("BlockEntityTag").c("Items", 10).isEmpty()) {
            return null;
        }
        if (!((NBTTagCompound) itemStack.t().p("BlockEntityTag").c("Items", 10).get(0)).e("Count")) {
            return null;
        }
        NBTTagCompound comp = (NBTTagCompound) itemStack.t().p("BlockEntityTag").c("Items", 10).get(0);
        net.minecraft.world.item.ItemStack nmsItem = net.minecraft.world.item.ItemStack.a(comp);
        // Current-format path: the stored item is rebuilt and handed to the tag handler, and a
        // known type short-circuits the legacy checks below.
        String type = BaseElevators.getTag().getElevatorType(CraftItemStack.asBukkitCopy(nmsItem));

        if (type != null)
            return BaseElevators.getElevatorClass(type);

        // Legacy path: accepted only when the stored item is a command block whose display Name
        // equals "elevator", ignoring case.
        if (!comp.e("id")) {
            return null;
        }
        if (!comp.l("id").equalsIgnoreCase("minecraft:command_block")) {
            return null;
        }
        if (!comp.e("tag")) {
            return null;
        }
        if (!comp.p("tag").e("display")) {
            return null;
        }
        if (!comp.p("tag").p("display").e("Name")) {
            return null;
        }

        String name = comp.p("tag").p("display").l("Name");
        if (name.equalsIgnoreCase("elevator")) {
            return BaseElevators.getDefaultClass();
        }

        return null;
    }

    @Override
    public ShulkerBox setShulkerBoxName(ShulkerBox block, String name) {
        WorldServer worldServer = ((CraftWorld) block.getWorld()).getHandle();
        BlockPosition blockPosition = new BlockPosition(block.getLocation().getX(), block.getLocation().getY(), block.getLocation().getZ());
        // The cast assumes a shulker box tile entity sits here; null only means no tile entity was
        // found, and the name write is then skipped.
        TileEntityShulkerBox shulkerBox = (TileEntityShulkerBox) worldServer.c_(blockPosition);
        if (shulkerBox != null) {
            shulkerBox.a(new ChatComponentText(name));
            shulkerBox.e();
        }

        // Re-reads the state because the passed-in BlockState is a snapshot that does not reflect
        // the tile entity edit.
        return (ShulkerBox) block.getBlock().getState();
    }

    @Override
    public void setFacingUp(ShulkerBox block) {
        // Block data without a facing is left untouched.
        if (block.getBlockData() instanceof Directional data) {

            data.setFacing(BlockFace.UP);
            block.setBlockData(data);

            // Pushes the modified snapshot back into the world; without it setBlockData would only
            // change the local copy.
            block.update();
        }
    }

    @Override
    public boolean isShulkerBox(BlockState block) {
        return block instanceof ShulkerBox;
    }

    @Override
    public ShulkerBox clearContents(ShulkerBox block) {
        WorldServer worldServer = ((CraftWorld) block.getWorld()).getHandle();
        BlockPosition blockPosition = new BlockPosition(block.getLocation().getX(), block.getLocation().getY(), block.getLocation().getZ());
        TileEntityShulkerBox shulkerBox = (TileEntityShulkerBox) worldServer.c_(blockPosition);
        if (shulkerBox != null) {
            // Empties the live tile entity inventory rather than the snapshot's, so the change
            // reaches the world.
            shulkerBox.getContents().clear();
            shulkerBox.e();
        }

        return (ShulkerBox) block.getBlock().getState();
    }

    @Override
    public void clearRecipes() {
        try {
            Map<MinecraftKey, IRecipe<?>> data = MinecraftServer.getServer().aC().c.get(Recipes.a);
            // Only keys whose text starts with "elevators:" are removed; any failure, such as a
            // missing map, is swallowed and leaves every recipe in place.
            data.keySet().removeIf(key -> key.toString().startsWith("elevators:"));
        } catch (Exception ignored) {}
    }

    @Override
    public void sendActionBar(Player player, String message) {
        // The message is escaped and wrapped as a JSON text component, so quotes and backslashes
        // in it cannot break the JSON.
        IChatBaseComponent cbc = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + escapeJson(message) + "\"}");
        PacketPlayOutChat ppoc = new PacketPlayOutChat(cbc, ChatMessageType.c, new UUID(0, 0));
        ((CraftPlayer) player).getHandle().b.a(ppoc);
    }

    @Override
    public int getFloorNumber(ShulkerBox block, ElevatorType elevatorType) {
        WorldServer worldServer = ((CraftWorld) block.getWorld()).getHandle();
        // Starts one below the minimum height because the loop condition steps up before the first
        // check.
        BlockPosition blockPosition = new BlockPosition(block.getLocation().getX(), BaseElevators.minHeight - 1, block.getLocation().getZ());

        int floor = 1;
        // The step lives in the condition, so each continue still advances. Only positions
        // strictly below the box count: with matching elevators at minHeight+5 and minHeight+10
        // and this box at minHeight+20, the result is 3.
        while ((blockPosition = blockPosition.b(0, 1, 0)).v() < block.getLocation().getY()) {
            IBlockData iBlockData = worldServer.a_(blockPosition);
            if (!(iBlockData.b() instanceof BlockShulkerBox)) {
                continue;
            }

            Block newBlock = worldServer.getWorld().getBlockAt(blockPosition.u(), blockPosition.v(), blockPosition.w());
            ShulkerBox newBlockState = (ShulkerBox) newBlock.getState();
            ElevatorType blockClass = ElevatorsAPI.getElevatorType(newBlockState);
            if (blockClass == null) {
                continue;
            }
            // Type is compared only when the elevator type asks for it, and colour only when it is
            // colour sensitive.
            if (elevatorType.checksElevatorType() && !elevatorType.equals(blockClass)) {
                continue;
            }
            if (newBlockState.getColor() != block.getColor() && elevatorType.isColorSensitive()) {
                continue;
            }

            floor++;
        }

        return floor;
    }

    @Override
    public int getFloorCount(ShulkerBox block, ElevatorType elevatorType) {
        WorldServer worldServer = ((CraftWorld) block.getWorld()).getHandle();
        BlockPosition blockPosition = new BlockPosition(block.getLocation().getX(), BaseElevators.minHeight - 1, block.getLocation().getZ());

        int count = 0;
        // Scans from the minimum height up to but excluding maxHeight, so the box itself is
        // counted when it matches its own filters, unlike in getFloorNumber.
        while ((blockPosition = blockPosition.b(0, 1, 0)).v() < BaseElevators.maxHeight) {
            IBlockData iBlockData = worldServer.a_(blockPosition);
            if (!(iBlockData.b() instanceof BlockShulkerBox)) {
                continue;
            }

            Block newBlock = worldServer.getWorld().getBlockAt(blockPosition.u(), blockPosition.v(), blockPosition.w());
            ShulkerBox newBlockState = (ShulkerBox) newBlock.getState();
            ElevatorType blockClass = ElevatorsAPI.getElevatorType(newBlockState);
            if (blockClass == null) {
                continue;
            }
            if (elevatorType.checksElevatorType() && !elevatorType.equals(blockClass)) {
                continue;
            }
            if (newBlockState.getColor() != block.getColor() && elevatorType.isColorSensitive()) {
                continue;
            }

            count++;
        }

        return count;
    }

    @Override
    public boolean setupSignInput(Player player, String... lines) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();

        // The fake sign goes at height 0 under the player's block column and exists only for this
        // client; the real world block is not changed.
        BlockPosition blockPosition = new BlockPosition(player.getLocation().getBlockX(), 0, player.getLocation().getBlockZ());
        PacketPlayOutBlockChange blockChangePacket = new PacketPlayOutBlockChange(blockPosition, Blocks.cg.n());
        nmsPlayer.b.a(blockChangePacket);

        NBTTagCompound compound = new NBTTagCompound();
        compound.a("id", "minecraft:oak_sign");
        compound.a("x", blockPosition.u());
        compound.a("y", blockPosition.v());
        compound.a("z", blockPosition.w());
        for (int i = 0; i < 4; i++) {
            // Missing lines become empty and lines past the fourth are ignored, since a sign
            // carries exactly four.
            String text = lines.length > i ? lines[i] : "";
            compound.a("Text" + (i + 1), "{\"text\":\"" + escapeJson(text) + "\"}");
        }
        compound.a("Color", EnumColor.p.b());

        // The tile data packet is built from a raw buffer holding position, tile entity type id,
        // then the NBT, in that order.
        PacketDataSerializer buf = new PacketDataSerializer(Unpooled.buffer());
        buf.a(blockPosition);
        buf.d(IRegistry.ad.a(TileEntityTypes.h));
        buf.a(compound);
        PacketPlayOutTileEntityData tileChangePacket = new PacketPlayOutTileEntityData(buf);
        nmsPlayer.b.a(tileChangePacket);

        PacketPlayOutOpenSignEditor openSignPacket = new PacketPlayOutOpenSignEditor(blockPosition);
        nmsPlayer.b.a(openSignPacket);
        // Always reports success; packet sending is not checked.
        return true;
    }

    @Override
    public void fixSignInput(Player player, Location location) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        BlockPosition position = new BlockPosition(location.getX(), location.getY(), location.getZ());
        // Resends the server's real block at the location so the client drops any fake sign shown
        // there.
        PacketPlayOutBlockChange blockChangePacket = new PacketPlayOutBlockChange(nmsPlayer.t, position);
        nmsPlayer.b.a(blockChangePacket);
    }

    @Override
    public byte[] itemToBytes(ItemStack item) {

        NBTTagCompound itemCompound = CraftItemStack.asNMSCopy(item).b(new NBTTagCompound());
        // Stamps the current data version so bytesToItem can tell whether the stored item needs
        // upgrading.
        itemCompound.a("version", CraftMagicNumbers.INSTANCE.getDataVersion());

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            NBTCompressedStreamTools.a(itemCompound, new GZIPOutputStream(stream));
        }
        catch (IOException e) {
            // A write failure yields null instead of a partial byte array.
            return null;
        }

        return stream.toByteArray();
    }

    @Override
    public ItemStack bytesToItem(byte[] bytes) {

        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        try
        {
            NBTTagCompound compound = NBTCompressedStreamTools.a(new GZIPInputStream(stream));
            // A stored "version" of the expected tag type is used; otherwise 2230 is assumed.
            int version = compound.b("version", 3) ? compound.h("version") : 2230;
            // Only positive versions older than the running one are upgraded, so current data
            // skips the data fixer.
            if (0 < version && version < CraftMagicNumbers.INSTANCE.getDataVersion())
            {
                // The version tag is rewritten before the update call, so the upgraded compound
                // carries the current version.
                compound.a("version", CraftMagicNumbers.INSTANCE.getDataVersion());
                compound = (NBTTagCompound) MinecraftServer.getServer().O.update(DataConverterTypes.m, new Dynamic(DynamicOpsNBT.a, compound), version, CraftMagicNumbers.INSTANCE.getDataVersion()).getValue();
            }

            return CraftItemStack.asBukkitCopy(net.minecraft.world.item.ItemStack.a(compound));
        }
        catch (IOException e)
        {
            return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getSlimeMetaDataValue() {
        try {
            // Reflectively reads the static field "b" of DataWatcher as a map from entity class to
            // an int value.
            Field field = DataWatcher.class.getDeclaredField("b");
            field.setAccessible(true);
            Map<Class<? extends Entity>, Integer> map = (Map<Class<? extends Entity>, Integer>) field.get(null);
            // A missing slime entry unboxes null and throws, which the catch turns into the
            // fallback of 16.
            return map.get(EntitySlime.class);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 16;
        }
    }

    @Override
    public double getStandableAddition(Block block, Player player) {
        Location location = player.getLocation();

        // Reduces the player's position to an offset within its block; Java's % keeps the sign, so
        // x = -2.25 gives -0.25, then 0.75 after the line below.
        double newX = location.getX() % 1.0;
        double newZ = location.getZ() % 1.0;
        newX = location.getX() < 0 ? (1 + newX) : newX;
        newZ = location.getZ() < 0 ? (1 + newZ) : newZ;

        // Player-sized box, 0.6 wide and 1.8 tall, centred on that offset in block-local
        // coordinates.
        BoundingBox box = new BoundingBox(newX - 0.3, 0, newZ - 0.3, newX + 0.3, 1.8, newZ + 0.3);

        double bottomOverlapY = 0;
        double topOverlapY = 0;

        // bottomOverlapY becomes the highest top of this block's collision boxes touching the
        // player box, e.g. 0.5 for a bottom slab.
        if (block.getType() != Material.AIR && !(block.isPassable())) {
            for (BoundingBox blockBB : block.getCollisionShape().getBoundingBoxes()) {
                if (blockBB.overlaps(box)) {
                    bottomOverlapY = Math.max(bottomOverlapY, blockBB.intersection(box).getMaxY());
                }
            }
        }

        Block tempBlock = block;
        // The player box is lowered by that floor height and tested against the two blocks above.
        BoundingBox cloneBox = new BoundingBox(box.getMinX(), box.getMinY() - bottomOverlapY, box.getMinZ(), box.getMaxX(), box.getMaxY() - bottomOverlapY, box.getMaxZ());
        for (int i = 1; i <= 2; i++) {
            // Starts each level at its upper bound, so if nothing blocks the player the top ends
            // at 3.
            topOverlapY = i + 1;
            tempBlock = tempBlock.getRelative(BlockFace.UP);
            if (tempBlock.isPassable()) {
                continue;
            }
            for (BoundingBox blockBB : tempBlock.getCollisionShape().getBoundingBoxes()) {
                if (blockBB.overlaps(cloneBox)) {
                    topOverlapY = Math.min(topOverlapY, i + blockBB.intersection(cloneBox).getMinY());
                }
            }
            // Stops at the first level whose collision lowered the top; a passable block skips
            // this check through continue.
            if (topOverlapY != i + 1) {
                break;
            }
        }

        // Example: a bottom slab with two passable blocks above gives 3 - 0.5 = 2.5, which fits
        // 1.8 and returns 0.5.
        double height = topOverlapY - bottomOverlapY;

        if (height < 1.8) {
            return -1;
        }

        double addition = height >= box.getHeight() ? bottomOverlapY : -bottomOverlapY;
        // Results of a full block or more are refused with -1, as is headroom under 1.8.
        if (addition >= 1) {
            return -1;
        }
        return addition;
    }

    // Escapes text for use inside a JSON string literal
    private static String escapeJson(String text) {
        // Backslashes are doubled before quotes are escaped so the added escapes are not doubled
        // again; a"b becomes a\"b, and null becomes the text "null".
        return String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"");
    }
}

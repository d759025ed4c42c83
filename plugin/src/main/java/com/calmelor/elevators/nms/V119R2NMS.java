/*
 * Adapts the elevator plugin's NMSClass operations to the v1_19_R2 CraftBukkit server, reaching
 * into server internals where Bukkit offers no call. It covers shulker box effects, naming and
 * emptying, reading an elevator type from an item, counting matching elevator boxes in a vertical
 * column, showing a client-only sign editor through raw packets, gzip byte serialization of items
 * with data-version upgrades, and the standing-height check. The class holds no fields, and each
 * method fetches the world or player handle it needs on every call, so calls can come in any
 * order.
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

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import net.minecraft.core.BlockPosition;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.DynamicOpsNBT;
import net.minecraft.nbt.NBTCompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.chat.ChatComponentUtils;
import net.minecraft.network.protocol.game.PacketPlayOutBlockChange;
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
import org.bukkit.craftbukkit.v1_19_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R2.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_19_R2.util.CraftMagicNumbers;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

public class V119R2NMS extends NMSClass {

    /**
     * Sends the same world call as playOpen, differing only in the final argument (0 here, 1
     * there), for the box's position and block type.
     */
    @Override
    public void playClose(ShulkerBox shulkerBox){
        ((CraftWorld) shulkerBox.getWorld()).getHandle().a(new BlockPosition(shulkerBox.getX(), shulkerBox.getY(), shulkerBox.getZ()), CraftMagicNumbers.getBlock(shulkerBox.getBlock().getType()), 1, 0);
    }

    @Override
    public void playOpen(ShulkerBox shulkerBox){
        ((CraftWorld) shulkerBox.getWorld()).getHandle().a(new BlockPosition(shulkerBox.getX(), shulkerBox.getY(), shulkerBox.getZ()), CraftMagicNumbers.getBlock(shulkerBox.getBlock().getType()), 1, 1);
    }

    @Override
    public ElevatorType getV1ElevatorType(ItemStack item) {
        // Each check below returns null as soon as an expected key is missing, so a plain shulker
        // item or a non-shulker item yields null rather than throwing.
        net.minecraft.world.item.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
        if (!nmsStack.t())
            return null;
        if (nmsStack.v() == null || !nmsStack.v().e("BlockEntityTag"))
            return null;
        if (!nmsStack.v().p("BlockEntityTag").e("Items"))
            return null;
        if (nmsStack.v().p("BlockEntityTag").c("Items", 10).isEmpty())
            return null;
        if (!((NBTTagCompound) nmsStack.v().p("BlockEntityTag").c("Items", 10).get(0)).e("Count"))
            return null;
        // Only the first entry under BlockEntityTag/Items is examined; any other stored items are
        // ignored.
        NBTTagCompound comp = (NBTTagCompound) nmsStack.v().p("BlockEntityTag").c("Items", 10).get(0);
        net.minecraft.world.item.ItemStack nmsItem = net.minecraft.world.item.ItemStack.a(comp);
        // The plugin's own tag lookup on the stored item is tried first; the command-block path
        // below runs only when that finds no type.
        String type = BaseElevators.getTag().getElevatorType(CraftItemStack.asBukkitCopy(nmsItem));
        if (type != null)
            return BaseElevators.getElevatorClass(type);
        // Fallback match: the stored item must have id minecraft:command_block and a display Name
        // equal to "elevator" in any letter case, which maps to the default elevator class.
        if (!comp.e("id"))
            return null;
        if (!comp.l("id").equalsIgnoreCase("minecraft:command_block"))
            return null;
        if (!comp.e("tag"))
            return null;
        if (!comp.p("tag").e("display"))
            return null;
        if (!comp.p("tag").p("display").e("Name"))
            return null;
        String name = comp.p("tag").p("display").l("Name");
        if (name.equalsIgnoreCase("elevator"))
            return BaseElevators.getDefaultClass();
        return null;
    }

    @Override
    public ShulkerBox setShulkerBoxName(ShulkerBox shulkerBox, String name) {
        WorldServer nmsWorld = ((CraftWorld) shulkerBox.getWorld()).getHandle();
        BlockPosition nmsPosition = new BlockPosition(shulkerBox.getLocation().getX(), shulkerBox.getLocation().getY(), shulkerBox.getLocation().getZ());

        // The tile is taken from the world at the box's position, so the change is made on the
        // live block, not on the passed BlockState snapshot.
        TileEntityShulkerBox shulkerBoxTile = (TileEntityShulkerBox) nmsWorld.c_(nmsPosition);
        if(shulkerBoxTile != null){
            shulkerBoxTile.a(ChatComponentUtils.a(() -> name));
            shulkerBoxTile.e();
        }

        // A fresh state is read back so the caller gets a snapshot that includes the new name; if
        // no tile was found, this is simply the unchanged block.
        return (ShulkerBox) shulkerBox.getBlock().getState();
    }

    @Override
    public void setFacingUp(ShulkerBox shulkerBox) {
        // Blocks whose data is not Directional are left alone; update() writes the changed data
        // back to the world.
        if(shulkerBox.getBlockData() instanceof Directional data){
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
        BlockPosition nmsPosition = new BlockPosition(shulkerBox.getLocation().getX(), shulkerBox.getLocation().getY(), shulkerBox.getLocation().getZ());

        TileEntityShulkerBox shulkerBoxTile = (TileEntityShulkerBox) nmsWorld.c_(nmsPosition);
        if(shulkerBoxTile != null){
            // The live tile's contents are cleared, not the snapshot's, and a fresh state is
            // returned for the same reason as in setShulkerBoxName.
            shulkerBoxTile.getContents().clear();
            shulkerBoxTile.e();
        }

        return (ShulkerBox) shulkerBox.getBlock().getState();
    }

    @Override
    public void clearRecipes() {
        try{
            // Every registered recipe whose key string starts with "elevators:" is removed; any
            // exception is swallowed and the recipes stay as they were.
            Map<MinecraftKey, IRecipe<?>> data = (Map<MinecraftKey, IRecipe<?>>) MinecraftServer.getServer().aD().c.get(Recipes.a);
            data.keySet().removeIf(key -> key.toString().startsWith("elevators:"));
        }catch(Exception ignored){ }
    }

    @Override
    public void sendActionBar(Player player, String message){
        // Legacy colour codes in the message are converted by fromLegacyText; the all-zero UUID is
        // passed as the sender.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new UUID(0, 0), TextComponent.fromLegacyText(message));
    }

    @Override
    public int getFloorNumber(ShulkerBox shulkerBox, ElevatorType elevatorType){
        WorldServer nmsWorld = ((CraftWorld) shulkerBox.getWorld()).getHandle();
        // The scan starts one below BaseElevators.minHeight because the position is advanced at
        // the top of each pass, before the stop test.
        BlockPosition nmsPosition = new BlockPosition(shulkerBox.getLocation().getX(), BaseElevators.minHeight-1, shulkerBox.getLocation().getZ());

        // Starts at 1, so the result is one plus the matching boxes strictly below this box; with
        // two matching boxes underneath it returns 3.
        int floor = 1;

        while(true){
            nmsPosition = nmsPosition.b(0,1,0);

            if(nmsPosition.v() >= shulkerBox.getLocation().getY())
                break;

            IBlockData data = nmsWorld.a_(nmsPosition);

            // Non-shulker positions are skipped without building a Bukkit BlockState, which keeps
            // the column scan cheap.
            if(!(data.b() instanceof BlockShulkerBox))
                continue;

            Block newBlock = nmsWorld.getWorld().getBlockAt(nmsPosition.u(), nmsPosition.v(), nmsPosition.w());
            ShulkerBox newBox = (ShulkerBox) newBlock.getState();
            ElevatorType blockClass = ElevatorsAPI.getElevatorType(newBox);

            // A box counts only if it has an elevator type, passes the type test (skipped when
            // checksElevatorType() is false) and has the same colour (skipped when the type is not
            // colour sensitive).
            if(blockClass != null)
                if(!elevatorType.checksElevatorType() || elevatorType.equals(blockClass))
                    if(newBox.getColor() == shulkerBox.getColor() || !elevatorType.isColorSensitive())
                        floor += 1;
        }

        return floor;
    }

    @Override
    public int getFloorCount(ShulkerBox shulkerBox, ElevatorType elevatorType){
        WorldServer nmsWorld = ((CraftWorld) shulkerBox.getWorld()).getHandle();
        BlockPosition nmsPosition = new BlockPosition(shulkerBox.getLocation().getX(), BaseElevators.minHeight-1, shulkerBox.getLocation().getZ());

        int count = 0;

        while(true){
            nmsPosition = nmsPosition.b(0,1,0);

            if(nmsPosition.v() >= BaseElevators.maxHeight)
                break;

            IBlockData data = nmsWorld.a_(nmsPosition);

            if(!(data.b() instanceof BlockShulkerBox))
                continue;

            Block newBlock = nmsWorld.getWorld().getBlockAt(nmsPosition.u(), nmsPosition.v(), nmsPosition.w());
            ShulkerBox newBox = (ShulkerBox) newBlock.getState();
            ElevatorType blockClass = ElevatorsAPI.getElevatorType(newBox);

            if(blockClass != null)
                if(!elevatorType.checksElevatorType() || elevatorType.equals(blockClass))
                    if(newBox.getColor() == shulkerBox.getColor() || !elevatorType.isColorSensitive())
                        count += 1;
        }

        return count;
    }

    @Override
    public boolean setupSignInput(Player player, String... lines){
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        // The fake sign goes at Y 0 under the player's column, and only this player is sent the
        // packets, so the real world is not changed.
        BlockPosition blockPosition = new BlockPosition(player.getLocation().getBlockX(), 0, player.getLocation().getBlockZ());

        PacketPlayOutBlockChange blockChangePacket = new PacketPlayOutBlockChange(blockPosition, Blocks.cu.n());
        nmsPlayer.b.a(blockChangePacket);

        NBTTagCompound compound = new NBTTagCompound();
        compound.a("id", "minecraft:oak_sign");
        compound.a("x", blockPosition.u());
        compound.a("y", blockPosition.v());
        compound.a("z", blockPosition.w());
        // Exactly four lines are written; missing entries become empty strings.
        for(int i = 0; i < 4; ++i){
            String text = lines.length > i ? lines[i] : "";
            if(text != null)
                text = text.replace("\\", "\\\\").replace("\"", "\\\"");
            compound.a("Text" + (i + 1), "{\"text\":\"" + text + "\"}");
        }
        compound.a("Color", EnumColor.p.b());

        // The tile-entity packet is built by hand: position, then the registry id of
        // TileEntityTypes.h, then the compound, in that order.
        PacketDataSerializer buf = new PacketDataSerializer(Unpooled.buffer());
        buf.a(blockPosition);
        buf.d(BuiltInRegistries.l.a(TileEntityTypes.h));
        buf.a(compound);

        PacketPlayOutTileEntityData tileChangePacket = new PacketPlayOutTileEntityData(buf);
        nmsPlayer.b.a(tileChangePacket);

        // The editor is opened only after the block and its tile data have been sent, so it refers
        // to the fake sign. Always returns true.
        PacketPlayOutOpenSignEditor openSignPacket = new PacketPlayOutOpenSignEditor(blockPosition);
        nmsPlayer.b.a(openSignPacket);
        return true;
    }

    @Override
    public void fixSignInput(Player player, Location location){
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        BlockPosition position = new BlockPosition(location.getX(), location.getY(), location.getZ());

        // Builds a block-change packet from nmsPlayer.s and the given location and sends it
        // through the same nmsPlayer.b route used by setupSignInput.
        PacketPlayOutBlockChange blockChangePacket = new PacketPlayOutBlockChange(nmsPlayer.s, position);
        nmsPlayer.b.a(blockChangePacket);
    }

    @Override
    public byte[] itemToBytes(ItemStack stack){
        NBTTagCompound itemCompound = CraftItemStack.asNMSCopy(stack).b(new NBTTagCompound());
        // The current data version is stored with the item so bytesToItem can upgrade it when a
        // newer server reads it.
        itemCompound.a("version", CraftMagicNumbers.INSTANCE.getDataVersion());

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try{
            NBTCompressedStreamTools.a(itemCompound, new GZIPOutputStream(stream));
        }catch(IOException e){
            // Any IOException during compression yields null instead of partial bytes.
            return null;
        }
        return stream.toByteArray();
    }

    @Override
    public ItemStack bytesToItem(byte[] bytes){
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        try{
            NBTTagCompound compound = NBTCompressedStreamTools.a(new GZIPInputStream(stream));

            // When the version check on the compound fails, 2230 is assumed as the item's version.
            int version = compound.b("version", 3) ? compound.h("version") : 2230;
            // Upgrades run only for a positive stored version below the server's: stored 100 with
            // the server at 200 is converted from 100 to 200, while equal versions are used as
            // read.
            if(CraftMagicNumbers.INSTANCE.getDataVersion() > version && version > 0){
                compound.a("version", CraftMagicNumbers.INSTANCE.getDataVersion());
                compound = (NBTTagCompound) MinecraftServer.getServer().K.update(DataConverterTypes.m, new Dynamic(DynamicOpsNBT.a, compound), version, CraftMagicNumbers.INSTANCE.getDataVersion()).getValue();
            }

            return CraftItemStack.asBukkitCopy(net.minecraft.world.item.ItemStack.a(compound));
        }catch(IOException e){
            // Unreadable or non-gzip input yields null.
            return null;
        }
    }

    @Override
    public int getSlimeMetaDataValue(){
        try{
            // Reads the static map in DataWatcher's field "b" by reflection, keyed by entity
            // class, and returns the slime's entry.
            Field field = DataWatcher.class.getDeclaredField("b");
            field.setAccessible(true);
            Map<Class<? extends Entity>, Integer> map = (Map<Class<? extends Entity>, Integer>) field.get(null);
            return map.get(EntitySlime.class);
        }catch(Exception e){
            e.printStackTrace();
            return 16;
        }
    }

    @Override
    public double getStandableAddition(Block block, Player player){
        Location location = player.getLocation();

        // Java's % keeps the sign, so negative coordinates are shifted up by 1 to get the offset
        // inside the block: X -2.25 gives -0.25, then 0.75.
        double newX = location.getX() % 1;
        double newZ = location.getZ() % 1;
        newX = location.getX() < 0 ? 1 + newX : newX;
        newZ = location.getZ() < 0 ? 1 + newZ : newZ;

        // The player is modelled as a 0.6-wide, 1.8-tall box in block-local coordinates, centred
        // on that offset.
        BoundingBox box = new BoundingBox(newX - 0.3, 0.0, newZ - 0.3, newX + 0.3, 1.8, newZ + 0.3);
        double bottomOverlapY = 0;
        double topOverlapY = 0;

        if(block.getType() != Material.AIR && !block.isPassable()){
            for(BoundingBox blockBB : block.getCollisionShape().getBoundingBoxes()){
                if(!blockBB.overlaps(box))
                    continue;
                // bottomOverlapY becomes the highest top among the block's collision boxes that
                // touch the player box: a bottom slab gives 0.5.
                bottomOverlapY = Math.max(bottomOverlapY, blockBB.intersection(box).getMaxY());
            }
        }

        Block tempBlock = block;
        BoundingBox cloneBox = new BoundingBox(box.getMinX(), box.getMinY() - bottomOverlapY, box.getMinZ(),
            box.getMaxX(), box.getMaxY() - bottomOverlapY, box.getMaxZ());

        // Checks up to two blocks above; each pass first assumes free space up to i + 1 and stops
        // at the first block whose collision boxes touch the shifted player box.
        for(int i = 1; i <= 2; i++){
            topOverlapY = i + 1;

            tempBlock = tempBlock.getRelative(BlockFace.UP);
            if(!tempBlock.isPassable()){
                for(BoundingBox blockBB : tempBlock.getCollisionShape().getBoundingBoxes()){

                    if(!blockBB.overlaps(cloneBox))
                        continue;

                    topOverlapY = Math.min(topOverlapY, i + blockBB.intersection(cloneBox).getMinY());
                }
                if(topOverlapY != i + 1)
                    break;
            }
        }

        // Example with a bottom slab and air above: top stays 3, height is 2.5, and 0.5 is
        // returned. A full block above a clear block at feet gives top 1, height 1, so -1.
        double height = topOverlapY - bottomOverlapY;
        if(height < 1.8)
            return -1;
        double addition = height >= box.getHeight() ? bottomOverlapY : -bottomOverlapY;
        // A lift of 1 or more, as when the block is a full cube, is rejected with -1.
        if(addition >= 1)
            return -1;
        return addition;
    }
}

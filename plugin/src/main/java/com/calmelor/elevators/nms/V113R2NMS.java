/*
 * Implements each operation against the v1_13_R2 CraftBukkit and server classes, casting Bukkit
 * objects to their Craft types to reach the server world, tile entities, player connections and
 * crafting manager. Box edits go straight to the tile entity and hand back a newly built box. Sign
 * input is faked with packets that setupSignInput sends and fixSignInput undoes. Items travel as
 * gzipped NBT stamped with a data version, and getStandableAddition uses getCollisionBB to measure
 * the room a player has above a block.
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

import net.minecraft.server.v1_13_R2.AxisAlignedBB;
import net.minecraft.server.v1_13_R2.BlockPosition;
import net.minecraft.server.v1_13_R2.BlockShulkerBox;
import net.minecraft.server.v1_13_R2.Blocks;
import net.minecraft.server.v1_13_R2.ChatComponentText;
import net.minecraft.server.v1_13_R2.ChatMessageType;
import net.minecraft.server.v1_13_R2.DataConverterTypes;
import net.minecraft.server.v1_13_R2.DataWatcher;
import net.minecraft.server.v1_13_R2.DynamicOpsNBT;
import net.minecraft.server.v1_13_R2.Entity;
import net.minecraft.server.v1_13_R2.EntityPlayer;
import net.minecraft.server.v1_13_R2.EntitySlime;
import net.minecraft.server.v1_13_R2.EnumColor;
import net.minecraft.server.v1_13_R2.IBlockData;
import net.minecraft.server.v1_13_R2.IChatBaseComponent;
import net.minecraft.server.v1_13_R2.MinecraftKey;
import net.minecraft.server.v1_13_R2.MinecraftServer;
import net.minecraft.server.v1_13_R2.NBTCompressedStreamTools;
import net.minecraft.server.v1_13_R2.NBTTagCompound;
import net.minecraft.server.v1_13_R2.PacketPlayOutBlockChange;
import net.minecraft.server.v1_13_R2.PacketPlayOutChat;
import net.minecraft.server.v1_13_R2.PacketPlayOutOpenSignEditor;
import net.minecraft.server.v1_13_R2.PacketPlayOutTileEntityData;
import net.minecraft.server.v1_13_R2.TileEntityShulkerBox;
import net.minecraft.server.v1_13_R2.VoxelShape;
import net.minecraft.server.v1_13_R2.WorldServer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;
import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_13_R2.block.CraftBlock;
import org.bukkit.craftbukkit.v1_13_R2.block.CraftShulkerBox;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_13_R2.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_13_R2.util.CraftMagicNumbers;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

public class V113R2NMS extends NMSClass {
	/**
	 * Triggers a block action at the box's position with the box's block type; playOpen differs
	 * only in the last argument.
	 */
	public void playClose(ShulkerBox shulkerBox) {
		WorldServer nmsWorld = ((CraftWorld) shulkerBox.getWorld()).getHandle();
		BlockPosition nmsPosition = new BlockPosition(shulkerBox.getX(), shulkerBox.getY(), shulkerBox.getZ());
		nmsWorld.playBlockAction(nmsPosition, CraftMagicNumbers.getBlock(shulkerBox.getBlock().getType()), 1, 0);
	}
	public void playOpen(ShulkerBox shulkerBox) {
		WorldServer nmsWorld = ((CraftWorld) shulkerBox.getWorld()).getHandle();
		BlockPosition nmsPosition = new BlockPosition(shulkerBox.getX(), shulkerBox.getY(), shulkerBox.getZ());
		nmsWorld.playBlockAction(nmsPosition, CraftMagicNumbers.getBlock(shulkerBox.getBlock().getType()), 1, 1);
	}
	/**
	 * Reads the first entry of the Items list inside the item's BlockEntityTag. Each guard returns
	 * null as soon as the tag, the list, its first entry or that entry's Count is missing, so a
	 * plain item or an empty box item yields null.
	 */
	public ElevatorType getV1ElevatorType(ItemStack item) {		
		net.minecraft.server.v1_13_R2.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
		
		if (!nmsStack.hasTag()) {
			return null;
		}
		if (nmsStack.getTag() == null || !nmsStack.getTag().hasKey("BlockEntityTag")) {
			return null;
		}
		if (!nmsStack.getTag().getCompound("BlockEntityTag").hasKey("Items")) {
			return null;
		}
		if (nmsStack.getTag().getCompound("BlockEntityTag").getList("Items", 10).isEmpty()) {
			return null;
		}
		if (!((NBTTagCompound) nmsStack.getTag().getCompound("BlockEntityTag").getList("Items", 10).get(0)).hasKey("Count")) {
			return null;
		}
		
		// The stored item is rebuilt and its elevator type is looked up first; the legacy command
		// block check below runs only when that lookup gives nothing.
		NBTTagCompound comp = (NBTTagCompound) nmsStack.getTag().getCompound("BlockEntityTag").getList("Items", 10).get(0);
		net.minecraft.server.v1_13_R2.ItemStack nmsItem = net.minecraft.server.v1_13_R2.ItemStack.a(comp);
		
		String type = BaseElevators.getTag().getElevatorType(CraftItemStack.asBukkitCopy(nmsItem));
		if (type != null) return BaseElevators.getElevatorClass(type);
		
		// Legacy elevators stored a command block named "elevator" inside the box
		if (!comp.hasKey("id")) return null;
		if (!comp.getString("id").equalsIgnoreCase("minecraft:command_block")) return null;
		if (!comp.hasKey("tag")) return null;
		if (!comp.getCompound("tag").hasKey("display")) return null;
		if (!comp.getCompound("tag").getCompound("display").hasKey("Name")) return null;
		String name = comp.getCompound("tag").getCompound("display").getString("Name");
		// Both comparisons ignore case, so a command block named ELEVATOR also maps to the default
		// elevator type.
		if (!name.equalsIgnoreCase("elevator")) return null;
		return BaseElevators.getDefaultClass();
	}
	/**
	 * Names the tile entity directly, doing nothing when none exists at the position. It returns a
	 * new CraftShulkerBox built from the block because the passed-in state is a snapshot that does
	 * not see the change, so callers should use the returned box.
	 */
	public ShulkerBox setShulkerBoxName(ShulkerBox shulkerBox, String name) {
		WorldServer nmsWorld = ((CraftWorld) shulkerBox.getWorld()).getHandle();
		BlockPosition nmsPosition = new BlockPosition(
				shulkerBox.getLocation().getX(), 
				shulkerBox.getLocation().getY(), 
				shulkerBox.getLocation().getZ());
		TileEntityShulkerBox block = (TileEntityShulkerBox) nmsWorld.getTileEntity(nmsPosition);
		if (block != null) block.setCustomName(new ChatComponentText(name));
		return new CraftShulkerBox(shulkerBox.getBlock());
	}
	public void setFacingUp(ShulkerBox shulkerBox) {
		shulkerBox.setRawData((byte) 6);
		shulkerBox.update(true);
	}
	public boolean isShulkerBox(BlockState block) {
		return block instanceof ShulkerBox;
	}
	public ShulkerBox clearContents(ShulkerBox shulkerBox) {
		WorldServer nmsWorld = ((CraftWorld) shulkerBox.getWorld()).getHandle();
		BlockPosition nmsPosition = new BlockPosition(
				shulkerBox.getLocation().getX(), 
				shulkerBox.getLocation().getY(), 
				shulkerBox.getLocation().getZ());
		// Uses the same pattern as setShulkerBoxName: contents are cleared on the tile entity,
		// which is then updated, and a newly built box is returned.
		TileEntityShulkerBox block = (TileEntityShulkerBox) nmsWorld.getTileEntity(nmsPosition);
		if (block != null) {
			block.getContents().clear();
			block.update();
		}
		return new CraftShulkerBox(shulkerBox.getBlock());
	}
	public void clearRecipes() {
		try {
		    // Keys are gathered first and removed in a second loop, because removing from the
		    // recipe map while iterating its key set would break the iteration.
		    List<MinecraftKey> keys = new ArrayList<>();
		    for (MinecraftKey key : MinecraftServer.getServer().getCraftingManager().recipes.keySet()) {
		        if (key.toString().startsWith("elevators:")) keys.add(key);
		    }
		    
		    for (MinecraftKey key : keys) {
		        MinecraftServer.getServer().getCraftingManager().recipes.remove(key);
		    }
		} 
		catch (Exception e) {}
	}
	public void sendActionBar(Player player, String message) {
		// Backslashes must be escaped before quotes: for input a"b this order gives a\"b, while
		// the reverse gives a\\"b, which closes the JSON string early.
		String escaped = message.replace("\\", "\\\\").replace("\"", "\\\"");
		IChatBaseComponent cbc = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + escaped + "\"}");
		PacketPlayOutChat ppoc = new PacketPlayOutChat(cbc, ChatMessageType.GAME_INFO);
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(ppoc);
	}
	/**
	 * Runs the same column scan as the Bukkit fallback, but reads the block type from the server
	 * world first, so a Bukkit state is built only for shulker boxes. The count starts at 1, so a
	 * box with two matching elevators beneath it is floor 3.
	 */
	public int getFloorNumber(ShulkerBox block, ElevatorType elevatorClass) {
		WorldServer nmsWorld = ((CraftWorld) block.getWorld()).getHandle();
		BlockPosition nmsPosition = new BlockPosition(
				block.getLocation().getX(), 
				BaseElevators.minHeight - 1, 
				block.getLocation().getZ());
		
		int floor = 1;
		
		while ((nmsPosition = nmsPosition.a(0,1,0)).getY() < block.getLocation().getY()) {
			IBlockData data = nmsWorld.getType(nmsPosition);
			if (data.getBlock() instanceof BlockShulkerBox) {
				Block newBlock = nmsWorld.getWorld().getBlockAt(nmsPosition.getX(), nmsPosition.getY(), nmsPosition.getZ());
				ShulkerBox newBox = (ShulkerBox) newBlock.getState();
				ElevatorType blockClass = ElevatorsAPI.getElevatorType(newBox);
				if (blockClass == null) continue;
				if (elevatorClass.checksElevatorType() && !elevatorClass.equals(blockClass)) continue;
				if ((newBox.getColor() != block.getColor()) && elevatorClass.isColorSensitive()) continue;
				
				floor++;
			}
		}
		
		return floor;
	}
	/**
	 * Counts every matching elevator from minHeight to below maxHeight, starting from 0, and
	 * includes the box itself when it passes the filters.
	 */
	public int getFloorCount(ShulkerBox block, ElevatorType elevatorClass) {
		WorldServer nmsWorld = ((CraftWorld) block.getWorld()).getHandle();
		BlockPosition nmsPosition = new BlockPosition(
				block.getLocation().getX(), 
				BaseElevators.minHeight - 1, 
				block.getLocation().getZ());
		
		int floorCount = 0;
		
		while ((nmsPosition = nmsPosition.a(0,1,0)).getY() < BaseElevators.maxHeight) {
			IBlockData data = nmsWorld.getType(nmsPosition);
			if (data.getBlock() instanceof BlockShulkerBox) {
				Block newBlock = nmsWorld.getWorld().getBlockAt(nmsPosition.getX(), nmsPosition.getY(), nmsPosition.getZ());
				ShulkerBox newBox = (ShulkerBox) newBlock.getState();
				ElevatorType blockClass = ElevatorsAPI.getElevatorType(newBox);
				if (blockClass == null) continue;
				if (elevatorClass.checksElevatorType() && !elevatorClass.equals(blockClass)) continue;
				if ((newBox.getColor() != block.getColor()) && elevatorClass.isColorSensitive()) continue;
				
				floorCount++;
			}
		}
		
		return floorCount;
	}
	/**
	 * Shows the player a sign editor without placing a real block. A block change puts a sign at y
	 * 0 in the player's column, tile data fills its four lines and colour, and the editor packet
	 * comes last so it refers to a sign the client already has. The method always returns true.
	 */
	public boolean setupSignInput(Player player, String... lines) {
		EntityPlayer nmsPlayer = ((CraftPlayer)player).getHandle();
		
		// Send a client-side sign at y=0 below the player and open its editor
		BlockPosition blockPosition = new BlockPosition(player.getLocation().getBlockX(), 0, player.getLocation().getBlockZ()); 
		PacketPlayOutBlockChange blockChangePacket = new PacketPlayOutBlockChange(nmsPlayer.world, blockPosition);        
		blockChangePacket.block = Blocks.SIGN.getBlockData();        
		nmsPlayer.playerConnection.sendPacket(blockChangePacket);
		
		NBTTagCompound compound = new NBTTagCompound();
		compound.setString("id", "minecraft:oak_sign");
		compound.setInt("x", blockPosition.getX());
		compound.setInt("y", blockPosition.getY());
		compound.setInt("z", blockPosition.getZ());
		for (int i=0; i<4; i++) {
			// Missing lines become empty and lines beyond the fourth are ignored; each line is
			// escaped as in sendActionBar and wrapped as a JSON text object.
			String text = lines.length > i ? lines[i] : "";
			text = text.replace("\\", "\\\\").replace("\"", "\\\"");
			compound.setString("Text" + (i + 1), "{\"text\":\"" + text + "\"}");
		}
		compound.setString("Color", EnumColor.BLACK.getName());
		
		PacketPlayOutTileEntityData tileChangePacket = new PacketPlayOutTileEntityData(blockPosition, 9, compound);		
		nmsPlayer.playerConnection.sendPacket(tileChangePacket);        
		
		PacketPlayOutOpenSignEditor openSignPacket = new PacketPlayOutOpenSignEditor(blockPosition);        
		nmsPlayer.playerConnection.sendPacket(openSignPacket);
		return true;
	}
	/**
	 * Sends the block the server world holds at the position to replace the fake sign, so the
	 * position should be the one setupSignInput used: the player's block X and Z at y 0.
	 */
	public void fixSignInput(Player player, Location position) {
		EntityPlayer nmsPlayer = ((CraftPlayer)player).getHandle();
		BlockPosition blockPosition = new BlockPosition(position.getX(), position.getY(), position.getZ());
		PacketPlayOutBlockChange blockChangePacket = new PacketPlayOutBlockChange(nmsPlayer.world, blockPosition);        
		nmsPlayer.playerConnection.sendPacket(blockChangePacket);
	}

	/**
	 * Saves the item's NBT, stamps it with the server's data version so bytesToItem can upgrade it
	 * later, and gzips the result; an IOException yields null.
	 */
	public byte[] itemToBytes(ItemStack item) {
		net.minecraft.server.v1_13_R2.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
		
		NBTTagCompound itemCompound = nmsItem.save(new NBTTagCompound());
		itemCompound.setInt("version", CraftMagicNumbers.INSTANCE.getDataVersion());
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try { NBTCompressedStreamTools.a(itemCompound, new GZIPOutputStream(stream)); } 
		catch (IOException e) { return null; }
		return stream.toByteArray();
	}
	/**
	 * Reverses itemToBytes. When the stored version is positive and older than the server's, the
	 * data converter upgrades the compound from that version to the current one before the item is
	 * built. Data without a version int falls back to the fixed default, and an IOException yields
	 * null.
	 */
	public ItemStack bytesToItem(byte[] bytes) {
		ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
		try {
			NBTTagCompound compound = NBTCompressedStreamTools.a(new GZIPInputStream(stream));
		    int version = !compound.hasKeyOfType("version", 3) ? 2230 : compound.getInt("version");
	        // Upgrade items saved with an older data version
	        if (0 < version && version < CraftMagicNumbers.INSTANCE.getDataVersion()) {	 
	        	compound.setInt("version", CraftMagicNumbers.INSTANCE.getDataVersion());
	            compound = (NBTTagCompound) MinecraftServer.getServer().dataConverterManager.update(DataConverterTypes.ITEM_STACK, new Dynamic(DynamicOpsNBT.a, compound), version, CraftMagicNumbers.INSTANCE.getDataVersion()).getValue();
	        }
	        
			return CraftItemStack.asBukkitCopy(net.minecraft.server.v1_13_R2.ItemStack.a(compound));
		} catch (IOException e) {
			return null;
		}
	}
	/**
	 * Reads a static map from DataWatcher by reflection and returns its entry for EntitySlime. Any
	 * failure returns 12, including a missing entry whose null cannot be unboxed.
	 */
	public int getSlimeMetaDataValue() { 
		try {
			Field field = DataWatcher.class.getDeclaredField("b");
			field.setAccessible(true);
			Map<Class<? extends Entity>, Integer> map = (Map<Class<? extends Entity>, Integer>) field.get(null);
			return map.get(EntitySlime.class);
		}
		catch (Exception e) {
			return 12;
		}
	}
	/**
	 * Copies each box of the block's collision shape in the server world into a Bukkit BoundingBox
	 * with the same bounds.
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
	 * Places a 0.6 by 1.8 player hitbox in the block and returns the top of the collision surface
	 * beneath it. It returns -1 when the free height is under 1.8 or when that surface is a full
	 * block or higher. A bottom slab gives 0.5, air under two open blocks gives 0, and a full
	 * block gives 1, which becomes -1.
	 */
	public double getStandableAddition(Block entityBlock, Player player) {

		// Player hitbox relative to the block, used to find free standing height
		Location location = player.getLocation();
		// The remainder of a negative coordinate is negative, so 1 is added: x -2.3 gives -0.3 and
		// then 0.7, its offset inside the block.
		double newX = location.getX() % 1;
		double newZ = location.getZ() % 1;
		newX = location.getX() < 0 ? 1+newX : newX;
		newZ = location.getZ() < 0 ? 1+newZ : newZ;
		
		BoundingBox box = new BoundingBox(newX-0.3, 0, newZ-0.3, newX+0.3, 1.8, newZ+0.3);
		double bottomOverlapY = 0, topOverlapY = 0;
		
		if (entityBlock.getType() != Material.AIR && !entityBlock.isPassable()) {
			for (BoundingBox blockBB : getCollisionBB(entityBlock)) {
				if (!blockBB.overlaps(box)) continue;
				// bottomOverlapY ends as the highest top among the block's collision boxes that
				// meet the hitbox, for example 0.5 for a bottom slab or 1 for a full block.
				bottomOverlapY = Math.max(bottomOverlapY, blockBB.intersection(box).getMaxY());
			}
		}
		
		Block tempBlock = entityBlock;
		BoundingBox cloneBox = new BoundingBox(box.getMinX(), box.getMinY() - bottomOverlapY, box.getMinZ(), box.getMaxX(), box.getMaxY() - bottomOverlapY, box.getMaxZ());
		// For each of the two blocks above, topOverlapY starts at i+1 and is lowered to i plus the
		// lowest overlapping collision bottom. The loop stops at the first block that lowers it,
		// and passable blocks leave it at i+1, so two open blocks give 3 and a slab below them
		// leaves 2.5 of room.
		for (int i=1; i<=2; i++) {
			topOverlapY = i+1;
			tempBlock = tempBlock.getRelative(BlockFace.UP);
			if (tempBlock.isPassable()) continue;
			for (BoundingBox blockBB : getCollisionBB(tempBlock)) {
				if (!blockBB.overlaps(cloneBox)) continue;
				topOverlapY = Math.min(topOverlapY, i + blockBB.intersection(cloneBox).getMinY());
			}
			if (topOverlapY != i+1) break;
		}
		double height = topOverlapY-bottomOverlapY;
		
		if (height < 1.8) return -1;
		
		double addition = (height >= box.getHeight() ? bottomOverlapY : -bottomOverlapY);
		return addition >= 1 ? -1 : addition;
	}
}

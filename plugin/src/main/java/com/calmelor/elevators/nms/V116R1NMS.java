/*
 * Adapts the plugin's elevator operations to the 1.16 R1 server internals. It plays shulker box
 * lid actions, renames, clears and turns shulker box tile entities upward, and reads an elevator
 * type out of item NBT. Floor numbering and counting scan one block column upward from minHeight,
 * counting shulker boxes whose elevator type and color fit the reference box under that type's
 * rules. Items are stored as gzip-compressed NBT stamped with the current data version, and older
 * data is run through the server's data fixer on load. getStandableAddition uses getCollisionBB to
 * measure floor height and headroom under a player's footprint.
 */
package com.calmelor.elevators.nms;

import com.calmelor.elevators.ElevatorsAPI;
import com.calmelor.elevators.objects.BaseElevators;
import com.calmelor.elevators.objects.ElevatorType;
import com.google.gson.JsonPrimitive;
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

import net.minecraft.server.v1_16_R1.BlockPosition;
import net.minecraft.server.v1_16_R1.BlockShulkerBox;
import net.minecraft.server.v1_16_R1.ChatComponentText;
import net.minecraft.server.v1_16_R1.ChatMessageType;
import net.minecraft.server.v1_16_R1.DataConverterTypes;
import net.minecraft.server.v1_16_R1.DataWatcher;
import net.minecraft.server.v1_16_R1.DynamicOpsNBT;
import net.minecraft.server.v1_16_R1.Entity;
import net.minecraft.server.v1_16_R1.EntitySlime;
import net.minecraft.server.v1_16_R1.IBlockData;
import net.minecraft.server.v1_16_R1.IChatBaseComponent;
import net.minecraft.server.v1_16_R1.IRecipe;
import net.minecraft.server.v1_16_R1.MinecraftKey;
import net.minecraft.server.v1_16_R1.MinecraftServer;
import net.minecraft.server.v1_16_R1.NBTCompressedStreamTools;
import net.minecraft.server.v1_16_R1.NBTTagCompound;
import net.minecraft.server.v1_16_R1.PacketPlayOutChat;
import net.minecraft.server.v1_16_R1.Recipes;
import net.minecraft.server.v1_16_R1.TileEntityShulkerBox;
import net.minecraft.server.v1_16_R1.WorldServer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;
import org.bukkit.block.data.Directional;
import org.bukkit.craftbukkit.v1_16_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_16_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_16_R1.block.CraftShulkerBox;
import org.bukkit.craftbukkit.v1_16_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R1.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_16_R1.util.CraftMagicNumbers;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

public class V116R1NMS extends NMSClass {

	/**
	 * Sends block action 1 with parameter 0; playOpen below sends the same action with parameter
	 * 1, so the two differ only in that last argument.
	 */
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
		// The NMS copy lets the tag be read without touching the Bukkit item.
		net.minecraft.server.v1_16_R1.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
		
		if (!nmsStack.hasTag())
			return null;
		
		// Type 10 is the NBT compound tag id, so only compound entries of BlockEntityTag.Items are
		// read; any missing key along the path yields null.
		if (nmsStack.getTag() != null && nmsStack.getTag().hasKey("BlockEntityTag")) {
			if (!nmsStack.getTag().getCompound("BlockEntityTag").hasKey("Items")) {
				return null;
			} else if (nmsStack.getTag().getCompound("BlockEntityTag").getList("Items", 10).isEmpty()) {
				return null;
			} else if (!((NBTTagCompound) nmsStack.getTag().getCompound("BlockEntityTag").getList("Items", 10).get(0)).hasKey("Count")) {
				return null;
			} else {
				NBTTagCompound comp =  (NBTTagCompound) nmsStack.getTag().getCompound("BlockEntityTag").getList("Items", 10).get(0);
				net.minecraft.server.v1_16_R1.ItemStack nmsItem =  net.minecraft.server.v1_16_R1.ItemStack.a(comp);
				
				// A type found by the tag lookup on the stored item wins over the name check
				// below.
				String type = BaseElevators.getTag().getElevatorType(CraftItemStack.asBukkitCopy(nmsItem));
				
				if (type != null)
					return BaseElevators.getElevatorClass(type);
				
				// Otherwise the item counts only if it is a command_block whose display Name
				// equals "elevator" ignoring case, which maps to the default type.
				if (!comp.hasKey("id")) {
					return  null;
				} else if (!comp.getString("id").equalsIgnoreCase("minecraft:command_block")) {
					return null;
				} else if (!comp.hasKey("tag")) {
					return null;
				} else if (!comp.getCompound("tag").hasKey("display")) {
					return null;
				} else if (!comp.getCompound("tag").getCompound("display").hasKey("Name")) {
					return null;
				} else {
					String name = comp.getCompound("tag").getCompound("display").getString("Name");
					
					if (name.equalsIgnoreCase("elevator"))
						return BaseElevators.getDefaultClass();
					else
						return null;
				}
			}
		} else {
			return null;
		}
	}
	
	@Override
	public ShulkerBox setShulkerBoxName(ShulkerBox box, String name) {
		WorldServer nmsWorld =  ((CraftWorld) box.getWorld()).getHandle();
		BlockPosition nmsPosition =  new BlockPosition(box.getLocation().getX(), box.getLocation().getY(), box.getLocation().getZ());
		// The cast assumes the block at this position holds a shulker box tile entity; a null
		// lookup skips the rename.
		TileEntityShulkerBox shulkerBox = (TileEntityShulkerBox) nmsWorld.getTileEntity(nmsPosition);
		
		if (shulkerBox != null) {
			shulkerBox.setCustomName(new ChatComponentText(name));
			shulkerBox.update();
		}
		
		// A new CraftShulkerBox is built from the block so the caller gets state that reflects the
		// NMS change, not the snapshot passed in.
		return new CraftShulkerBox(box.getBlock());
	}

	@Override
	public void setFacingUp(ShulkerBox box) {
		if (box.getBlockData() instanceof Directional) {
			Directional data = (Directional) box.getBlockData();
			data.setFacing(BlockFace.UP);
			// setBlockData changes only the snapshot; update() writes it back to the world.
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
		WorldServer nmsWorld =  ((CraftWorld) box.getWorld()).getHandle();
		BlockPosition nmsPosition =  new BlockPosition(box.getLocation().getX(), box.getLocation().getY(), box.getLocation().getZ());
		TileEntityShulkerBox shulkerBox = (TileEntityShulkerBox) nmsWorld.getTileEntity(nmsPosition);
		
		if (shulkerBox != null) {
			shulkerBox.getContents().clear();
			shulkerBox.update();
		}
		
		return new CraftShulkerBox(box.getBlock());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void clearRecipes() {
		try {
			// Only the crafting-type recipe map is touched, and only keys in the elevators
			// namespace are removed; any exception leaves the recipes as they were.
			Map<MinecraftKey, IRecipe<?>> data = (Map<MinecraftKey, IRecipe<?>>) MinecraftServer.getServer().getCraftingManager().recipes.get(Recipes.CRAFTING);
			data.keySet().removeIf(key -> key.toString().startsWith("elevators:"));
		} catch (Exception e) { /* ignore */ }
	}

	@Override
	public void sendActionBar(Player player, String message) {
		// JsonPrimitive quotes and escapes the message, so a"b becomes "a\"b" and the JSON stays
		// valid.
		IChatBaseComponent cbc = IChatBaseComponent.ChatSerializer.a("{\"text\": " + new JsonPrimitive(message) + "}");
		// GAME_INFO routes the text to the action bar; the all-zero UUID is passed as the sender.
		PacketPlayOutChat ppoc = new PacketPlayOutChat(cbc, ChatMessageType.GAME_INFO, new UUID(0, 0));
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(ppoc);
	}

	@Override
	public int getFloorNumber(ShulkerBox box, ElevatorType elevatorType) {
		WorldServer nmsWorld = ((CraftWorld) box.getWorld()).getHandle();
		// The start is one below minHeight because the loop condition moves up before each test,
		// so the first block checked is at minHeight.
		BlockPosition nmsPosition =  new BlockPosition(box.getLocation().getX(), BaseElevators.minHeight - 1, box.getLocation().getZ());
		// Starting at 1 counts the box itself; each matching box below adds one. With matching
		// boxes at y 10, 20 and 30, the box at 30 scans y 10 to 29, finds two and returns 3.
		int floor = 1;

		while((nmsPosition = nmsPosition.b(0, 1, 0)).getY() < box.getLocation().getY()) {
			IBlockData data = nmsWorld.getType(nmsPosition);
			
			if (data.getBlock() instanceof BlockShulkerBox) {
				Block newBlock = nmsWorld.getWorld().getBlockAt(nmsPosition.getX(), nmsPosition.getY(), nmsPosition.getZ());
				// continue is safe here because the position advances in the loop condition.
				if (newBlock == null)
					continue;
				
				ShulkerBox newBox = (ShulkerBox) newBlock.getState();
				ElevatorType blockClass = ElevatorsAPI.getElevatorType(newBox);
				if (blockClass == null)
					continue;
				
				// Type equality is required only when the type checks it, and color equality only
				// when the type is color sensitive.
				if (!elevatorType.checksElevatorType() || elevatorType.equals(blockClass))
					if (newBox.getColor() == box.getColor() || !elevatorType.isColorSensitive())
						floor++;
			}
		}
		
		return floor;
	}
	
	@Override
	public int getFloorCount(ShulkerBox box, ElevatorType elevatorType) {
		WorldServer nmsWorld = ((CraftWorld) box.getWorld()).getHandle();
		BlockPosition nmsPosition =  new BlockPosition(box.getLocation().getX(), BaseElevators.minHeight - 1, box.getLocation().getZ());
		// The scan runs from minHeight up to, but not including, maxHeight, so the reference box
		// is counted like any other box in the column when it matches.
		int count = 0;
		
		while((nmsPosition = nmsPosition.b(0, 1, 0)).getY() < BaseElevators.maxHeight) {
			IBlockData data = nmsWorld.getType(nmsPosition);
			
			if (data.getBlock() instanceof BlockShulkerBox) {
				Block newBlock = nmsWorld.getWorld().getBlockAt(nmsPosition.getX(), nmsPosition.getY(), nmsPosition.getZ());
				if (newBlock == null)
					continue;
				
				ShulkerBox newBox = (ShulkerBox) newBlock.getState();
				ElevatorType blockClass = ElevatorsAPI.getElevatorType(newBox);
				if (blockClass == null)
					continue;
				
				if (!elevatorType.checksElevatorType() || elevatorType.equals(blockClass))
					if (newBox.getColor() == box.getColor() || !elevatorType.isColorSensitive())
						count++;
			}
		}
		
		return count;
	}

	@Override
	public boolean setupSignInput(Player player, String... lines) { return false; }

	@Override
	public void fixSignInput(Player player, Location location) { }

	@Override
	public byte[] itemToBytes(ItemStack item) {
		net.minecraft.server.v1_16_R1.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
		NBTTagCompound itemCompound = nmsItem.save(new NBTTagCompound());
		// The stamp lets bytesToItem know which data version wrote the compound.
		itemCompound.setInt("version", CraftMagicNumbers.INSTANCE.getDataVersion());
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		try {
			NBTCompressedStreamTools.a(itemCompound, new GZIPOutputStream(stream));
			return stream.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public ItemStack bytesToItem(byte[] bytes) {
		ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

		try {
			NBTTagCompound compound = NBTCompressedStreamTools.a(new GZIPInputStream(stream));
			// Type 3 is the NBT int tag id; data with no int version is treated as data version
			// 2230.
			int version = !compound.hasKeyOfType("version", 3) ? 2230 : compound.getInt("version");

			// Only data older than the running version is upgraded; equal, newer or non-positive
			// versions are loaded as they are.
			if (0 < version && version < CraftMagicNumbers.INSTANCE.getDataVersion()) {
				compound.setInt("version", CraftMagicNumbers.INSTANCE.getDataVersion());
				// The data fixer rewrites the compound from its stored version to the current one
				// as an item stack.
				compound = (NBTTagCompound) MinecraftServer.getServer().getDataFixer().update(DataConverterTypes.ITEM_STACK, new Dynamic<>(DynamicOpsNBT.a, compound), version, CraftMagicNumbers.INSTANCE.getDataVersion()).getValue();
			}

			return CraftItemStack.asBukkitCopy(net.minecraft.server.v1_16_R1.ItemStack.a(compound));
		} catch (IOException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public int getSlimeMetaDataValue() {
		// Reads the entity metadata id map from DataWatcher via reflection
		try {
			Field field = DataWatcher.class.getDeclaredField("b");
			field.setAccessible(true);
			Map<Class<? extends Entity>, Integer> map = (Map<Class<? extends Entity>, Integer>) field.get(null);
			// Any failure, including a missing field or no entry for EntitySlime, falls through to
			// the fallback of 13.
			return map.get(EntitySlime.class);
		} catch (Exception e) {
			return 13;
		}
	}

	public List<BoundingBox> getCollisionBB(Block block) {
		// The collision shape's boxes are relative to the block's corner, matching the block-local
		// player box built in getStandableAddition.
		net.minecraft.server.v1_16_R1.VoxelShape shape = ((CraftBlock) block).getNMS().getCollisionShape(((CraftWorld) block.getWorld()).getHandle(), new BlockPosition(block.getX(), block.getY(), block.getZ()));
		List<BoundingBox> boxes = new ArrayList<>();

		for (net.minecraft.server.v1_16_R1.AxisAlignedBB aabb : shape.d())
			boxes.add(new BoundingBox(aabb.minX, aabb.minY, aabb.minZ, aabb.maxX, aabb.maxY, aabb.maxZ));

		return boxes;
	}

	@Override
	public double getStandableAddition(Block block, Player player) {
		Location location = player.getLocation();
		// Java's % keeps the sign, so negative coordinates get 1 added: x = -2.25 gives -0.25,
		// then 0.75.
		double newX = (location.getX() % 1), newZ = (location.getZ() % 1);
		newX = location.getX() < 0 ? 1 + newX : newX; newZ = location.getZ() < 0 ? 1 + newZ : newZ;
		// A 0.6 wide, 1.8 tall player box in block-local coordinates, standing at height 0.
		BoundingBox box = new BoundingBox(newX - 0.3, 0, newZ - 0.3, newX + 0.3, 1.8, newZ + 0.3);
		double bottomOverlapY = 0, topOverlapY = 0;

		// bottomOverlapY becomes the highest collision top under the footprint, for example 0.5
		// for a bottom slab.
		if (!(block.getType() == Material.AIR) && !block.isPassable()) {
			for (BoundingBox blockBB : getCollisionBB(block)) {
				if (!blockBB.overlaps(box))
					continue;

				bottomOverlapY = Math.max(bottomOverlapY, blockBB.intersection(box).getMaxY());
			}
		}

		Block tempBlock = block;
		// The footprint is shifted by bottomOverlapY before the blocks above are tested.
		BoundingBox cloneBox = new BoundingBox(box.getMinX(), box.getMinY() - bottomOverlapY, box.getMinZ(), box.getMaxX(), box.getMaxY() - bottomOverlapY, box.getMaxZ());

		// Up to two blocks above are checked. topOverlapY starts at i + 1, meaning block i is
		// clear to its top, and drops to the lowest collision bottom found, offset by i; the loop
		// stops at the first block that lowers it.
		for (int i = 1; i <= 2; i++) {
			topOverlapY = i + 1;
			tempBlock = tempBlock.getRelative(BlockFace.UP);

			if (!tempBlock.isPassable()) {
				for (BoundingBox blockBB : getCollisionBB(tempBlock)) {
					if (!blockBB.overlaps(cloneBox))
						continue;

					topOverlapY = Math.min(topOverlapY, i + blockBB.intersection(cloneBox).getMinY());
				}

				if (topOverlapY != i + 1)
					break;
			}
		}

		// Headroom between floor and ceiling. A bottom slab with two passable blocks above gives 3
		// - 0.5 = 2.5.
		double distance = topOverlapY - bottomOverlapY;

		// Less room than the 1.8 player height means the spot cannot be stood on.
		if (distance < 1.8)
			return -1;

		double addition = distance >= box.getHeight() ? bottomOverlapY : -bottomOverlapY;
		// In the slab example, 2.5 is at least 1.8, so the addition is 0.5; an addition of 1 or
		// more returns -1.
		return addition >= 1 ? -1 : addition;
	}
}

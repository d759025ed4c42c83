/*
 * Bridges the elevator plugin's version-neutral NMSClass operations to this server version's
 * internals, using the internal world, player, NBT and packet handles next to the Bukkit API.
 * Shulker-box methods reach the block entity at the box's position, change it, then reread the
 * Bukkit state so callers get the new data. Floor lookups scan the box's column from
 * BaseElevators.minHeight upward and count boxes that ElevatorsAPI says match the given type and
 * colour. setupSignInput and fixSignInput are meant as a pair: the first shows the player a fake
 * sign, and the second resends a block change for a location.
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
import net.minecraft.core.IRegistry;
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
import org.bukkit.craftbukkit.v1_19_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R1.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_19_R1.util.CraftMagicNumbers;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

public class V119R1NMS extends NMSClass {
	@Override
	public void playClose(ShulkerBox box) {
		((CraftWorld)box.getWorld()).getHandle().a(new BlockPosition(box.getX(), box.getY(), box.getZ()), CraftMagicNumbers.getBlock(box.getBlock().getType()), 1, 0);
	}

	@Override
	public void playOpen(ShulkerBox box) {
		((CraftWorld)box.getWorld()).getHandle().a(new BlockPosition(box.getX(), box.getY(), box.getZ()), CraftMagicNumbers.getBlock(box.getBlock().getType()), 1, 1);
	}

	@Override
	public ElevatorType getV1ElevatorType(ItemStack item) {
		// Works on an internal copy, so none of the checks below change the caller's item.
		net.minecraft.world.item.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
		if (!nmsStack.t()) return null;
		if (nmsStack.v() == null || !nmsStack.v().e("BlockEntityTag")) return null;
		if (!nmsStack.v().p("BlockEntityTag").e("Items")) return null;
		if (nmsStack.v().p("BlockEntityTag").c("Items", 10).isEmpty()) return null;
		if (!((NBTTagCompound)nmsStack.v().p("BlockEntityTag").c("Items", 10).get(0)).e("Count")) return null;
		NBTTagCompound comp = (NBTTagCompound)nmsStack.v().p("BlockEntityTag").c("Items", 10).get(0);
		// Only the first stored item is looked at, and any others are ignored.
		net.minecraft.world.item.ItemStack nmsItem = net.minecraft.world.item.ItemStack.a(comp);
		String type = BaseElevators.getTag().getElevatorType(CraftItemStack.asBukkitCopy(nmsItem));
		// A type that the configured tag recognises wins. Otherwise the fallback below accepts
		// only a command block whose display Name equals "elevator", ignoring case, and returns
		// the default class.
		if (type != null) return BaseElevators.getElevatorClass(type);
		if (!comp.e("id")) return null;
		if (!comp.l("id").equalsIgnoreCase("minecraft:command_block")) return null;
		if (!comp.e("tag")) return null;
		if (!comp.p("tag").e("display")) return null;
		if (!comp.p("tag").p("display").e("Name")) return null;
		String name = comp.p("tag").p("display").l("Name");
		if (name.equalsIgnoreCase("elevator")) return BaseElevators.getDefaultClass();
		return null;
	}

	@Override
	public ShulkerBox setShulkerBoxName(ShulkerBox box, String name) {
		WorldServer nmsWorld = ((CraftWorld)box.getWorld()).getHandle();
		BlockPosition nmsPosition = new BlockPosition(box.getLocation().getX(), box.getLocation().getY(), box.getLocation().getZ());
		// The block at this position must hold a shulker box block entity, or the cast throws.
		TileEntityShulkerBox shulkerBox = (TileEntityShulkerBox)nmsWorld.c_(nmsPosition);
		if (shulkerBox != null) {
			shulkerBox.a(ChatComponentUtils.a(() -> name));
			// The Bukkit BlockState passed in is a snapshot, so a fresh state is read back to show
			// the new name.
			shulkerBox.e();
		}
		return (ShulkerBox)box.getBlock().getState();
	}

	@Override
	public void setFacingUp(ShulkerBox box) {
		if(box.getBlockData() instanceof Directional) {
			Directional data = (Directional)box.getBlockData();
			data.setFacing(BlockFace.UP);
			box.setBlockData(data);
			// The change is only written back to the world here, because setBlockData alters only
			// the snapshot.
			box.update();
		}
	}

	@Override
	public boolean isShulkerBox(BlockState state) {
		return state instanceof ShulkerBox;
	}

	@Override
	public ShulkerBox clearContents(ShulkerBox box) {
		WorldServer nmsWorld = ((CraftWorld)box.getWorld()).getHandle();
		BlockPosition nmsPosition = new BlockPosition(box.getLocation().getX(), box.getLocation().getY(), box.getLocation().getZ());
		TileEntityShulkerBox shulkerBox = (TileEntityShulkerBox)nmsWorld.c_(nmsPosition);
		if (shulkerBox != null) {
			shulkerBox.getContents().clear();
			// As in setShulkerBoxName, the method returns a reread state, because the argument
			// still holds the old contents.
			shulkerBox.e();
		}
		return (ShulkerBox)box.getBlock().getState();
	}

	@Override
	public void clearRecipes() {
		try {
			Map<MinecraftKey, IRecipe<?>> data = (Map<MinecraftKey, IRecipe<?>>)MinecraftServer.getServer().aE().c.get(Recipes.a);
			// Removes only the map entries whose key starts with "elevators:". Any exception, such
			// as a failed cast or a missing map, ends the method quietly and leaves the recipes as
			// they were.
			data.keySet().removeIf((key) -> (key.toString().startsWith("elevators:")));
		} catch (Exception e) {
			return;
		}
	}

	@Override
	public void sendActionBar(Player player, String message) {
		player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new UUID(0, 0), TextComponent.fromLegacyText(message));
	}

	@Override
	public int getFloorNumber(ShulkerBox box, ElevatorType elevatorType) {
		WorldServer nmsWorld = ((CraftWorld)box.getWorld()).getHandle();
		// Starts one below minHeight because the loop steps up before its first check, so
		// minHeight is the first level it reads.
		BlockPosition nmsPosition = new BlockPosition(box.getLocation().getX(), BaseElevators.minHeight - 1, box.getLocation().getZ());
		// Starts at 1, so the result is one more than the number of matching boxes strictly below
		// this one. For example, with matches at y 10 and 20 and this box at y 30, the result is
		// 3.
		int floor = 1;

		// The step happens in the loop condition, so each continue still moves to the next level.
		while ((nmsPosition = nmsPosition.b(0,1,0)).v() < box.getLocation().getY()) {
			IBlockData data = nmsWorld.a_(nmsPosition);
			if (!(data.b() instanceof BlockShulkerBox)) continue;
			Block newBlock = nmsWorld.getWorld().getBlockAt(nmsPosition.u(), nmsPosition.v(), nmsPosition.w());
			ShulkerBox newBox = (ShulkerBox)newBlock.getState();
			ElevatorType blockClass = ElevatorsAPI.getElevatorType(newBox);
			// Because && binds tighter than ||, a colour difference skips a box only when the type
			// is colour sensitive. A type mismatch counts only when checksElevatorType is true.
			if (blockClass == null || (elevatorType.checksElevatorType() && !elevatorType.equals(blockClass))
					|| newBox.getColor() != box.getColor() && elevatorType.isColorSensitive()) continue;
			floor++;
		}

		return floor;
	}

	@Override
	public int getFloorCount(ShulkerBox box, ElevatorType elevatorType) {
		WorldServer nmsWorld = ((CraftWorld)box.getWorld()).getHandle();
		// Same scan as getFloorNumber, but it runs to maxHeight (exclusive) and starts from 0. The
		// box itself is counted whenever it passes the same filter.
		BlockPosition nmsPosition = new BlockPosition(box.getLocation().getX(), BaseElevators.minHeight - 1, box.getLocation().getZ());
		int count = 0;

		while ((nmsPosition = nmsPosition.b(0,1,0)).v() < BaseElevators.maxHeight) {
			IBlockData data = nmsWorld.a_(nmsPosition);
			if (!(data.b() instanceof BlockShulkerBox)) continue;
			Block newBlock = nmsWorld.getWorld().getBlockAt(nmsPosition.u(), nmsPosition.v(), nmsPosition.w());
			ShulkerBox newBox = (ShulkerBox)newBlock.getState();
			ElevatorType blockClass = ElevatorsAPI.getElevatorType(newBox);
			if (blockClass == null || (elevatorType.checksElevatorType() && !elevatorType.equals(blockClass))
					|| newBox.getColor() != box.getColor() && elevatorType.isColorSensitive()) continue;
			count++;
		}

		return count;
	}

	@Override
	public boolean setupSignInput(Player player, String ... lines) {
		EntityPlayer nmsPlayer = ((CraftPlayer)player).getHandle();
		// The fake sign sits at y 0 below the player's column. Only this player is sent the
		// change, and the world itself is not touched.
		BlockPosition blockPosition = new BlockPosition(player.getLocation().getBlockX(), 0, player.getLocation().getBlockZ());
		PacketPlayOutBlockChange blockChangePacket = new PacketPlayOutBlockChange(blockPosition, Blocks.cp.m());
		nmsPlayer.b.a(blockChangePacket);

		NBTTagCompound compound = new NBTTagCompound();
		compound.a("id", "minecraft:oak_sign");
		compound.a("x", blockPosition.u());
		compound.a("y", blockPosition.v());
		compound.a("z", blockPosition.w());
		// Always writes four lines. Missing lines become empty strings, and lines after the fourth
		// are dropped.
		for(int i = 0; i < 4; i++) {
			String text = lines.length > i ? lines[i] : "";
			// Backslashes are doubled before quotes are escaped, so the backslashes added for
			// quotes are not doubled again. For example, a"b becomes {"text":"a\"b"}.
			text = text.replace("\\", "\\\\").replace("\"", "\\\"");
			compound.a("Text"+(i+1), "{\"text\":\""+text+"\"}");
		}
		compound.a("Color", EnumColor.p.b());

		// Position, registry id, then compound are written in that order to fill the buffer that
		// the tile data packet is built from.
		PacketDataSerializer buf = new PacketDataSerializer(Unpooled.buffer());
		buf.a(blockPosition);
		buf.d(IRegistry.ab.a(TileEntityTypes.h));
		buf.a(compound);
		PacketPlayOutTileEntityData tileChangePacket = new PacketPlayOutTileEntityData(buf);
		nmsPlayer.b.a(tileChangePacket);

		PacketPlayOutOpenSignEditor openSignPacket = new PacketPlayOutOpenSignEditor(blockPosition);
		nmsPlayer.b.a(openSignPacket);
		// Always returns true, since nothing here checks that the packets arrived.
		return true;
	}

	@Override
	public void fixSignInput(Player player, Location location) {
		EntityPlayer nmsPlayer = ((CraftPlayer)player).getHandle();
		BlockPosition position = new BlockPosition(location.getX(), location.getY(), location.getZ());
		// Builds the block change from the player's s and the given position. To clear
		// setupSignInput's fake block, the caller must pass the location that method used, which
		// has y 0.
		PacketPlayOutBlockChange blockChangePacket = new PacketPlayOutBlockChange(nmsPlayer.s, position);
		nmsPlayer.b.a(blockChangePacket);
	}

	@Override
	public byte[] itemToBytes(ItemStack item) {
		NBTTagCompound itemCompound = CraftItemStack.asNMSCopy(item).b(new NBTTagCompound());
		// Stores the server's current data version next to the item so bytesToItem can tell how
		// old the data is.
		itemCompound.a("version", CraftMagicNumbers.INSTANCE.getDataVersion());
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			NBTCompressedStreamTools.a(itemCompound, new GZIPOutputStream(stream));
		} catch (IOException e) {
			// Any I/O failure gives null instead of partial bytes.
			return null;
		}
		return stream.toByteArray();
	}

	@Override
	public ItemStack bytesToItem(byte[] bytes) {
		ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
		try {
			NBTTagCompound compound = NBTCompressedStreamTools.a(new GZIPInputStream(stream));
			// Data with no int "version" is treated as version 2230.
			int version = !compound.b("version", 3) ? 2230 : compound.h("version");
			// Only data older than the running server is put through the data fixer, from its
			// stored version to the current one. Equal or newer data is read unchanged.
			if(version > 0 && version < CraftMagicNumbers.INSTANCE.getDataVersion()) {
				compound.a("version", CraftMagicNumbers.INSTANCE.getDataVersion());
				compound = (NBTTagCompound)MinecraftServer.getServer().ay().update(DataConverterTypes.m,
						new Dynamic(DynamicOpsNBT.a, compound), version, CraftMagicNumbers.INSTANCE.getDataVersion()).getValue();
			}
			return CraftItemStack.asBukkitCopy(net.minecraft.world.item.ItemStack.a(compound));
		} catch (IOException e) {
			// Unreadable or non-gzip input gives null.
			return null;
		}
	}

	@Override
	public int getSlimeMetaDataValue() {
		try {
			Field field = DataWatcher.class.getDeclaredField("b");
			field.setAccessible(true);
			// Reads the private static map in DataWatcher's field b, which is keyed by entity
			// class.
			Map<Class<? extends Entity>, Integer> map = (Map<Class<? extends Entity>, Integer>)field.get(null);
			return map.get(EntitySlime.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Reached on any reflection failure. A missing slime entry also lands here, because
			// unboxing a null result throws.
			return 16;
		}
	}

	@Override
	public double getStandableAddition(Block block, Player player) {
		// X and Z of the player inside the block after taking quadrant into account.
		Location location = player.getLocation();
		// Takes the fractional part of the position inside its block. Negative coordinates give a
		// negative remainder, so 1 is added. For example, x -2.25 gives -0.25, which becomes 0.75.
		double newX = location.getX() % 1;
		double newZ = location.getZ() % 1;
		newX = location.getX() < 0 ? 1 + newX : newX;
		newZ = location.getZ() < 0 ? 1 + newZ : newZ;

		// Create bounding box for the player's hitbox.
		BoundingBox box = new BoundingBox(newX - .3, 0, newZ - .3, newX + .3, 1.8, newZ + .3);

		// Define bottom and top so we can tell how much of the block must be added to the player's elevated position
		// and whether or not they'd get stuck if they teleported there.
		double bottomOverlapY = 0;
		double topOverlapY = 0;

		// Get the highest top of the block's boxes overlapping the player's bounding box.
		if (block.getType() != Material.AIR && !block.isPassable()) {
			for (BoundingBox blockBB : block.getCollisionShape().getBoundingBoxes()) {
				if (!blockBB.overlaps(box))
					continue;

				// For example, a bottom slab gives 0.5 and a full block gives 1.
				bottomOverlapY = Math.max(bottomOverlapY, blockBB.intersection(box).getMaxY());
			}
		}

		// Get the distance between the elevated player's bounding box top and the top of the next block's space.
		Block tempBlock = block;
		// The player box is moved by the block's top height so the blocks above are tested against
		// where the player would stand.
		BoundingBox cloneBox = new BoundingBox(box.getMinX(), box.getMinY() - bottomOverlapY, box.getMinZ(), box.getMaxX(), box.getMaxY() - bottomOverlapY, box.getMaxZ());
		for (int i = 1; i <= 2; i++) {
			// Stays at i + 1 if the block at step i does not reach the moved box. In that case the
			// next block is checked, so two clear blocks above give 3.
			topOverlapY = i + 1;
			tempBlock = tempBlock.getRelative(BlockFace.UP);

			if (tempBlock.isPassable()) {
				continue;
			}

			for (BoundingBox blockBB : tempBlock.getCollisionShape().getBoundingBoxes()) {
				if (!blockBB.overlaps(cloneBox))
					continue;
				// A colliding shape lowers the headroom to its lowest point in this block, plus i.
				topOverlapY = Math.min(topOverlapY, i + blockBB.intersection(cloneBox).getMinY());
			}

			// The first block that reaches into the moved box ends the search.
			if (topOverlapY != i + 1)
				break;
		}

		// For example, with a slab below and two clear blocks above, height is 3 - 0.5 = 2.5. With
		// a full block directly above, height is 1 - 0 = 1, and the method returns -1.
		double height = topOverlapY - bottomOverlapY;

		// If the player won't have enough room to stand, return -1 so we know to find another block.
		if (height < 1.8)
			return -1;

		// How much the player should be raised by the block beneath them.
		double addition = height >= box.getHeight() ? bottomOverlapY : -bottomOverlapY;
		// A full block or more of elevation means the spot is not standable.
		return addition >= 1 ? -1 : addition;
	}
}

/*
 * Defines the server-version-specific operations the elevator code calls on shulker boxes,
 * players, items and recipes. Each concrete subclass supplies one implementation, and the class is
 * a Bukkit Listener, so any subclass can be registered for events.
 */
package com.calmelor.elevators.nms;

import com.calmelor.elevators.objects.ElevatorType;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public abstract class NMSClass implements Listener {
	public abstract void playClose(ShulkerBox box);
	public abstract void playOpen(ShulkerBox box);
	public abstract ElevatorType getV1ElevatorType(ItemStack item);
	public abstract ShulkerBox setShulkerBoxName(ShulkerBox box, String name);
	public abstract void setFacingUp(ShulkerBox box);
	public abstract boolean isShulkerBox(BlockState state);
	public abstract ShulkerBox clearContents(ShulkerBox box);
	public abstract void clearRecipes();
	public abstract void sendActionBar(Player player, String message);
	/**
	 * In the shown implementations, floor numbers start at 1 for the lowest matching elevator in
	 * the box's column, while getFloorCount starts from 0.
	 */
	public abstract int getFloorNumber(ShulkerBox box, ElevatorType type);
	public abstract int getFloorCount(ShulkerBox box, ElevatorType type);
	public abstract boolean setupSignInput(Player player, String... lines);
	public abstract void fixSignInput(Player player, Location pos);
	public abstract byte[] itemToBytes(ItemStack item);
	public abstract ItemStack bytesToItem(byte[] bytes);
	public abstract int getSlimeMetaDataValue();
	public abstract double getStandableAddition(Block entityBlock, Player player);
}

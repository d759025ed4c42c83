/*
 * Fallback that uses only the Bukkit API. It implements what that API can express: turning a box
 * to face up, emptying a box, removing the plugin's shaped recipes and counting elevator floors in
 * a column. The other methods do nothing or return null, false, an empty array, zero or a fixed
 * number, so callers must accept null from getV1ElevatorType and bytesToItem.
 */
package com.calmelor.elevators.nms;

import com.calmelor.elevators.ElevatorsAPI;
import com.calmelor.elevators.objects.BaseElevators;
import com.calmelor.elevators.objects.ElevatorType;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;
import org.bukkit.block.data.Directional;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;

public class UnsupportedNMS extends NMSClass {
	public void playClose(ShulkerBox box) {}
	public void playOpen(ShulkerBox box) {}
	public ElevatorType getV1ElevatorType(ItemStack item) {return null;}
	public ShulkerBox setShulkerBoxName(ShulkerBox box, String name) {return box;}
	public void setFacingUp(ShulkerBox box) {
		// The Bukkit API can turn the box: block data with a facing is turned up and written back.
		if (box.getBlockData() instanceof Directional) {
			Directional data = (Directional) box.getBlockData();
			data.setFacing(BlockFace.UP);
			box.setBlockData(data);
			box.update();
		}
	}
	public boolean isShulkerBox(BlockState block) {return block instanceof ShulkerBox;}
	/**
	 * Writes an array of nulls the size of the inventory so every slot is emptied, then forces the
	 * state back onto the block and returns the same box.
	 */
	public ShulkerBox clearContents(ShulkerBox shulkerBox) {
		shulkerBox.getInventory().setItem(0, null);
		shulkerBox.getInventory().setContents(new ItemStack[shulkerBox.getInventory().getSize()]);
		shulkerBox.update(true);
		return shulkerBox;
	}
	@Override
	public void clearRecipes() {
		// Removing through the iterator itself lets the loop drop entries while walking the
		// server's recipes; only shaped recipes keyed in the elevators namespace are removed.
		Iterator<Recipe> iterator = Bukkit.getServer().recipeIterator();
		while (iterator.hasNext()) {
			Recipe recipe = iterator.next();
			if (recipe instanceof ShapedRecipe) {
				ShapedRecipe sr = (ShapedRecipe) recipe;
				if (sr.getKey().toString().startsWith("elevators:")) iterator.remove();
			}
		}
	}
	public void sendActionBar(Player player, String message) {}
	/**
	 * Counts shulker boxes in the box's column from minHeight up to just below the box that
	 * resolve to an elevator type. Other types are skipped only when the given type checks types,
	 * and other colours only when it is colour sensitive. The count starts at 1, so matching
	 * elevators at y 10 and 20 under a box at y 30 give floor 3.
	 */
	public int getFloorNumber(ShulkerBox block, ElevatorType elevatorClass) {
		int floor = 1;
		
		// Location.add in the loop condition moves this same location up before each check, so
		// starting one below minHeight makes minHeight the first Y examined.
		Location location = new Location(block.getWorld(), block.getLocation().getX(), BaseElevators.minHeight - 1, block.getLocation().getZ());
		while (location.add(0,1,0).getY() < block.getLocation().getY()) {
			Block newBlock = location.getBlock();
			if (!(newBlock.getState() instanceof ShulkerBox)) continue;
			ShulkerBox newBox = (ShulkerBox) newBlock.getState();
			ElevatorType blockClass = ElevatorsAPI.getElevatorType(newBox);
			if (blockClass == null) continue;
			if (elevatorClass.checksElevatorType() && !elevatorClass.equals(blockClass)) continue;
			if (newBox.getColor() != block.getColor() && elevatorClass.isColorSensitive()) continue;
			
			floor++;
		}
		
		return floor;
	}
	/**
	 * Applies the same filters as getFloorNumber but scans up to below maxHeight from 0, so the
	 * box itself counts when it passes them.
	 */
	public int getFloorCount(ShulkerBox block, ElevatorType elevatorClass) {
		int floorCount = 0;
		
		Location location = new Location(block.getWorld(), block.getLocation().getX(), BaseElevators.minHeight - 1, block.getLocation().getZ());
		while (location.add(0,1,0).getY() < BaseElevators.maxHeight) {
			Block newBlock = location.getBlock();
			if (!(newBlock.getState() instanceof ShulkerBox)) continue;
			ShulkerBox newBox = (ShulkerBox) newBlock.getState();
			ElevatorType blockClass = ElevatorsAPI.getElevatorType(newBox);
			if (blockClass == null) continue;
			if (elevatorClass.checksElevatorType() && !elevatorClass.equals(blockClass)) continue;
			if (newBox.getColor() != block.getColor() && elevatorClass.isColorSensitive()) continue;
			
			floorCount++;
		}
		
		return floorCount;
	}
	public boolean setupSignInput(Player player, String... lines) { return false; }
	public void fixSignInput(Player player, Location position) {}
	public byte[] itemToBytes(ItemStack item) { return new byte[0];}
	public ItemStack bytesToItem(byte[] bytes) { return null;}
	public int getSlimeMetaDataValue() { return 16;}
	public double getStandableAddition(Block entityBlock, Player player) {return 0;}
}

package com.calmelor.elevators.nms;

import com.calmelor.elevators.objects.BaseElevators;
import com.calmelor.elevators.objects.ElevatorType;

import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.ItemStack;

/**
 * Where an elevator's type, claim protection, floor name and book key are stored on items and
 * placed boxes: V113Tag on 1.13, TagAPI (persistent data) on later versions.
 */
public abstract class TAGClass {
    public abstract String getElevatorType(ItemStack item);
    public abstract String getElevatorType(ShulkerBox box);
    public abstract boolean shouldBeProtected(ShulkerBox box);
    /**
     * Turns the box's protection over and returns the new value.
     */
    public abstract boolean toggleProtection(ShulkerBox box);
    public abstract void setElevatorType(ItemStack item, ElevatorType type);
    /**
     * Marks a box placed from an elevator item with its type and empties it.
     */
    public abstract ShulkerBox fixPlacedBlock(ShulkerBox box, ElevatorType type);
    public abstract ShulkerBox updateBox(ShulkerBox box, ElevatorType type);
    /**
     * Gives an item found by its name or legacy format the tag of its type.
     */
    public abstract void updateItem(ItemStack item, ElevatorType type);
    public abstract void updateBook(ItemStack itemStack, int key);
    public abstract int getBookKey(ItemStack itemStack);
    public abstract String getFloorName(ShulkerBox box, ElevatorType elevatorType);
    public abstract void setFloorName(ShulkerBox box, String name);

    /**
     * Whether claims are checked for this box: claim support is on and the box is protected.
     */
    public boolean supportsProtection(ShulkerBox box) {
        return BaseElevators.supportsClaimProtection() && shouldBeProtected(box);
    }
}

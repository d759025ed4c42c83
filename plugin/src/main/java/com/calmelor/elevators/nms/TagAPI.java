/*
 * Stores elevator data in Bukkit persistent data containers under keys from BaseElevators: the
 * type name as a string on item meta and on placed boxes, protection as a byte and the floor name
 * as a string on boxes, and a book key as an integer on item meta. Reads fall back to null, the
 * configured default, -1 or a numbered floor name when data or meta is missing. Box writes take
 * effect only after update(true) and item writes only after setItemMeta, because both are made on
 * snapshots or copies.
 */
package com.calmelor.elevators.nms;

import com.calmelor.elevators.BaseUtil;
import com.calmelor.elevators.objects.BaseElevators;
import com.calmelor.elevators.objects.ElevatorType;

import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Elevator data in the persistent data of item meta and of the placed box (1.14 and later).
 */
public class TagAPI extends TAGClass {

    @Override
    public String getElevatorType(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        // An item without meta, such as air, can hold no tag, so it counts as having no type.
        if (meta == null) return null;
        return meta.getPersistentDataContainer().get(BaseElevators.getTypeKey(), PersistentDataType.STRING);
    }

    @Override
    public String getElevatorType(ShulkerBox box) {
        return box.getPersistentDataContainer().get(BaseElevators.getTypeKey(), PersistentDataType.STRING);
    }

    /**
     * A box never toggled follows claimProtectionDefault.
     */
    @Override
    public boolean shouldBeProtected(ShulkerBox box) {
        Byte protect = box.getPersistentDataContainer().get(BaseElevators.getProtectionKey(), PersistentDataType.BYTE);
        // toggleProtection stores only 1 or 0, and any byte other than 1 reads as unprotected.
        return protect == null ? BaseElevators.protectClaimByDefault() : protect == 1;
    }

    @Override
    public boolean toggleProtection(ShulkerBox box) {
        boolean protect = !shouldBeProtected(box);
        // The flipped effective value is written out explicitly, so a box stops following the
        // default after one toggle: with a default of true, the first toggle stores 0.
        box.getPersistentDataContainer().set(BaseElevators.getProtectionKey(), PersistentDataType.BYTE, (byte) (protect ? 1 : 0));
        // The state is a snapshot, and update(true) writes it back to the world even if the
        // block's type has changed in the meantime.
        box.update(true);
        return protect;
    }

    @Override
    public void setElevatorType(ItemStack item, ElevatorType type) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(BaseElevators.getTypeKey(), PersistentDataType.STRING, type.getTypeName());
        item.setItemMeta(meta);
    }

    @Override
    public ShulkerBox fixPlacedBlock(ShulkerBox box, ElevatorType type) {
        // The type is written and saved first, and the version adapter then clears the contents of
        // the updated state.
        return BaseElevators.getNMS().clearContents(updateBox(box, type));
    }

    @Override
    public ShulkerBox updateBox(ShulkerBox box, ElevatorType type) {
        box.getPersistentDataContainer().set(BaseElevators.getTypeKey(), PersistentDataType.STRING, type.getTypeName());
        box.update(true);
        return box;
    }

    /**
     * Cuts the hidden type marker off the display name and tags the item with its type.
     */
    @Override
    public void updateItem(ItemStack item, ElevatorType type) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        // The marker sits in the name in hidden form, each character behind a colour code, so it
        // is searched for in that same form, and everything from it onward, including the type
        // name, is cut off.
        int marker = meta.getDisplayName().indexOf(BaseUtil.hideText("CoreEleKey:"));
        if (marker > -1) meta.setDisplayName(meta.getDisplayName().substring(0, marker));
        meta.getPersistentDataContainer().set(BaseElevators.getTypeKey(), PersistentDataType.STRING, type.getTypeName());
        item.setItemMeta(meta);
    }

    @Override
    public void updateBook(ItemStack itemStack, int key) {
        ItemMeta meta = itemStack.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(BaseElevators.getInstanceKey(), PersistentDataType.INTEGER, key);
        itemStack.setItemMeta(meta);
    }

    /**
     * -1 when the item has no key.
     */
    @Override
    public int getBookKey(ItemStack itemStack) {
        ItemMeta meta = itemStack.getItemMeta();
        Integer key = meta == null ? null : meta.getPersistentDataContainer().get(BaseElevators.getInstanceKey(), PersistentDataType.INTEGER);
        return key == null ? -1 : key;
    }

    /**
     * The name set for the floor, else "Floor #" and its number.
     */
    @Override
    public String getFloorName(ShulkerBox box, ElevatorType elevatorType) {
        String name = box.getPersistentDataContainer().get(BaseElevators.getNameKey(), PersistentDataType.STRING);
        // If the adapter's getFloorNumber returns 3 for an unnamed box, the name is "Floor #3".
        return name != null ? name : "Floor #" + BaseElevators.getNMS().getFloorNumber(box, elevatorType);
    }

    @Override
    public void setFloorName(ShulkerBox box, String name) {
        box.getPersistentDataContainer().set(BaseElevators.getNameKey(), PersistentDataType.STRING, name);
        box.update(true);
    }
}

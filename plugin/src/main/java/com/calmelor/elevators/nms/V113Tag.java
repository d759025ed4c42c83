/*
 * Stores and reads elevator data for item stacks through Bukkit's custom item tag container: the
 * elevator type is a string under BaseElevators.getTypeKey(), and the book key is an integer under
 * BaseElevators.getInstanceKey(). Placed shulker boxes carry no readable type here. Instead,
 * fixPlacedBlock appends a hidden "CoreEleKey:" marker to the box's custom name, and updateItem
 * strips that marker back out of an item's display name before it writes the string tag.
 */
package com.calmelor.elevators.nms;

import com.calmelor.elevators.BaseUtil;
import com.calmelor.elevators.objects.BaseElevators;
import com.calmelor.elevators.objects.ElevatorType;

import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.tags.CustomItemTagContainer;
import org.bukkit.inventory.meta.tags.ItemTagType;

public class V113Tag extends TAGClass {

    @Override
    public String getElevatorType(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            CustomItemTagContainer tagContainer = meta.getCustomTagContainer();
            if (tagContainer.hasCustomTag(BaseElevators.getTypeKey(), ItemTagType.STRING)) {
                return tagContainer.getCustomTag(BaseElevators.getTypeKey(), ItemTagType.STRING);
            }
        }
        // Null means the item has no meta or has no string stored under the type key.
        return null;
    }

    @Override
    public String getElevatorType(ShulkerBox box) {
        // Boxes never yield a type here, so any caller reading a placed box gets null.
        return null;
    }

    @Override
    public boolean shouldBeProtected(ShulkerBox box) {
        // Protection always follows the configured default, since nothing per box is stored here.
        return BaseElevators.protectClaimByDefault();
    }

    @Override
    public boolean toggleProtection(ShulkerBox box) { return false; }

    @Override
    public void setElevatorType(ItemStack item, ElevatorType type) {
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.getCustomTagContainer().setCustomTag(BaseElevators.getTypeKey(), ItemTagType.STRING, type.getTypeName());
        }
        item.setItemMeta(meta);
    }

    @Override
    public ShulkerBox fixPlacedBlock(ShulkerBox box, ElevatorType type) {
        String name = box.getCustomName();
        // An unnamed box takes the default elevator class's display name, so the marker always has
        // a visible prefix.
        if (name == null) name = BaseElevators.getDefaultClass().getDisplayName();
        // The marker text is the literal "CoreEleKey:" followed by the type name, passed through
        // hideText before it is appended.
        name += BaseUtil.hideText("CoreEleKey:" + type.getTypeName());
        // The NMS setter returns a fresh snapshot of the block, so box is reassigned before update
        // and clearContents work on it.
        box = BaseElevators.getNMS().setShulkerBoxName(box, name);
        box.update(true);
        box = BaseElevators.getNMS().clearContents(box);
        return box;
    }

    @Override
    public ShulkerBox updateBox(ShulkerBox box, ElevatorType type) {
        return box;
    }

    @Override
    public void updateItem(ItemStack item, ElevatorType type) {
        if (item.hasItemMeta() && item.getItemMeta() != null) {
            ItemMeta meta = item.getItemMeta();
            if (meta.hasDisplayName()) {
                String name = meta.getDisplayName();
                // The search uses the same hideText("CoreEleKey:") form that fixPlacedBlock
                // appends, so a name it produced is cut back to its visible prefix.
                int sub = name.indexOf(BaseUtil.hideText("CoreEleKey:"));
                if (sub > -1) {
                    name = name.substring(0, sub);
                    meta.setDisplayName(name);
                }
            }
            // The tag is written whether or not a marker was found, so this also tags items that
            // never carried the name marker.
            meta.getCustomTagContainer().setCustomTag(BaseElevators.getTypeKey(), ItemTagType.STRING, type.getTypeName());
            item.setItemMeta(meta);
        }
    }

    @Override
    public void updateBook(ItemStack itemStack, int key) {
        ItemMeta meta = itemStack.getItemMeta();
        if (meta != null) {
            meta.getCustomTagContainer().setCustomTag(BaseElevators.getInstanceKey(), ItemTagType.INTEGER, key);
        }
        itemStack.setItemMeta(meta);
    }

    @Override
    public int getBookKey(ItemStack itemStack) {
        ItemMeta meta = itemStack.getItemMeta();
        if (meta != null) {
            CustomItemTagContainer tagContainer = meta.getCustomTagContainer();
            if (tagContainer.hasCustomTag(BaseElevators.getInstanceKey(), ItemTagType.INTEGER)) {
                return tagContainer.getCustomTag(BaseElevators.getInstanceKey(), ItemTagType.INTEGER);
            }
        }
        // -1 is returned when meta is absent or no integer is stored under the instance key.
        return -1;
    }

    @Override
    public String getFloorName(ShulkerBox box, ElevatorType elevatorType) {
        // The number comes from the NMS floor scan, so the third qualifying elevator from the
        // bottom reads "Floor #3".
        return "Floor #" + BaseElevators.getNMS().getFloorNumber(box, elevatorType); //Floor #3
    }

    @Override
    public void setFloorName(ShulkerBox box, String name) {

    }
}

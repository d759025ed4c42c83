package com.calmelor.elevators;

import com.calmelor.elevators.objects.BaseElevators;
import com.calmelor.elevators.objects.ElevatorType;

import java.util.AbstractMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * What other plugins, and the listeners, ask of elevators.
 */
public class ElevatorsAPI {

    private static final String TYPE_MARKER = "CoreEleKey:";

    /**
     * The box's type from its tag, else from the hidden marker in its name; null when it is no
     * elevator.
     */
    public static ElevatorType getElevatorType(ShulkerBox box) {
        String type = BaseElevators.getTag().getElevatorType(box);
        if (type != null) return BaseElevators.getElevatorClass(type);
        return getMarkedType(box.getCustomName());
    }

    public static ElevatorType getElevatorType(Block block) {
        BlockState state = block.getState();
        return state instanceof ShulkerBox ? getElevatorType((ShulkerBox) state) : null;
    }

    /**
     * The item's type from its tag, else from the hidden marker in its name (as a broken elevator
     * drops), else from the legacy format; an item found by the last two is given the tag.
     */
    public static ElevatorType getElevatorType(ItemStack item) {
        if (BaseUtil.isNotShulkerBox(item.getType())) return null;
        String typeName = BaseElevators.getTag().getElevatorType(item);
        if (typeName != null) return BaseElevators.getElevatorClass(typeName);
        ItemMeta meta = item.getItemMeta();
        ElevatorType type = meta == null ? null : getMarkedType(meta.getDisplayName());
        if (type == null) type = BaseElevators.getNMS().getV1ElevatorType(item);
        if (type != null) BaseElevators.getTag().updateItem(item, type);
        return type;
    }

    private static ElevatorType getMarkedType(String name) {
        String marker = BaseUtil.hideText(TYPE_MARKER);
        int start = name == null ? -1 : name.indexOf(marker);
        if (start < 0) return null;
        String typeName = name.substring(start + marker.length()).replace(String.valueOf(org.bukkit.ChatColor.COLOR_CHAR), "");
        return BaseElevators.containsElevatorClass(typeName) ? BaseElevators.getElevatorClass(typeName) : null;
    }

    public static boolean isElevator(ShulkerBox box) {
        return getElevatorType(box) != null;
    }

    public static boolean isElevator(ItemStack item) {
        return getElevatorType(item) != null;
    }

    public static boolean isElevatorDisabled(Location location) {
        return Main.getInstance().getElevators().isElevatorDisabled(location);
    }

    /**
     * The nearest elevator above (up) or below the one the player stands on that the type may
     * ride to, with how far above the box's top the player must stand there; null when there is
     * none. It must lie between min-height and max-height, within the type's maxDistance and with
     * no more than maxSolidBlocks solid blocks between (-1: no limit), be of the same type when
     * the type checks types and of the same colour when it is colour-sensitive, and, when the
     * type stops obstruction, have room above it to stand.
     */
    public static Map.Entry<ShulkerBox, Double> getClosestElevator(Player player, ShulkerBox from, ElevatorType type, boolean up) {
        BlockFace direction = up ? BlockFace.UP : BlockFace.DOWN;
        int solidBlocks = 0;
        Block block = from.getBlock();
        for (int distance = 1; ; distance++) {
            block = block.getRelative(direction);
            if (block.getY() >= BaseElevators.maxHeight || block.getY() < BaseElevators.minHeight) return null;
            if (type.getMaxDistance() != -1 && distance > type.getMaxDistance()) return null;
            ElevatorType found = getElevatorType(block);
            if (found != null && (!type.checksElevatorType() || type.equals(found))) {
                ShulkerBox to = (ShulkerBox) block.getState();
                boolean sameColor = !type.isColorSensitive() || to.getColor() == from.getColor();
                if (sameColor && (!type.stopsObstruction() || hasRoomAbove(block))) {
                    double addition = BaseElevators.getNMS().getStandableAddition(block.getRelative(BlockFace.UP), player);
                    if (addition >= 0 || !type.stopsObstruction()) {
                        return new AbstractMap.SimpleEntry<>(to, Math.max(addition, 0));
                    }
                }
            }
            if (block.getType().isSolid() && type.getMaxSolidBlocks() != -1 && ++solidBlocks > type.getMaxSolidBlocks()) return null;
        }
    }

    /**
     * Whether the two blocks above, where a player would stand, are both non-obstructive.
     */
    private static boolean hasRoomAbove(Block block) {
        Block feet = block.getRelative(BlockFace.UP);
        return !BaseElevators.isObstructive(feet.getType())
                && !BaseElevators.isObstructive(feet.getRelative(BlockFace.UP).getType());
    }
}

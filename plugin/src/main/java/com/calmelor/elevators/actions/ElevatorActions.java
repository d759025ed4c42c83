package com.calmelor.elevators.actions;

import com.calmelor.elevators.BaseUtil;
import com.calmelor.elevators.objects.BaseElevators;
import com.calmelor.elevators.objects.ElevatorType;

import org.bukkit.ChatColor;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;

/**
 * The actions an elevator type can run: "message: text" sends the rider a chat message,
 * "action-bar: text" shows it above the hotbar. Both fill %player%, %floor% and %old_floor%.
 */
public class ElevatorActions {

    /**
     * The action the text describes, or null when it names none.
     */
    public static ElevatorAction getAction(String text) {
        int split = text.indexOf(':');
        if (split < 0) return null;
        String key = text.substring(0, split).trim().toLowerCase();
        String value = text.substring(split + 1).trim();
        switch (key) {
            case "message":
                return new ElevatorAction(key, value) {
                    @Override
                    public void execute(ShulkerBox from, ShulkerBox to, ElevatorType type, Player player) {
                        BaseUtil.sendMessage(player, type.formatPlaceholders(player, from, to, getValue()));
                    }
                };
            case "action-bar":
                return new ElevatorAction(key, value) {
                    @Override
                    public void execute(ShulkerBox from, ShulkerBox to, ElevatorType type, Player player) {
                        String message = type.formatPlaceholders(player, from, to, getValue());
                        BaseElevators.getNMS().sendActionBar(player, ChatColor.translateAlternateColorCodes('&', message));
                    }
                };
            default:
                return null;
        }
    }
}

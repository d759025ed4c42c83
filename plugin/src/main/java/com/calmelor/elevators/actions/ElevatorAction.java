package com.calmelor.elevators.actions;

import com.calmelor.elevators.objects.ElevatorType;

import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;

/**
 * Something done when a player rides an elevator, written in config.yml as "key: value".
 */
public abstract class ElevatorAction {

    private final String key, value;

    protected ElevatorAction(String key, String value) {
        this.key = key;
        this.value = value;
    }

    protected String getValue() {
        return value;
    }

    public abstract void execute(ShulkerBox from, ShulkerBox to, ElevatorType type, Player player);

    public String serialize() {
        return key + ": " + value;
    }
}

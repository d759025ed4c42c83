/*
 * Plugin entry point: enabling stores this instance in a static field for global access and builds
 * the CoreElevators object that runs everything else, and disabling hands shutdown to it.
 */
package com.calmelor.elevators;

import com.calmelor.elevators.objects.BaseElevators;
import com.calmelor.elevators.objects.CoreElevators;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    private static Main instance;

    private BaseElevators elevators;

    public static Main getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        elevators = new CoreElevators(this);
    }

    @Override
    public void onDisable() {
        // The field stays null if enabling never reached the assignment, so shutdown is skipped
        // then.
        if (elevators != null) elevators.onDisable();
    }

    public BaseElevators getElevators() {
        return elevators;
    }
}

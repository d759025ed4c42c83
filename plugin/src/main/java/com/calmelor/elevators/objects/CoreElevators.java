package com.calmelor.elevators.objects;

import com.calmelor.elevators.Main;
import com.calmelor.elevators.util.BaseListener;
import com.calmelor.elevators.util.Config;
import com.calmelor.elevators.util.UpdateChecker;

import java.io.File;

/**
 * The plugin's elevators: the types configured under "classes" in config.yml, the one named by
 * "defaultClass" being the default.
 */
public class CoreElevators extends BaseElevators {

    public CoreElevators(Main plugin) {
        super(plugin);
        UpdateChecker.findLatestVersion(config.setDefault("updateAddress", ""));
    }

    @Override
    public void onElevatorsEnable() {
        config = new Config(new File(getPlugin().getDataFolder(), "config.yml"));
        baseListener = new BaseListener();
    }

    @Override
    public void onElevatorsDisable() {
        clearElevators();
    }

    @Override
    public void loadConfig() {
        for (String name : config.getKeys("classes")) {
            addElevator(new ElevatorType(config.getSection("classes." + name), name));
        }
        String defaultName = config.setDefault("defaultClass", "DEFAULT");
        defaultClass = getElevatorClass(defaultName);
        if (defaultClass == null) getPlugin().getLogger().warning("The default elevator class " + defaultName + " is not configured.");
    }

    /**
     * Reads config.yml again and rebuilds the types and their recipes before the settings and the
     * locale are read.
     */
    @Override
    public void onReload() {
        config = new Config(new File(getPlugin().getDataFolder(), "config.yml"));
        clearRecipes();
        clearElevators();
        loadConfig();
        super.onReload();
    }
}

// Stand-in of the Bukkit API for building and testing Elevators (see README.md): only what the plugin and bStats call.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/** Values by dotted path ("a.b.c"); nested maps are sections. */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
    Object get(String path);
    void set(String path, Object value);
    boolean contains(String path);
    boolean isSet(String path);
    ConfigurationSection getConfigurationSection(String path);
    String getString(String path);
    boolean getBoolean(String path, boolean def);
    List<String> getStringList(String path);
}

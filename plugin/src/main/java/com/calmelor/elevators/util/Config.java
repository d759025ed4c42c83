package com.calmelor.elevators.util;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML file read by dotted paths. A value missing from the file is written with its default.
 */
public class Config {

    private final File file;

    private final YamlConfiguration yaml;

    public Config(File file) {
        this.file = file;
        this.yaml = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * The value at the path, or the default, which is then written to the file.
     */
    @SuppressWarnings("unchecked")
    public <T> T setDefault(String path, T defaultValue) {
        if (yaml.contains(path)) return (T) yaml.get(path);
        yaml.set(path, defaultValue);
        save();
        return defaultValue;
    }

    public List<String> setDefault(String path, List<String> defaultValue) {
        if (yaml.contains(path)) return yaml.getStringList(path);
        yaml.set(path, defaultValue);
        save();
        return defaultValue;
    }

    /**
     * The keys directly under the path; none when the path holds no section.
     */
    public Set<String> getKeys(String path) {
        ConfigurationSection section = yaml.getConfigurationSection(path);
        return section == null ? Collections.emptySet() : section.getKeys(false);
    }

    public ConfigSection getSection(String path) {
        return new ConfigSection(path);
    }

    public void save() {
        try {
            yaml.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The part of the file under one path; its paths are relative to it.
     */
    public class ConfigSection {

        private final String path;

        private ConfigSection(String path) {
            this.path = path;
        }

        public <T> T setDefault(String key, T defaultValue) {
            return Config.this.setDefault(path + "." + key, defaultValue);
        }

        public List<String> setDefault(String key, List<String> defaultValue) {
            return Config.this.setDefault(path + "." + key, defaultValue);
        }

        public float getFloat(String key, float defaultValue) {
            Object value = yaml.get(path + "." + key);
            return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
        }

        public void set(String key, Object value) {
            yaml.set(path + "." + key, value);
        }

        public Set<String> getKeys(String key) {
            return Config.this.getKeys(path + "." + key);
        }

        public ConfigSection getSection(String key) {
            return new ConfigSection(path + "." + key);
        }

        public void save() {
            Config.this.save();
        }
    }
}

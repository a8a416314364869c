/*
 * Wraps one YAML configuration bound to a file, read once in the constructor and written back only
 * by save. The string getters translate '&' codes, and set changes memory only until save is
 * called.
 */
package me.activated.ranks.utilities.file;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import me.activated.ranks.utilities.chat.Color;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A YAML file in the plugin's data folder, copied from the jar's resource of the same name when it is missing.
 */
public class ConfigFile {

    private final File file;
    @Getter
    private final YamlConfiguration configuration;

    public ConfigFile(JavaPlugin plugin, String name) {
        file = new File(plugin.getDataFolder(), name);
        if (!file.exists()) {
            // false keeps an existing file; Bukkit's saveResource throws if the jar has no
            // resource of that name.
            plugin.saveResource(name, false);
        }
        // Read once; later edits on disk are not seen by this instance.
        configuration = YamlConfiguration.loadConfiguration(file);
    }

    /** With '&' codes translated; a missing key gives "", or null when nullIfMissing is set. */
    public String getString(String path) {
        return getString(path, false);
    }

    public String getString(String path, boolean nullIfMissing) {
        String value = configuration.getString(path);
        if (value == null) {
            return nullIfMissing ? null : "";
        }
        return Color.translate(value);
    }

    public List<String> getStringList(String path) {
        return getStringList(path, false);
    }

    public List<String> getStringList(String path, boolean nullIfMissing) {
        // configuration.get tells a missing key from an empty list; without the flag a missing key
        // gives an empty list, as getStringList does.
        if (nullIfMissing && configuration.get(path) == null) {
            return null;
        }
        return configuration.getStringList(path).stream().map(Color::translate).collect(Collectors.toList());
    }

    /**
     * A missing key gives 0 here, and false from getBoolean, the Bukkit defaults.
     */
    public int getInt(String path) {
        return configuration.getInt(path);
    }

    public boolean getBoolean(String path) {
        return configuration.getBoolean(path);
    }

    public void set(String path, Object value) {
        configuration.set(path, value);
    }

    public void save() {
        try {
            configuration.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Caches player profiles in memory by UUID and moves their data between that cache and storage.
 * Each storage call checks the plugin's SQL connection at that moment. With no connection it uses
 * one YAML file per player in a playerdata folder; otherwise it uses the users table. load() sets
 * that folder, so it must run before any file path here is built. Profiles enter the cache only
 * through createProfile, which loadData also uses, and leave it through deleteProfile.
 */
package me.activated.ranks.profile;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import me.activated.ranks.RanksPlugin;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

@RequiredArgsConstructor
@Getter
@Setter
public class PlayerProfileManager {

    private final RanksPlugin plugin;
    private Map<UUID, PlayerProfile> playerData = new HashMap<>();
    private File dataDirectory;

    /**
     * mkdir creates one level only, so the plugin's data folder must already exist, and a failed
     * mkdir goes unreported.
     */
    public void load() {
        dataDirectory = new File(plugin.getDataFolder(), "playerdata");
        if (!dataDirectory.exists()) {
            dataDirectory.mkdir();
        }
    }

    public PlayerProfile getPlayerProfile(UUID uuid) {
        return playerData.get(uuid);
    }

    /**
     * A repeat call returns the instance already cached and ignores the new name.
     */
    public PlayerProfile createProfile(String name, UUID uuid) {

        if (playerData.containsKey(uuid)) {
            return getPlayerProfile(uuid);
        }

        playerData.put(uuid, new PlayerProfile(name, uuid, plugin));
        return getPlayerProfile(uuid);
    }

    public void deleteProfile(PlayerProfile profile) {
        // Bukkit.getPlayer returns null for players who are not online, so an online player's
        // profile stays cached and the call does nothing.
        if (Bukkit.getPlayer(profile.getUniqueId()) == null) {
            playerData.remove(profile.getUniqueId());
        }
    }

    public File getAccountFile(PlayerProfile account) {
        return new File(dataDirectory, account.getUniqueId().toString() + ".yml");
    }

    public File getAccountFile(UUID account) {
        return new File(dataDirectory, account.toString() + ".yml");
    }

    public void loadAccountFromFile(PlayerProfile account) {

        if (plugin.getSQLManager().getConnection() == null) {
            File dataFile = new File(dataDirectory, account.getUniqueId().toString() + ".yml");
            if (!dataFile.exists()) {
                try {
                    dataFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // On the recursive call the new empty file exists, so an empty configuration is
                // loaded. The save then writes the profile's current values, which gives a
                // first-time player a filled file.
                loadAccountFromFile(account);
                saveAccountToFile(account);
            } else {
                account.load(YamlConfiguration.loadConfiguration(dataFile));
            }
        }else {
            account.load(null);
        }



    }

    public void saveAccountToFile(PlayerProfile account) {
        if (plugin.getSQLManager().getConnection() == null) {
            // The file's current contents are loaded and handed to the profile, but this method
            // itself never writes the configuration back to disk.
            account.save(YamlConfiguration.loadConfiguration(new File(dataDirectory, account.getUniqueId().toString() + ".yml")));
        }else {
            account.save(null);
        }

    }

    /**
     * Returns the cached or newly created profile for a stored player, or null when there is no
     * record or the query fails.
     */
    public PlayerProfile loadData(UUID uuid) {

        if (plugin.getSQLManager().getConnection() == null) {


            File dataFile = new File(dataDirectory, uuid.toString() + ".yml");
            if (dataFile.exists()) {
                YamlConfiguration configuration = YamlConfiguration.loadConfiguration(dataFile);
                // The UUID is taken from the file contents, not from the argument, so the stored
                // value decides the cache key.
                return createProfile(configuration.getString("name"), UUID.fromString(configuration.getString("uuid")));
            }

            return null;
        }else {
            PreparedStatement statement = null;
            ResultSet set = null;

            try {
                statement = plugin.getSQLManager().getConnection().prepareStatement("SELECT * FROM users where uuid =?");
                statement.setString(1, uuid.toString());
                set = statement.executeQuery();

                if (!set.next()) {
                    return null;
                }


                return createProfile(set.getString("name"), uuid);
            } catch (SQLException e) {
                e.printStackTrace();
                return null;
            }finally {
                plugin.getSQLManager().close(statement, set);
            }

        }

    }

    /**
     * Parses every file in turn until a "name" matches case-insensitively, and the first match
     * wins. listFiles gives null when the folder is missing or is not a directory.
     */
    public File getFileByName(String name) {
        File[] files = dataDirectory.listFiles();

        if (files == null) {
            return null;
        }


        for (File file: files) {
            YamlConfiguration configuration = YamlConfiguration.loadConfiguration(file);

            if (configuration.getString("name").equalsIgnoreCase(name)) {
                return file;
            }
        }

        return null;
    }

    /**
     * Returns the stored capitalization of a name. For example, "steve" becomes "Steve" when that
     * player is stored as Steve. With no match, or after a SQL error, the input comes back
     * unchanged.
     */
    public String getFixedName(String name) {
        if (plugin.getSQLManager().getConnection() == null) {
            File dataFile = getFileByName(name);
            if (dataFile != null && dataFile.exists()) {
                YamlConfiguration configuration = YamlConfiguration.loadConfiguration(dataFile);
                return configuration.getString("name");
            }else {
                return name;
            }
        }else {
            PreparedStatement statement = null;
            ResultSet set = null;
            try {
                // Case-insensitive matching depends on the nameLowerCase column being compared
                // with the lowercased input.
                statement = plugin.getSQLManager().getConnection().prepareStatement("SELECT * FROM users where nameLowerCase =?");
                statement.setString(1, name.toLowerCase());
                set = statement.executeQuery();

                if (!set.next()) {
                    return name;
                }

                return set.getString("name");
            } catch (SQLException e) {
                e.printStackTrace();
                return name;
            }finally {
                plugin.getSQLManager().close(statement, set);
            }
        }



    }

}

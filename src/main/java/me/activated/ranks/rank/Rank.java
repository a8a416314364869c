/*
 * Holds one rank's settings and stores them either in an SQL ranks table or in the ranks config
 * file, choosing by whether the SQL manager currently has a connection. The final name is the key
 * in both stores: a table row matched by name, or a config section named after the rank. save and
 * load each make the same connection check, so a rank saved while connected is read back from the
 * table, and otherwise from the file. In SQL, the permission and inheritance lists are flattened
 * into single string columns through StringUtils; in the config file they are stored as lists.
 */
package me.activated.ranks.rank;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.activated.ranks.RanksPlugin;
import me.activated.ranks.utilities.chat.Color;
import me.activated.ranks.utilities.chat.ColorUtil;
import me.activated.ranks.utilities.file.ConfigFile;
import me.activated.ranks.utilities.general.StringUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class Rank {

    /**
     * API for all ranks.
     *
     */

    // Main plugin instance
    private RanksPlugin plugin = RanksPlugin.INSTANCE;
    /**
     * Key for both storage backends and never reassigned; when it is null, load does nothing.
     */
    private final String name;
    private boolean defaultRank = false;
    /**
     * Starts at 1 until load or setWeight replaces it.
     */
    private int weight = 1;
    /**
     * The getter hands out this same list and the setter stores the caller's list, so outside
     * changes to either list change the rank directly.
     */
    private List<String> permissions = new ArrayList<>();
    /**
     * Names of other ranks, matched case-insensitively by hasInheritance.
     */
    private List<String> inheritance = new ArrayList<>();
    private String prefix  = "";
    private String suffix = "";
    /**
     * Starts as GREEN, but a config load with an unreadable colour name falls back to GRAY
     * instead.
     */
    private ChatColor color = ChatColor.GREEN;
    private ChatColor chatColor = ChatColor.WHITE;

    /**
     * Save data to config or the SQL database.
     *
     */

    public void save() {
        // Rewrites the fields themselves, not just the stored copy, so "§cAdmin" stays "&cAdmin"
        // in memory after saving.
        prefix = prefix.replace("§", "&");
        suffix = suffix.replace("§", "&");

        // With no SQL connection, the rank is written to the config file instead.
        if (plugin.getSQLManager().getConnection() == null) {
            saveToConfig();
            return;
        }

        try {
            // This lookup only decides between UPDATE and INSERT, so saving a rank twice never
            // adds a second row.
            PreparedStatement statement = plugin.getSQLManager().getConnection().prepareStatement("SELECT * FROM ranks WHERE name=?");
            statement.setString(1, name);

            ResultSet result = statement.executeQuery();

            if (result.next()) {
                // The name is bound both as the new value (parameter 1) and as the WHERE key
                // (parameter 10), so a row keeps the name it was found under.
                PreparedStatement update = plugin.getSQLManager().getConnection().prepareStatement("UPDATE ranks SET name=?,defaultRank=?,weight=?,permissions=?,inheritances=?,prefix=?,suffix=?,color=?,chatColor=? WHERE name=?");
                update.setString(1, name);
                update.setBoolean(2, defaultRank);
                update.setInt(3, weight);
                update.setString(4, StringUtils.getStringFromList(permissions));
                update.setString(5, StringUtils.getStringFromList(inheritance));
                update.setString(6, prefix);
                update.setString(7, suffix);
                update.setString(8, ColorUtil.convertChatColor(color));
                update.setString(9, ColorUtil.convertChatColor(chatColor));
                update.setString(10, name);
                update.executeUpdate();
                update.close();
            } else {
                // The parameter order here must match the column list, which differs from the
                // UPDATE only by having no WHERE key.
                PreparedStatement insert = plugin.getSQLManager().getConnection().prepareCall("INSERT INTO ranks (name,defaultRank,weight,permissions,inheritances,prefix,suffix,color,chatColor) VALUES (?,?,?,?,?,?,?,?,?)");
                insert.setString(1, name);
                insert.setBoolean(2, defaultRank);
                insert.setInt(3, weight);
                insert.setString(4, StringUtils.getStringFromList(permissions));
                insert.setString(5, StringUtils.getStringFromList(inheritance));
                insert.setString(6, prefix);
                insert.setString(7, suffix);
                insert.setString(8, ColorUtil.convertChatColor(color));
                insert.setString(9, ColorUtil.convertChatColor(chatColor));
                insert.executeUpdate();
                insert.close();
            }
            // Closes the lookup statement and its result set once the write has finished, on both
            // branches.
            plugin.getSQLManager().close(statement, result);
        } catch(SQLException e) {
            // SQL failures are only printed, and save returns normally, so the caller cannot tell
            // the write failed.
            e.printStackTrace();
        }
    }

    /**
     * Writes the rank under its own name as a key in the ranks config file.
     */
    public void saveToConfig() {
        ConfigFile file = plugin.getRanks();
        // Every key sits under the rank name, for example rank Admin writes Admin.prefix,
        // Admin.weight and Admin.chat-color.
        file.set(getName() + ".name", getName());
        // The replace keeps the file form '&'-based also when this runs without save's field rewrite.
        file.set(getName() + ".prefix", getPrefix().replace("§", "&"));
        file.set(getName() + ".suffix", getSuffix().replace("§", "&"));
        file.set(getName() + ".default-rank", isDefaultRank());
        file.set(getName() + ".rank-color", ColorUtil.convertChatColor(getColor()));
        file.set(getName() + ".permissions", getPermissions());
        file.set(getName() + ".inheritance", getInheritance());
        file.set(getName() + ".weight", getWeight());
        file.set(getName() + ".chat-color", ColorUtil.convertChatColor(getChatColor()));
        // The values set above only reach disk when this is called.
        file.save();
    }

    /**
     * Load data from config or the SQL database.
     *
     */

    public void load() {
        if (name == null)
            return;

        if (plugin.getSQLManager().getConnection() == null) {
            // Reads back the same keys that saveToConfig writes, going through the setters.
            setPermissions(plugin.getRanks().getStringList(name + ".permissions"));
            setPrefix(plugin.getRanks().getString(name + ".prefix"));
            setSuffix(plugin.getRanks().getString(name + ".suffix"));
            setDefaultRank(plugin.getRanks().getBoolean(name + ".default-rank"));
            setInheritance(plugin.getRanks().getStringList(name + ".inheritance"));
            setWeight(plugin.getRanks().getInt(name + ".weight"));

            ChatColor color;
            try {
                // If the stored text is not a ChatColor constant name, valueOf throws, and the
                // rank uses GRAY with a console warning.
                color = ChatColor.valueOf(plugin.getRanks().getString(name + ".rank-color"));
            } catch (Exception e) {
                Bukkit.getConsoleSender().sendMessage(Color.translate("&cFailed to set &e" + plugin.getRanks().getString(name + ".rank-color") + " &cas color, using gray for now."));
                color = ChatColor.GRAY;
            }
            setColor(color);

            ChatColor chatColor;
            try {
                // Unlike the rank colour, a bad chat colour falls back to WHITE without any
                // message.
                chatColor = ChatColor.valueOf(plugin.getRanks().getString(name + ".chat-color"));
            } catch (Exception ignored) {
                chatColor = ChatColor.WHITE;
            }
            setChatColor(chatColor);
        } else {
            try {
                // The SQL path assigns the fields directly instead of calling the setters.
                PreparedStatement statement = plugin.getSQLManager().getConnection().prepareStatement("SELECT * FROM ranks WHERE name=?");
                statement.setString(1, name);

                ResultSet result = statement.executeQuery();

                // When no row matches, every field keeps its current value.
                if (result.next()) {
                    this.defaultRank = result.getBoolean("defaultRank");
                    this.weight = result.getInt("weight");
                    this.permissions = StringUtils.getListFromString(result.getString("permissions"));
                    this.inheritance = StringUtils.getListFromString(result.getString("inheritances"));
                    this.prefix = result.getString("prefix");
                    this.suffix = result.getString("suffix");
                    // An unknown colour name throws IllegalArgumentException, logged below.
                    this.color = ChatColor.valueOf(result.getString("color"));
                    this.chatColor = ChatColor.valueOf(result.getString("chatColor"));
                }

                statement.close();
            } catch (SQLException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Is used to determine if a rank has a given permission.
     *
     * @param value permission
     * @return has permission
     */

    public boolean hasPermission(String value) {
        // Needs an exact match that ignores case, with no wildcard handling: "Rank.Admin" matches
        // "rank.admin", but "rank.*" does not match "rank.admin".
        return permissions.stream().
                filter(permission -> permission.equalsIgnoreCase(value)).findFirst().orElse(null) != null;
    }

    /**
     * Is used to determine if a rank has a given inheritance.
     *
     * @param value other rank
     * @return has inheritance
     */

    public boolean hasInheritance(String value) {
        // Uses the same case-insensitive exact matching as hasPermission, against other rank
        // names.
        return inheritance.stream().
                filter(inheritance -> inheritance.equalsIgnoreCase(value)).findFirst().orElse(null) != null;
    }


    public String getDisplayName() {
        // String concatenation turns the colour into its section-sign code, so a GREEN rank Admin
        // gives "§aAdmin".
        return getColor() + getName();
    }

    public String getDisplayColor() {
        return getColor().toString();
    }


    // Default Getters / Setters

    public RanksPlugin getPlugin() {
        return this.plugin;
    }

    public String getName() {
        return this.name;
    }

    public boolean isDefaultRank() {
        return this.defaultRank;
    }

    public int getWeight() {
        return this.weight;
    }

    public List<String> getPermissions() {
        // Returns the live list, not a copy.
        return this.permissions;
    }

    public List<String> getInheritance() {
        return this.inheritance;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public ChatColor getColor() {
        return this.color;
    }

    public ChatColor getChatColor() {
        return this.chatColor;
    }

    public void setPlugin(RanksPlugin plugin) {
        this.plugin = plugin;
    }

    public void setDefaultRank(boolean defaultRank) {
        this.defaultRank = defaultRank;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setPermissions(List<String> permissions) {
        // Stores the given reference, which is how the config branch of load installs the list
        // read from the file.
        this.permissions = permissions;
    }

    public void setInheritance(List<String> inheritance) {
        this.inheritance = inheritance;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setColor(ChatColor color) {
        this.color = color;
    }

    public void setChatColor(ChatColor chatColor) {
        this.chatColor = chatColor;
    }

    /**
     * Only the name is set here; the other fields keep their defaults until load or the setters
     * change them.
     */
    public Rank(String name) {
        this.name = name;
    }
}

/*
 * Main Bukkit plugin class that starts up the ranks system and relays sync messages between
 * servers. On enable it loads the YAML files, connects the SQL manager, loads ranks and profiles,
 * and registers commands, listeners, the PermissionsSync plugin channel, a menu task and
 * placeholder hooks. writeMessage wraps a message type and JSON payload and sends it over the
 * channel. SQLMessagesHandler applies incoming messages by type and ignores an identical repeat
 * for 10 ticks. Two runnables use a SQL messages table: one inserts queued outgoing messages, the
 * other reads every row back into the handler.
 */
package me.activated.ranks;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.activated.ranks.commands.GrantCommand;
import me.activated.ranks.commands.GrantsCommand;
import me.activated.ranks.commands.ListCommand;
import me.activated.ranks.commands.ListPermissionsCommand;
import me.activated.ranks.commands.RankCommand;
import me.activated.ranks.commands.SetPermissionCommand;
import me.activated.ranks.commands.SetRankCommand;
import me.activated.ranks.commands.aPermissionsCommand;
import me.activated.ranks.language.Language;
import me.activated.ranks.listeners.MenuListener;
import me.activated.ranks.listeners.PlayerListener;
import me.activated.ranks.menu.MenuManager;
import me.activated.ranks.mysql.SQLManager;
import me.activated.ranks.mysql.message.JsonBuilder;
import me.activated.ranks.mysql.message.MessageHandler;
import me.activated.ranks.mysql.message.SQLMessage;
import me.activated.ranks.mysql.message.bungee.InComingChannelListener;
import me.activated.ranks.placeholder.MVdWPlaceholderAPIHook;
import me.activated.ranks.placeholder.PlaceHolderAPIExpansion;
import me.activated.ranks.profile.PlayerProfile;
import me.activated.ranks.profile.PlayerProfileManager;
import me.activated.ranks.rank.RankManager;
import me.activated.ranks.tasks.MenuTask;
import me.activated.ranks.utilities.Utilities;
import me.activated.ranks.utilities.chat.Color;
import me.activated.ranks.utilities.command.CommandFramework;
import me.activated.ranks.utilities.file.ConfigFile;
import me.activated.ranks.utilities.general.StringUtils;
import me.activated.ranks.utilities.general.Tasks;
import me.activated.ranks.utilities.grant.GrantUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class RanksPlugin extends JavaPlugin {

    /**
     * Set at the start of onEnable and null before it; the inner handler uses it for scheduling
     * and sendMessageToBungee uses it as the sending plugin.
     */
    public static RanksPlugin INSTANCE;
    /**
     * One parser is shared by every run of MessagesCacheUpdate to turn the builder column into a
     * JsonObject.
     */
    private static JsonParser JSON_PARSER = new JsonParser();

    /**
     * Created by loadFiles: backendFile goes to SQLManager, settings supplies server-name, and
     * language is filled with defaults by loadLanguages.
     */
    private ConfigFile backendFile,ranks,language,settings;
    private CommandFramework commandFramework;
    private SQLManager sqlManager;
    private RankManager rankManager;
    private PlayerProfileManager playerProfileManager;
    private MenuManager menuManager;

    //Messages sending/receiving handler.
    private Map<String,SQLMessage> outgoingMessages = new HashMap<>();
    /**
     * Synchronized because keys are added by the handler and removed later by an async scheduled
     * task; each entry is message type plus payload text.
     */
    private List<String> cachedMessages = Collections.synchronizedList(new ArrayList<>());
    private SQLMessagesHandler sqlMessagesHandler;

    @Override
    public void onEnable() {
        INSTANCE = this;

        // Must run first, since SQLManager needs backendFile and loadLanguages needs the language
        // file.
        loadFiles();

        commandFramework = new CommandFramework(this);
        sqlManager = new SQLManager(this,backendFile);
        // The status line at the end reports Disconnected when getConnection still returns null
        // after this call.
        sqlManager.connect();

        rankManager = new RankManager(this);
        rankManager.load();

        playerProfileManager = new PlayerProfileManager(this);
        playerProfileManager.load();

        menuManager = new MenuManager();

        // Created after the managers because its branches read rankManager and
        // playerProfileManager.
        sqlMessagesHandler = new SQLMessagesHandler();
        loadLanguages();

        new RankCommand();
        new GrantCommand();
        new GrantsCommand();
        new ListPermissionsCommand();
        new SetPermissionCommand();
        new SetRankCommand();
        new ListCommand();
        new aPermissionsCommand();

        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new MenuListener(), this);

        // Both directions use the same channel name, and sendMessageToBungee sends on it, so the
        // three names must match.
        Bukkit.getMessenger().registerOutgoingPluginChannel(this,"PermissionsSync");
        Bukkit.getMessenger().registerIncomingPluginChannel(this,"PermissionsSync",new InComingChannelListener(this));

        // MenuTask runs off the main thread every 20 ticks, the first run 20 ticks after enable.
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, new MenuTask(), 20L, 20L);

        // These flags only feed the startup log below.
        boolean placeholder = false,mvdwPlaceholder = false;
        if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceHolderAPIExpansion(this).register();
            placeholder = true;
        }

        if(Bukkit.getPluginManager().getPlugin("MVdWPlaceholderAPI") != null) {
            // One hook is registered per placeholder name, four in all.
            new MVdWPlaceholderAPIHook(this,"player_rank").register();
            new MVdWPlaceholderAPIHook(this,"player_color").register();
            new MVdWPlaceholderAPIHook(this,"player_prefix").register();
            new MVdWPlaceholderAPIHook(this,"player_suffix").register();
            mvdwPlaceholder = true;
        }

        log("&c=====&7===========================================&c=====");
        log("&aPermissions plugin has been enabled!");
        log("");
        log("&6PlaceholderAPI: &c" + (placeholder ? "&aEnabled" : "&cDisabled"));
        log("&6MVdWPlaceholderAPI: &c" + (mvdwPlaceholder ? "&aEnabled" : "&cDisabled"));
        log("&6MySQL: &c" + (sqlManager.getConnection() != null ? "&aConnected" : "&cDisconnected"));
        log("");
        log("&6Version&7: &3v" + getDescription().getVersion());
        log("&c=====&7===========================================&c=====");
    }

    /**
     * Colour codes are translated before the text reaches the console.
     */
    private void log(String string) {
        Bukkit.getConsoleSender().sendMessage(Color.translate(string));
    }

    @Override
    public void onDisable() {
        // Checks both the manager and the connection, because onDisable can run when onEnable
        // stopped early or the connect failed.
        if(sqlManager != null && sqlManager.getConnection() != null) {
            try {
                sqlManager.getConnection().close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public, so it can be called again to recreate all four ConfigFile objects; calling it does
     * not rerun loadLanguages.
     */
    public void loadFiles() {
        backendFile = new ConfigFile(this,"backend.yml");

        ranks = new ConfigFile(this,"ranks.yml");

        settings = new ConfigFile(this,"settings.yml");
        language = new ConfigFile(this,"language.yml");
    }

    /**
     * For each Language entry missing from language.yml it writes the default. A scalar default
     * wins, and a list default is written only when there is no scalar and the list path is also
     * absent. The lambda parameter is also called language, so the field is reached through
     * this.language. The file is saved once, after all entries.
     */
    private void loadLanguages() {
        if(language == null) {
            return;
        }

        Arrays.stream(Language.values()).forEach(language -> {
            if(this.language.getString(language.getPath(),true) == null) {
                if(language.getValue() != null) {
                    this.language.set(language.getPath(), language.getValue());
                } else if(language.getListValue() != null) {
                    if(this.language.getStringList(language.getPath(),true) == null) {
                        this.language.set(language.getPath(), language.getListValue());
                    }
                }
            }
        });
        language.save();
    }

    /**
     * Also written into the server column of each inserted messages row.
     */
    public String getServerName() {
        return settings.getString("server-name");
    }

    /**
     * Removes every row whose message text matches and returns silently when there is no
     * connection.
     */
    private void deleteMessage(String message) {
        Connection connection = sqlManager.getConnection();
        if(connection == null) {
            return;
        }

        try {
            PreparedStatement preparedStatement = connection.prepareStatement("DELETE FROM messages where message=?");
            preparedStatement.setString(1,message);
            preparedStatement.executeUpdate();
            sqlManager.close(preparedStatement);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The builder is added as a string, so its JSON ends up escaped inside the outer object;
     * message "ranks_update" with an empty builder becomes
     * {"message":"ranks_update","builder":"{}"}.
     */
    public void writeMessage(String message, JsonBuilder builder) {
        sendMessageToBungee(new JsonBuilder().addProperty("message",message).addProperty("builder",builder.get().toString()).get().toString());
    }

    /**
     * The payload is two writeUTF strings, subchannel first and JSON second. writeUTF stores a
     * 2-byte length, so JSON over 65535 encoded bytes throws an IOException and only the console
     * warning is printed.
     */
    private void sendMessageToBungee(String object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeUTF("PermissionsChannel");
            out.writeUTF(object);
        } catch (IOException e) {
            Bukkit.getConsoleSender().sendMessage(Color.translate("&cFailed to send synchronization to bungee, &ccontact plugin developer if you think this is an issue."));
            return;
        }

        Bukkit.getServer().sendPluginMessage(INSTANCE, "PermissionsSync", bytes.toByteArray());
    }

    public ConfigFile getBackendFile() {
        return backendFile;
    }

    public ConfigFile getRanks() {
        return ranks;
    }

    public ConfigFile getLanguage() {
        return language;
    }

    public ConfigFile getSettings() {
        return settings;
    }

    public CommandFramework getCommandFramework() {
        return commandFramework;
    }

    public SQLManager getSQLManager() {
        return sqlManager;
    }

    public RankManager getRankManager() {
        return rankManager;
    }

    public PlayerProfileManager getPlayerProfileManager() {
        return playerProfileManager;
    }

    public MenuManager getMenuManager() {
        return menuManager;
    }

    public Map<String, SQLMessage> getOutgoingMessages() {
        return outgoingMessages;
    }

    public List<String> getCachedMessages() {
        return cachedMessages;
    }

    public SQLMessagesHandler getSqlMessagesHandler() {
        return sqlMessagesHandler;
    }

    /**
     * Reads every row with a non-null message, parses its builder text and passes both to the
     * handler. Rows are not deleted here, so the handler's 10-tick key cache is what stops a row
     * from being applied again on a quick rerun. The server column is selected but not read.
     */
    private class MessagesCacheUpdate implements Runnable {

        @Override
        public void run() {
            Connection connection = sqlManager.getConnection();
            if(connection == null) {
                return;
            }

            try {
                PreparedStatement statement = connection.prepareStatement("SELECT message, builder, server FROM messages WHERE message IS NOT NULL");
                ResultSet result = statement.executeQuery();
                while (result.next()) {
                    String message = result.getString("message");
                    sqlMessagesHandler.onMessageReceived(message,JSON_PARSER.parse(result.getString("builder")).getAsJsonObject());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each queued message it inserts a row only when no row with the same message text exists
     * yet. Once the lookup succeeds the entry is removed from the map, even if nothing was
     * inserted. On an SQLException the entry stays queued for the next run.
     */
    private class OutGoingMessagesUpdate implements Runnable {

        @Override
        public void run() {
            Connection connection = sqlManager.getConnection();
            if(connection == null) {
                return;
            }

            // Iterates over a copy of the keys so the remove inside the loop cannot break the
            // iteration.
            for(String message : new HashMap<>(outgoingMessages).keySet()) {
                try {
                    PreparedStatement statement = connection.prepareStatement("SELECT * FROM messages WHERE message=?");
                    statement.setString(1, message);

                    ResultSet result = statement.executeQuery();
                    if(!result.next()) {
                        PreparedStatement insert = connection.prepareStatement("INSERT INTO messages (message,builder,server) VALUES (?,?,?)");
                        insert.setString(1, message);
                        // Section-sign colour codes are stored as ampersand codes.
                        insert.setString(2, outgoingMessages.get(message).getObject().toString().replace("§","&"));
                        insert.setString(3, getServerName());
                        insert.executeUpdate();
                        insert.close();
                    }
                    sqlManager.close(statement, result);
                    outgoingMessages.remove(message);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Dispatches on the message type, ignoring case. Each type has its own if, and the payload
     * must carry the fields that branch reads. A return inside a branch leaves the key uncached,
     * so a repeat of that message is handled again.
     */
    public class SQLMessagesHandler implements MessageHandler {

        @Override
        public void onMessageReceived(String message, JsonObject object) {
            // Only a repeat of the same message within 10 ticks is skipped.
            String key = message + object;
            if(cachedMessages.contains(key)) {
                return;
            }

            if(message.equalsIgnoreCase("player_grants_update")) {
                // A missing uuid field gives a null from Gson and so a NullPointerException; a
                // malformed value makes UUID.fromString throw IllegalArgumentException.
                Player player = Bukkit.getPlayer(UUID.fromString(object.get("uuid").getAsString()));
                if(player == null) {
                    return;
                }

                PlayerProfile profile = playerProfileManager.getPlayerProfile(player.getUniqueId());
                if(profile == null) {
                    return;
                }

                try {
                    // The grants arrive as one Base64 string; if decoding fails the old grants
                    // stay, but the attachments are still reloaded below.
                    profile.setGrants(GrantUtil.grantsFromBase64(object.get("grants").getAsString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Attachments are rebuilt off the main thread so the new grants take effect.
                Tasks.runAsync(INSTANCE,() -> profile.loadAttachments(player));
            }

            if(message.equalsIgnoreCase("player_permissions_update")) {
                Player player = Bukkit.getPlayer(UUID.fromString(object.get("uuid").getAsString()));
                if(player == null) {
                    return;
                }

                PlayerProfile profile = playerProfileManager.getPlayerProfile(player.getUniqueId());
                if(profile == null) {
                    return;
                }

                // The permissions field is one string that StringUtils splits into the list.
                profile.setPermissions(StringUtils.getListFromString(object.get("permissions").getAsString()));
                Tasks.runAsync(INSTANCE,() -> profile.loadAttachments(player));
            }
            if(message.equalsIgnoreCase("player_grant_add")) {
                Player player = Bukkit.getPlayer(UUID.fromString(object.get("uuid").getAsString()));
                if(player == null) {
                    return;
                }

                // This message field inside the payload is chat text, not the message type, and it
                // is colour-translated before sending.
                player.sendMessage(Color.translate(object.get("message").getAsString()));
            }
            if(message.equalsIgnoreCase("ranks_update")) {
                // Ranks are reloaded first and then written to the config, in that order, on one
                // async task.
                Tasks.runAsync(INSTANCE,() -> {
                    rankManager.loadRanks();
                    rankManager.saveRanksToConfig();
                });
            }

            if(message.equalsIgnoreCase("permissions_update")) {
                // The outer task walks the online players and gives each found profile its own
                // async reload; players without a profile are skipped.
                Tasks.runAsync(INSTANCE,() -> {
                    for(Player onlinePlayer : Utilities.getOnlinePlayers()) {
                        PlayerProfile onlineProfile = playerProfileManager.getPlayerProfile(onlinePlayer.getUniqueId());
                        if(onlineProfile == null) {
                            continue;
                        }
                        Tasks.runAsync(INSTANCE, () -> onlineProfile.loadAttachments(onlinePlayer));
                    }
                });
            }
            // The key is recorded only after a message was handled and is dropped 10 ticks later.
            // For example, the same ranks_update payload arriving 5 ticks after the first is
            // skipped, while one arriving 15 ticks after is applied again.
            cachedMessages.add(key);
            Bukkit.getScheduler().runTaskLaterAsynchronously(INSTANCE,()
                    -> cachedMessages.remove(key),10L);
        }
    }
}

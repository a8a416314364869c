/*
 * Reads two UTF strings from a Bukkit plugin message and hands payloads tagged
 * "PermissionsChannel" to the plugin's SQL message handler. The payload is JSON: its "message"
 * field names the action, and its "builder" field holds another JSON string, which is parsed a
 * second time into the object passed on. A read or parse failure prints a stack trace and drops
 * the message.
 */
package me.activated.ranks.mysql.message.bungee;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import lombok.AllArgsConstructor;

import me.activated.ranks.RanksPlugin;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

@AllArgsConstructor
public class InComingChannelListener implements PluginMessageListener {

    private static JsonParser JSON_PARSER = new JsonParser();
    private final RanksPlugin plugin;

    @Override
    public void onPluginMessageReceived(String channelName, Player player, byte[] bytes) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));

        try {

            String channel = in.readUTF();
            // The first string acts as a sub-channel tag. It is checked apart from channelName,
            // and any other tag is ignored.
            if (!channel.equals("PermissionsChannel")) {
                return;
            }

            String payload = in.readUTF();

            JsonObject object = JSON_PARSER.parse(payload).getAsJsonObject();

            plugin.getSqlMessagesHandler().onMessageReceived(object.get("message").getAsString(), JSON_PARSER.parse(object.get("builder").getAsString()).getAsJsonObject());

        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}

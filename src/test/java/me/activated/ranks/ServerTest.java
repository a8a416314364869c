package me.activated.ranks;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Starts the plugin on the stand-in server, as the console does. */
abstract class ServerTest {

    @TempDir
    File folder;
    StandInServer server;

    StandInServer start(File dataFolder, boolean placeholders) throws Exception {
        return server = new StandInServer(dataFolder, placeholders);
    }

    /** What the server logged for one command line. */
    String run(CommandSender sender, String commandLine) {
        // Only lines logged after this point belong to the command.
        int from = server.log.size();
        server.dispatch(sender, commandLine);
        return String.join("\n", server.log.subList(from, server.log.size()));
    }

    /** The last PermissionsSync message of that kind that the server sent. */
    byte[] sent(String kind) {
        byte[] found = null;
        for (String line : server.log) {
            if (line.startsWith("[plugin message PermissionsSync] ")) {
                // 33 is the length of the prefix checked above.
                byte[] bytes = Base64.getDecoder().decode(line.substring(33));
                // Later matches replace earlier ones; null when none matched.
                found = new String(bytes, StandardCharsets.UTF_8).contains("\"message\":\"" + kind + "\"") ? bytes : found;
            }
        }
        return found;
    }

    @AfterEach
    void stop() {
        // Null when the test never started a server.
        if (server != null) {
            server.stop();
        }
    }
}

/*
 * Checks that PermissionsSync messages sent by one server running the plugin change players, ranks
 * and chat on a second server started afterwards. Each test drives the first server with console
 * commands through run, keeps the bytes of chosen messages with sent, stops it, then starts
 * another server on a different data folder and feeds it those bytes with receive. The file
 * backend shares only a copied ranks.yml, and the MySQL backend shares one database. The last test
 * checks both placeholder hooks with and without their plugins.
 */
package me.activated.ranks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Collections;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.StandInServer.StandInPlayer;

class SyncTest extends ServerTest {

    @Test
    void grantPermissionAndMessageKindsChangeThePlayerOnAnotherServer() throws Exception {
        // Each server gets its own data folder, so the second sees only what is copied or synced
        // to it.
        File first = new File(folder, "first"), second = new File(folder, "second");
        CommandSender console = start(first, false).getConsoleSender();
        // Bob joins and quits before any command, so his rank and permission below are set while
        // he is offline.
        server.join("Bob");
        server.quit("Bob");
        run(console, "rank create VIP");
        run(console, "rank addpermission VIP vip.fly");
        run(console, "setrank Bob VIP");
        run(console, "setperm Bob home.set true");
        // Taken before Ann's setrank because sent keeps only the last match of a kind; after it,
        // this would give Ann's message.
        byte[] bobGrants = sent("player_grants_update");
        server.join("Ann");
        run(console, "setrank Ann VIP");
        // At this point annGrants is Ann's grants update. The test expects the last permissions
        // update to carry Bob's home.set.
        byte[] annGrants = sent("player_grants_update"), permissions = sent("player_permissions_update"), message = sent("player_grant_add");
        server.stop();
        second.mkdirs();
        // Only ranks.yml goes across, so the VIP rank exists there but Bob starts without vip.fly,
        // as the next assertion checks.
        Files.copy(new File(first, "ranks.yml").toPath(), new File(second, "ranks.yml").toPath());

        StandInPlayer bob = start(second, false).join("Bob"), ann = server.join("Ann");
        assertFalse(bob.hasPermission("vip.fly"));
        server.receive("PermissionsSync", bobGrants);
        server.receive("PermissionsSync", annGrants);
        assertTrue(bob.hasPermission("vip.fly") && ann.hasPermission("vip.fly"));
        server.receive("PermissionsSync", permissions);
        assertTrue(bob.hasPermission("home.set"));
        server.receive("PermissionsSync", message);
        assertTrue(server.log.contains("[Ann] You have been granted VIP."));
    }

    @Test
    void mysqlKeepsRanksAndPlayersAndRanksUpdateReloadsThemAndAFailedConnectIsLogged() throws Exception {
        // The same config resource with the backend switched to MYSQL; its password is changed
        // further down to force a failed connect.
        String backend = new String(Files.readAllBytes(Paths.get(getClass().getResource("/backend.yml").toURI()))).replace("FILE", "MYSQL");
        File first = new File(folder, "first"), second = new File(folder, "second");
        // Both folders get the same backend.yml, so both servers work on one database.
        for (File dataFolder : new File[]{first, second}) {
            dataFolder.mkdirs();
            Files.write(new File(dataFolder, "backend.yml").toPath(), backend.getBytes());
        }
        // Needs MySQL on localhost:3306 with a permissions database and user; the connection stays
        // open so the test can edit tables directly.
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/permissions", "permissions", "permissions")) {
            // Dropped first so rows left by an earlier run cannot make the checks pass.
            connection.createStatement().execute("DROP TABLE IF EXISTS ranks, users, messages");
            CommandSender console = start(first, false).getConsoleSender();
            assertTrue(server.log.contains("[CONSOLE] MySQL: Connected"));
            run(console, "rank create VIP");
            run(console, "rank addpermission VIP vip.fly");
            server.join("Bob");
            run(console, "setperm Bob home.set true");
            run(console, "setrank Bob VIP");
            byte[] ranksUpdate = sent("ranks_update"), permissionsUpdate = sent("permissions_update");
            server.stop();

            // The second folder holds only backend.yml, so vip.fly and home.set can come only from
            // the database.
            StandInPlayer bob = start(second, false).join("Bob");
            assertTrue(bob.hasPermission("vip.fly") && bob.hasPermission("home.set"));
            // Edits the table directly; only the replayed ranks_update below tells the second
            // server to reload it.
            connection.createStatement().executeUpdate("UPDATE ranks SET permissions='vip.swim' WHERE name='VIP'");
            server.receive("PermissionsSync", ranksUpdate);
            // Read fresh from disk: the reload must also write the new list, ["vip.swim"], into
            // ranks.yml.
            YamlConfiguration ranks = YamlConfiguration.loadConfiguration(new File(second, "ranks.yml"));
            assertEquals(Collections.singletonList("vip.swim"), ranks.getStringList("VIP.permissions"));
            // Bob is checked only after permissions_update, which must give him vip.swim and take
            // vip.fly away.
            server.receive("PermissionsSync", permissionsUpdate);
            assertTrue(bob.hasPermission("vip.swim"));
            assertFalse(bob.hasPermission("vip.fly"));
            server.stop();

            Files.write(new File(first, "backend.yml").toPath(), backend.replace("PASSWORD: permissions", "PASSWORD: wrong").getBytes());
            // The failed connect is reported on standard error, so the stream is captured and the
            // old one put back before asserting.
            java.io.PrintStream stderr = System.err;
            java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
            System.setErr(new java.io.PrintStream(err));
            start(first, false);
            System.setErr(stderr);
            assertTrue(err.toString().contains("Access denied"));
        }
    }

    @Test
    void placeholderHooksAnswerOnlyWhenTheirPluginsArePresent() throws Exception {
        CommandSender console = start(folder, true).getConsoleSender();
        StandInPlayer bob = server.join("Bob");
        run(console, "rank create VIP");
        run(console, "rank prefix VIP &6[VIP]");
        run(console, "rank suffix VIP &7*");
        run(console, "rank color VIP gold");
        run(console, "setrank Bob VIP");
        // Rank name, then GOLD as §6, then the prefix and suffix with & turned into §, so &6[VIP]
        // becomes §6[VIP] and &7* becomes §7*.
        String values = "VIP §6 §6[VIP] §7*";
        // Both placeholder APIs must give the same four values for the same player.
        assertEquals(values, me.clip.placeholderapi.PlaceholderAPI.setPlaceholders(bob,
                "%apermissions_player_rank% %apermissions_player_color% %apermissions_player_prefix% %apermissions_player_suffix%"));
        assertEquals(values, be.maximvdw.placeholderapi.PlaceholderAPI.replacePlaceholders(bob,
                "{player_rank} {player_color} {player_prefix} {player_suffix}"));
        server.stop();

        // A fresh data folder and false, so both hooks must log Disabled.
        start(new File(folder, "without"), false);
        assertTrue(server.log.containsAll(java.util.Arrays.asList("[CONSOLE] PlaceholderAPI: Disabled", "[CONSOLE] MVdWPlaceholderAPI: Disabled")));
        // The registries are static maps, so this check expects that nothing was registered on
        // this start.
        assertTrue(me.clip.placeholderapi.PlaceholderAPI.EXPANSIONS.isEmpty() && be.maximvdw.placeholderapi.PlaceholderAPI.PLACEHOLDERS.isEmpty());
    }
}

/*
 * Starts the plugin in a temporary folder and checks the files written at startup, the language
 * defaults, the info and reload commands and the command framework's refusals. It also checks that
 * a player joins even when the player-data folder cannot be made, and covers the config lookups,
 * duration parsing and list strings on their own.
 */
package me.activated.ranks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import me.activated.ranks.language.Language;
import me.activated.ranks.utilities.file.ConfigFile;
import me.activated.ranks.utilities.general.DateUtils;
import me.activated.ranks.utilities.general.StringUtils;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.StandInServer.StandInPlayer;

class PluginStartTest extends ServerTest {

    @Test
    void startWritesTheFilesAndApermissionShowsAndReloads() throws Exception {
        start(folder, false);
        for (String name : Arrays.asList("backend.yml", "ranks.yml", "settings.yml", "language.yml")) {
            // Each bundled file is copied from the jar on the first start.
            assertTrue(new File(folder, name).exists(), name);
        }
        YamlConfiguration language = YamlConfiguration.loadConfiguration(new File(folder, "language.yml"));
        // The written file carries the enum's default text, both for a single value and for a
        // list.
        assertEquals(Language.NO_PERMISSION.getValue(), language.getString(Language.NO_PERMISSION.getPath()));
        assertEquals(Language.LIST.getListValue(), language.getStringList(Language.LIST.getPath()));
        assertTrue(server.log.contains("[CONSOLE] Permissions plugin has been enabled!"));
        assertTrue(run(server.getConsoleSender(), "apermission").contains("Version: v1.0"));

        // Editing settings.yml after start has no effect until a permitted sender reloads.
        Files.write(new File(folder, "settings.yml").toPath(), "server-name: Lobby".getBytes());
        StandInPlayer alice = server.join("Alice");
        // Without op the reload is refused and only the plugin information is shown, so the server
        // name keeps its default.
        assertTrue(run(alice, "apermissions reload").contains("aPermissions plugin made by BlueHarbor."));
        assertEquals("Server-1", RanksPlugin.INSTANCE.getServerName());
        alice.op = true;
        // With op the reload reads settings.yml again and picks up 'Lobby'.
        assertTrue(run(alice, "apermissions reload").contains("config has been reloaded"));
        assertEquals("Lobby", RanksPlugin.INSTANCE.getServerName());
    }

    @Test
    void commandFrameworkRefusesTheConsoleInGameAndSendersWithoutPermission() throws Exception {
        start(folder, false);
        // substring(2) drops the value's leading two-character colour code, so the check matches
        // the text as it shows in the log.
        assertTrue(run(server.getConsoleSender(), "listperms Bob").contains(Language.IN_GAME_ONLY.getValue().substring(2)));
        assertTrue(run(server.join("Bob"), "rank list").contains(Language.NO_PERMISSION.getValue().substring(2)));
    }

    @Test
    void aPlayerFileThatCannotBeMadeStillLetsThePlayerJoinWithTheDefaultRank() throws Exception {
        // A plain file named playerdata means the per-player folder cannot be created.
        new File(folder, "playerdata").createNewFile();
        run(start(folder, false).getConsoleSender(), "rank addpermission Default chat.use");
        // The join still works, and the default rank's permission, added by the console command
        // above, is applied.
        assertTrue(server.join("Bob").hasPermission("chat.use"));
    }

    @Test
    void configFileGivesEmptyOrNullForAMissingKey() throws Exception {
        start(folder, false);
        ConfigFile settings = RanksPlugin.INSTANCE.getSettings();
        assertEquals("", settings.getString("missing"));
        assertNull(settings.getString("missing", true));
        assertNull(settings.getStringList("missing", true));
        assertEquals(Collections.emptyList(), settings.getStringList("missing"));
    }

    @Test
    void dateUtilsReadsEachUnitAheadAndBackAndRefusesOtherText() {
        String[] texts = {"1y", "2mo", "1w2d", "12h30m", "45s"};
        long[] millis = {365 * 86400000L, 60 * 86400000L, 9 * 86400000L, 45000000L, 45000L};
        for (int i = 0; i < texts.length; i++) {
            // Both directions are measured against the clock, so a 50 ms margin covers the time
            // between calls; '12h30m' is 12 × 3,600,000 + 30 × 60,000 = 45,000,000 ms.
            assertEquals(millis[i], DateUtils.parseDateDiff(texts[i], true) - System.currentTimeMillis(), 50d, texts[i]);
            assertEquals(millis[i], System.currentTimeMillis() - DateUtils.parseDateDiff(texts[i], false), 50d, texts[i]);
        }
        // Refused: no unit, empty text, a bare number, an unknown unit 'x', and text left over
        // after a valid part.
        for (String text : Arrays.asList("soon", "", "30", "30x", "1d soon")) {
            assertThrows(IllegalArgumentException.class, () -> DateUtils.parseDateDiff(text, true), text);
        }
    }

    @Test
    void stringUtilsRoundTripsAList() {
        // ', ' is the separator, so these entries round-trip; the empty string must give an empty
        // list, not one empty entry.
        assertEquals(Arrays.asList("a.b", "c.*"), StringUtils.getListFromString(StringUtils.getStringFromList(Arrays.asList("a.b", "c.*"))));
        assertEquals(Collections.emptyList(), StringUtils.getListFromString(""));
    }
}

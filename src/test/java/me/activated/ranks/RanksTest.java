/*
 * Exercises ranks and permissions on a running test server: rank editing and its YAML output,
 * setrank and setperm as seen in a joined player's permissions, list and chat formatting, and
 * saved permissions outliving a quit. A second test works on a PlayerProfile directly, covering
 * weight-based choice among grants, cyclic inheritance and the grant encoding round trip.
 */
package me.activated.ranks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Collections;

import me.activated.ranks.profile.Grant;
import me.activated.ranks.profile.PlayerProfile;
import me.activated.ranks.rank.Rank;
import me.activated.ranks.utilities.grant.GrantUtil;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.StandInServer.StandInPlayer;

class RanksTest extends ServerTest {

    @Test
    void rankSetrankSetpermissionListAndChat() throws Exception {
        start(folder, false);
        CommandSender console = server.getConsoleSender();
        StandInPlayer bob = server.join("Bob");
        StandInPlayer alice = server.join("Alice");
        alice.op = true;
        run(console, "rank create VIP");
        run(console, "rank prefix VIP &6[VIP]");
        run(console, "rank weight VIP 10");
        run(console, "rank addpermission VIP vip.fly");
        // An unknown colour name is refused with a message instead of being stored.
        assertTrue(run(console, "rank color VIP banana").contains("not a valid color"));
        // Read back from disk to show the edits reached ranks.yml and were not only held in
        // memory.
        YamlConfiguration ranks = YamlConfiguration.loadConfiguration(new File(folder, "ranks.yml"));
        assertEquals("&6[VIP]", ranks.getString("VIP.prefix"));
        assertEquals(Collections.singletonList("vip.fly"), ranks.getStringList("VIP.permissions"));

        run(console, "setrank Bob VIP");
        assertTrue(bob.hasPermission("vip.fly"));
        assertTrue(run(alice, "list").contains("[Alice] Bob, Alice"));
        server.chat(bob, "hi");
        // The log shows the prefix without its colour code, directly before the name.
        assertTrue(server.log.contains("[Alice] [VIP]Bob: hi"));
        run(console, "setrank Bob Default");
        // The attachment is rebuilt from the Default rank, so the VIP permission goes away.
        assertFalse(bob.hasPermission("vip.fly"));

        run(console, "setperm Bob home.set true");
        assertTrue(bob.hasPermission("home.set"));
        run(console, "setperm Bob home.set false");
        // setperm with false takes the permission away again.
        assertFalse(bob.hasPermission("home.set"));
        run(console, "setperm Bob kit.daily true");
        server.quit("Bob");
        // Quitting unloads the profile, yet listpermissions still finds the saved permission, even
        // with the name in lower case.
        assertNull(RanksPlugin.INSTANCE.getPlayerProfileManager().getPlayerProfile(bob.getUniqueId()));
        assertTrue(run(alice, "listpermissions bob").contains("Permissions of Bob: kit.daily"));
    }

    @Test
    void theHeaviestActiveGrantGivesTheRankAndInheritanceIsFollowedOnce() throws Exception {
        start(folder, false);
        Rank vip = rank("VIP", 10, "vip.fly");
        Rank mod = rank("Mod", 20, "mod.kick");
        // Each rank inherits the other, a cycle that addRankPermissions has to stop.
        mod.getInheritance().add("VIP");
        vip.getInheritance().add("Mod");
        // A null uuid is enough here, because only grants and ranks are used until
        // loadAttachments.
        PlayerProfile profile = new PlayerProfile("Bob", null, RanksPlugin.INSTANCE);
        long now = System.currentTimeMillis();
        // Started 2000 ms ago with a 1000 ms duration, so it has run out; the next grant names a
        // rank that does not exist, leaving only the default rank.
        profile.getGrants().add(new Grant("Mod", "Alice", "", now - 2000, 1000, false));
        profile.getGrants().add(new Grant("Gone", "Alice", "", now, 0, true));
        assertEquals("Default", profile.getRank().getName());
        profile.getGrants().add(new Grant("VIP", "Alice", "", now, 60000, false));
        assertEquals("VIP", profile.getRank().getName());
        // A permanent Mod grant, weight 20, beats VIP's weight of 10.
        profile.getGrants().add(new Grant("Mod", "Alice", "", now, 0, true));
        assertEquals("Mod", profile.getRank().getName());

        StandInPlayer bob = server.join("Bob");
        profile.loadAttachments(bob);
        // Both permissions arrive despite the cycle: Mod's own, then VIP's through inheritance,
        // with Mod not visited a second time.
        assertTrue(bob.hasPermission("vip.fly") && bob.hasPermission("mod.kick"));

        String text = GrantUtil.grantsToBase64(profile.getGrants());
        // Encoding, decoding and encoding again gives the same text.
        assertEquals(text, GrantUtil.grantsToBase64(GrantUtil.grantsFromBase64(text)));
        assertTrue(GrantUtil.grantsFromBase64("").isEmpty());
    }

    /**
     * Creates the rank in memory only; nothing is saved.
     */
    static Rank rank(String name, int weight, String permission) {
        Rank rank = RanksPlugin.INSTANCE.getRankManager().createRank(name);
        rank.setWeight(weight);
        rank.getPermissions().add(permission);
        return rank;
    }
}

/*
 * Drives the grant menus end to end on a test server: an opped player runs the grant command for
 * another player, then clicks slots or types chat lines. The tests check the recorded grant, the
 * resulting permission, the grant listing and the logged messages.
 */
package me.activated.ranks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import me.activated.ranks.language.Language;
import me.activated.ranks.profile.Grant;
import me.activated.ranks.profile.PlayerProfile;

import org.junit.jupiter.api.Test;

import standin.StandInServer.StandInPlayer;

class GrantMenusTest extends ServerTest {

    /**
     * Created on the first call of grantBobVip and reused by later calls in the same test.
     */
    StandInPlayer alice, bob;

    void grantBobVip(String... steps) throws Exception {
        // Only the first call starts the server and sets up the rank and players; later calls just
        // open the grant menu again.
        if (server == null) {
            run(start(folder, false).getConsoleSender(), "rank create VIP");
            run(server.getConsoleSender(), "rank addpermission VIP vip.fly");
            bob = server.join("Bob");
            alice = server.join("Alice");
            alice.op = true;
        }
        run(alice, "grant Bob VIP");
        for (String step : steps) {
            // Integers, negative ones included, are slot clicks; anything else is typed into chat,
            // which is how durations and reasons are entered.
            if (step.matches("-?\\d+")) {
                server.click(alice, Integer.parseInt(step));
            } else {
                server.chat(alice, step);
            }
        }
    }

    Grant lastGrant() {
        PlayerProfile profile = RanksPlugin.INSTANCE.getPlayerProfileManager().getPlayerProfile(bob.getUniqueId());
        // The newest grant is last in the list.
        return profile.getGrants().get(profile.getGrants().size() - 1);
    }

    @Test
    void thirtyDaysAReasonAndConfirmGiveTheRank() throws Exception {
        // Going by the assertions below, these clicks choose a 30-day duration and the reason
        // 'Purchased', then confirm.
        grantBobVip("12", "9", "11");
        // Compared within 1000 ms; 30 days is 2,592,000,000 ms.
        assertEquals(30 * 86400000L, lastGrant().getDuration(), 1000d);
        assertEquals("Purchased", lastGrant().getReason());
        assertTrue(bob.hasPermission("vip.fly"));
        assertTrue(run(server.getConsoleSender(), "grants Bob").contains("VIP for Purchased by Alice: 30d left"));
    }

    @Test
    void customDurationAndReasonAreTypedAndPermanentSkipsTheDuration() throws Exception {
        // 'soon' is refused with a message to the granter, then '1w2d' is accepted as 9 days and
        // is not passed on as public chat.
        grantBobVip("16", "soon", "1w2d", "4", "Helped out", "11");
        assertTrue(server.log.contains("[Alice] " + Language.INVALID_TIME_DURAITON.getValue().substring(2)));
        assertFalse(server.log.contains("[Bob] Alice: 1w2d"));
        assertEquals(9 * 86400000L, lastGrant().getDuration(), 1000d);
        assertEquals("Helped out", lastGrant().getReason());
        // A second grant in the same test reuses the running server; going by the assertion, slot
        // 10 makes it permanent.
        grantBobVip("10", "9", "11");
        assertTrue(lastGrant().isPermanent());
    }

    @Test
    void aClickOutsideTheSlotsDoesNothingAndClosingDropsTheProcedure() throws Exception {
        // Slot 0 and the click at -999, outside the inventory, leave the menu open.
        grantBobVip("0", "-999");
        PlayerProfile profile = RanksPlugin.INSTANCE.getPlayerProfileManager().getPlayerProfile(alice.getUniqueId());
        assertNotNull(alice.open);
        grantBobVip("12");
        // Closing clears the granter's procedure, so the next line, '1d', is ordinary chat that
        // others see.
        alice.closeInventory();
        assertNull(profile.getGrantProcedure());
        server.chat(alice, "1d");
        assertTrue(server.log.contains("[Bob] Alice: 1d"));
    }

    @Test
    void reasonsBeyondAPageAreOnTheNextPage() throws Exception {
        // Written before grantBobVip starts the server, so the twenty reasons are read at startup.
        StringBuilder settings = new StringBuilder("grant-reasons:\n");
        for (int reason = 1; reason <= 20; reason++) {
            settings.append("- R").append(reason).append('\n');
        }
        Files.write(new File(folder, "settings.yml").toPath(), settings.toString().getBytes());
        // Going by the assertion, these clicks reach the last reason, R20, on the following page.
        grantBobVip("12", "8", "10", "11");
        assertEquals("R20", lastGrant().getReason());
    }
}

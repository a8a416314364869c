/*
 * Keeps each online player's profile in step with join and quit, and drives the chat steps of a
 * grant procedure. Joining creates a profile, loads it from file and calls loadAttachments;
 * quitting removes it from the map, saves it and detaches its attachment. In chat, DURATION takes
 * the message as a duration and moves to REASON, and REASON takes it as the reason and moves to
 * CONFIRMATION, each opening the next menu.
 */
package me.activated.ranks.listeners;

import lombok.RequiredArgsConstructor;
import me.activated.ranks.RanksPlugin;
import me.activated.ranks.language.Language;
import me.activated.ranks.menus.procedure.GrantConfirmMenu;
import me.activated.ranks.menus.procedure.GrantReasonMenu;
import me.activated.ranks.profile.GrantProcedure;
import me.activated.ranks.profile.GrantProcedureState;
import me.activated.ranks.profile.PlayerProfile;
import me.activated.ranks.rank.Rank;
import me.activated.ranks.utilities.chat.Color;
import me.activated.ranks.utilities.general.DateUtils;
import me.activated.ranks.utilities.general.Tasks;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

@RequiredArgsConstructor
public class PlayerListener implements Listener {

    private final RanksPlugin plugin;

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        PlayerProfile profile = plugin.getPlayerProfileManager().createProfile(player.getName(), player.getUniqueId());
        // Loading comes first, so attachments are built from the profile as stored rather than as
        // freshly created.
        plugin.getPlayerProfileManager().loadAccountFromFile(profile);
        profile.loadAttachments(player);
    }

    /** The player still counts as online here, so the profile is dropped directly rather than by deleteProfile. */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        PlayerProfile profile = plugin.getPlayerProfileManager().getPlayerData().remove(player.getUniqueId());
        if (profile == null) {
            return;
        }
        plugin.getPlayerProfileManager().saveAccountToFile(profile);
        if (profile.getAttachment() != null) {
            player.removeAttachment(profile.getAttachment());
        }
    }

    /** Text that a grant procedure waits for after its custom button is taken from chat; other lines show the rank. */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        PlayerProfile profile = plugin.getPlayerProfileManager().getPlayerProfile(player.getUniqueId());
        if (profile == null) {
            return;
        }
        GrantProcedure procedure = profile.getGrantProcedure();
        if (procedure != null && procedure.getGrantProcedureState() == GrantProcedureState.DURATION) {
            event.setCancelled(true);
            long duration;
            try {
                // The duration is the gap between now and the time parseDateDiff gives for the
                // text. Any exception leaves the state at DURATION, so the player can type again.
                duration = System.currentTimeMillis() - DateUtils.parseDateDiff(event.getMessage(), false);
            } catch (Exception e) {
                player.sendMessage(Language.INVALID_TIME_DURAITON.toString());
                return;
            }
            procedure.setEnteredDuration(duration);
            procedure.setGrantProcedureState(GrantProcedureState.REASON);
            // The menu is opened through Tasks.run rather than inside this handler, because Bukkit
            // may fire the async chat event off the main server thread.
            Tasks.run(plugin, () -> new GrantReasonMenu().open(player));
            return;
        }
        if (procedure != null && procedure.getGrantProcedureState() == GrantProcedureState.REASON) {
            event.setCancelled(true);
            procedure.setEnteredReason(event.getMessage());
            // The reason is taken exactly as typed, with no length or content check.
            procedure.setGrantProcedureState(GrantProcedureState.CONFIRMATION);
            Tasks.run(plugin, () -> new GrantConfirmMenu().open(player));
            return;
        }
        Rank rank = profile.getRank();
        // Bukkit fills %1$s with the sender's display name and %2$s with the message, so only the
        // rank's prefix, colors and suffix are translated, and player text stays outside the
        // format.
        event.setFormat(Color.translate(rank.getPrefix() + rank.getColor() + "%1$s" + rank.getSuffix() + "&f: " + rank.getChatColor() + "%2$s"));
    }
}

/*
 * Last step of the grant procedure: shows the target, rank, duration and reason from the issuer's
 * stored GrantProcedure, with Confirm at place 11 and Cancel at 15. Confirm appends a grant to the
 * target's profile, notifies both sides and clears the procedure; closing the menu any other way
 * clears it in onClose.
 */
package me.activated.ranks.menus.procedure;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import me.activated.ranks.language.Language;
import me.activated.ranks.menu.menu.AquaMenu;
import me.activated.ranks.menu.slots.Slot;
import me.activated.ranks.profile.Grant;
import me.activated.ranks.profile.GrantProcedure;
import me.activated.ranks.profile.PlayerProfile;
import me.activated.ranks.utilities.general.DateUtils;
import me.activated.ranks.utilities.item.ItemBuilder;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class GrantConfirmMenu extends AquaMenu {

    /**
     * Set only after a confirmed grant, so onClose can tell a finished procedure from an abandoned
     * one.
     */
    private boolean completed;

    @Override
    public void onClose(Player player) {
        // Cancel, or leaving without choosing, ends the procedure as in the other steps.
        PlayerProfile playerData = plugin.getPlayerProfileManager().getPlayerProfile(player.getUniqueId());

        if (playerData.getGrantProcedure() != null && !completed) {
            playerData.setGrantProcedure(null);
        }
    }

    @Override
    public String getName(Player player) {
        return ChatColor.RED + "Grant - Confirm";
    }

    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        GrantProcedure procedure = plugin.getPlayerProfileManager().getPlayerProfile(player.getUniqueId()).getGrantProcedure();
        // With no procedure left, the menu opens empty and one row high.
        if (procedure == null) {
            return slots;
        }

        slots.add(new ButtonSlot(true));
        slots.add(new ButtonSlot(false));
        slots.add(new Slot() {
            @Override
            public ItemStack getItem(Player player) {
                return new ItemBuilder(Material.PAPER).setName("&eGrant")
                        .setLore("&7Player: &f" + procedure.getTarget().getName(),
                                "&7Rank: " + procedure.getRank().getDisplayName(),
                                "&7Duration: &f" + (procedure.isPermanent() ? "Permanent" : DateUtils.formatDuration(procedure.getEnteredDuration())),
                                "&7Reason: &f" + procedure.getEnteredReason()).toItemStack();
            }

            @Override
            public int getSlot() {
                return 13;
            }
        });
        // Pushes the highest slot to 26, so open sizes the menu at 26/9+1 = 3 rows.
        slots.add(Slot.getEmptySlot(27));
        return slots;
    }

    @RequiredArgsConstructor
    private class ButtonSlot extends Slot {

        private final boolean confirm;

        @Override
        public ItemStack getItem(Player player) {
            return new ItemBuilder(Material.WOOL).setDurability(confirm ? 5 : 14).setName(confirm ? "&a&lConfirm" : "&c&lCancel").toItemStack();
        }

        @Override
        public int getSlot() {
            return confirm ? 11 : 15;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            PlayerProfile playerData = plugin.getPlayerProfileManager().getPlayerProfile(player.getUniqueId());
            GrantProcedure procedure = playerData.getGrantProcedure();
            // Cancel, or Confirm once the procedure is gone, only closes the inventory; the close
            // event then reaches onClose, which clears any procedure still set.
            if (confirm && procedure != null) {
                grant(player, procedure);
                // completed is set and the procedure cleared before closeInventory, so the close
                // that follows does not treat the confirmed grant as abandoned.
                completed = true;
                playerData.setGrantProcedure(null);
            }
            player.closeInventory();
        }
    }

    private void grant(Player player, GrantProcedure procedure) {
        PlayerProfile target = procedure.getTarget();
        // The grant starts now and runs for the duration typed in chat, with the confirming
        // player's name recorded as issuer.
        target.getGrants().add(new Grant(procedure.getRank().getName(), player.getName(), procedure.getEnteredReason(),
                System.currentTimeMillis(), procedure.getEnteredDuration(), procedure.isPermanent()));
        // The target's message replaces only <rank>, while the issuer's also replaces <player>
        // with the target's name.
        target.grantGiven(Language.GRANT_RECEIVED.toString().replace("<rank>", procedure.getRank().getDisplayName()));
        player.sendMessage(Language.GRANT_GIVEN.toString().replace("<rank>", procedure.getRank().getDisplayName())
                .replace("<player>", target.getName()));
    }
}

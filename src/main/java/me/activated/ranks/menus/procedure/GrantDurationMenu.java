/*
 * Shows the duration step of a player's grant procedure: four items for permanent, 30 days, 60
 * days and a custom duration. Each click looks up the clicking player's profile and its
 * GrantProcedure. The fixed choices store a duration, move the state to REASON and open
 * GrantReasonMenu. The custom choice instead closes the menu and prompts the player to enter a
 * duration. The custom and completed flags, set by the inner slots, tell onClose whether the
 * procedure survives the close or is cleared.
 */
package me.activated.ranks.menus.procedure;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import me.activated.ranks.language.Language;
import me.activated.ranks.menu.menu.AquaMenu;
import me.activated.ranks.menu.slots.Slot;
import me.activated.ranks.profile.GrantProcedure;
import me.activated.ranks.profile.GrantProcedureState;
import me.activated.ranks.profile.PlayerProfile;
import me.activated.ranks.utilities.general.DateUtils;
import me.activated.ranks.utilities.item.ItemBuilder;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Lombok builds a constructor taking only target, the sole final field.
 */
@RequiredArgsConstructor
public class GrantDurationMenu extends AquaMenu {

    /**
     * Profile of the player receiving the grant; onClose passes it to deleteProfile.
     */
    private final PlayerProfile target;
    /**
     * Set by the custom-duration click so onClose keeps the procedure while the player enters a
     * duration.
     */
    private boolean custom;
    /**
     * Set by the fixed-duration clicks so a close that follows a choice does not clear the
     * procedure.
     */
    private boolean completed;

    @Override
    public void onClose(Player player) {
        PlayerProfile playerData = plugin.getPlayerProfileManager().getPlayerProfile(player.getUniqueId());

        // The procedure is cleared only when the player closes without choosing anything.
        if (playerData.getGrantProcedure() != null && !custom && !completed) {
            playerData.setGrantProcedure(null);
        }

        // Runs on every close, whatever the two flags hold.
        plugin.getPlayerProfileManager().deleteProfile(target);
    }

    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        slots.add(new PermanentSlot());
        slots.add(new TempSlot1());
        slots.add(new TempSlot2());
        slots.add(new CustomSlot());
        slots.add(Slot.getEmptySlot(27));

        return slots;
    }

    @Override
    public String getName(Player player) {
        return ChatColor.RED + "Grant - Choose Duration";
    }

    private class CustomSlot extends Slot {

        @Override
        public ItemStack getItem(Player player) {
            // The durability value selects the wool colour variant.
            ItemBuilder item = new ItemBuilder(Material.WOOL).setDurability(14);
            item.setName("&cCustom Duration").setLore(" ", "&7Click to enter", "&7custom duration");

            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return 16;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            PlayerProfile playerData = plugin.getPlayerProfileManager().getPlayerProfile(player.getUniqueId());
            GrantProcedure grantProcedure = playerData.getGrantProcedure();

            // Without a procedure there is nothing to update, so the menu closes with an error.
            // The bracketed number differs per slot (1 permanent, 2 thirty days, 3 sixty days, 4
            // custom) to show which click failed.
            if (grantProcedure == null) {
                player.closeInventory();
                player.sendMessage(ChatColor.RED + "An error ocured while performing this action, contact plugin developer (4)");
                return;
            }

            // Set before closeInventory so that onClose, if this close runs it, sees the flag and
            // keeps the procedure.
            custom = true;
            player.closeInventory();
            player.sendMessage(Language.GRANT_PROCEDURE_ENTER_DURATION.toString());
        }
    }

    private class TempSlot2 extends Slot {

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.WOOL).setDurability(4);
            item.setName("&e&l60 Days");

            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return 14;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            PlayerProfile playerData = plugin.getPlayerProfileManager().getPlayerProfile(player.getUniqueId());
            GrantProcedure grantProcedure = playerData.getGrantProcedure();

            if (grantProcedure == null) {
                player.closeInventory();
                player.sendMessage(ChatColor.RED + "An error ocured while performing this action, contact plugin developer (3)");
                return;
            }

            long duration;

            try {
                // Stores a span rather than an end time. If parseDateDiff returns the moment 60
                // days before now, the result is 60 × 86,400,000 = 5,184,000,000 ms.
                duration = System.currentTimeMillis() - DateUtils.parseDateDiff("60d", false);
            } catch (Exception e) {
                // A parse failure aborts the click and leaves the procedure and flags unchanged.
                player.sendMessage(Language.INVALID_TIME_DURAITON.toString());
                return;
            }

            // Set before the reason menu opens; see the completed field.
            completed = true;
            playerData.getGrantProcedure().setEnteredDuration(duration);
            // Advances the procedure to REASON before GrantReasonMenu is shown.
            playerData.getGrantProcedure().setGrantProcedureState(GrantProcedureState.REASON);
            new GrantReasonMenu().open(player);
        }
    }

    private class TempSlot1 extends Slot {

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.WOOL).setDurability(5);
            item.setName("&a&l30 Days");

            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return 12;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            PlayerProfile playerData = plugin.getPlayerProfileManager().getPlayerProfile(player.getUniqueId());
            GrantProcedure grantProcedure = playerData.getGrantProcedure();

            if (grantProcedure == null) {
                player.closeInventory();
                player.sendMessage(ChatColor.RED + "An error ocured while performing this action, contact plugin developer (2)");
                return;
            }

            long duration;

            try {
                // If parseDateDiff returns the moment 30 days before now, the result is 30 ×
                // 86,400,000 = 2,592,000,000 ms.
                duration = System.currentTimeMillis() - DateUtils.parseDateDiff("30d", false);
            } catch (Exception e) {
                player.sendMessage(Language.INVALID_TIME_DURAITON.toString());
                return;
            }

            completed = true;
            playerData.getGrantProcedure().setEnteredDuration(duration);
            playerData.getGrantProcedure().setGrantProcedureState(GrantProcedureState.REASON);
            new GrantReasonMenu().open(player);
        }
    }

    private class PermanentSlot extends Slot {

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.REDSTONE_BLOCK);
            item.setName("&4&lPermanent");

            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return 10;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            PlayerProfile playerData = plugin.getPlayerProfileManager().getPlayerProfile(player.getUniqueId());
            GrantProcedure grantProcedure = playerData.getGrantProcedure();

            if (grantProcedure == null) {
                player.closeInventory();
                player.sendMessage(ChatColor.RED + "An error ocured while performing this action, contact plugin developer (1)");
                return;
            }

            completed = true;
            // Permanence is recorded by this flag; the entered duration is set to 1 rather than to
            // a computed span.
            grantProcedure.setPermanent(true);
            playerData.getGrantProcedure().setEnteredDuration(1L);
            playerData.getGrantProcedure().setGrantProcedureState(GrantProcedureState.REASON);
            new GrantReasonMenu().open(player);
        }
    }


}

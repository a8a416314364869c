/*
 * Shows the reason step of a grant procedure as a paged menu. It offers one book item per entry of
 * the grant-reasons setting, plus a custom-reason item on every page. Clicking a listed reason
 * stores it, moves the procedure to CONFIRMATION and opens GrantConfirmMenu. The custom item
 * closes the menu and prompts the player to enter a reason. The custom and completed flags decide
 * in onClose whether the procedure is kept or cleared.
 */
package me.activated.ranks.menus.procedure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.activated.ranks.language.Language;
import me.activated.ranks.menu.menu.SwitchableMenu;
import me.activated.ranks.menu.slots.Slot;
import me.activated.ranks.profile.GrantProcedure;
import me.activated.ranks.profile.GrantProcedureState;
import me.activated.ranks.profile.PlayerProfile;
import me.activated.ranks.utilities.item.ItemBuilder;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class GrantReasonMenu extends SwitchableMenu {

    /**
     * Set by the custom-reason click so onClose keeps the procedure while the player enters a
     * reason.
     */
    private boolean custom;
    /**
     * Set when a listed reason is picked, so moving on to confirmation does not clear the
     * procedure.
     */
    private boolean completed;

    @Override
    public void onClose(Player player) {
        PlayerProfile playerData = plugin.getPlayerProfileManager().getPlayerProfile(player.getUniqueId());

        // Clears the procedure only when the player closed without picking or asking for a custom
        // reason.
        if (playerData.getGrantProcedure() != null && !custom && !completed) {
            playerData.setGrantProcedure(null);
        }
    }

    @Override
    public String getPagesTitle(Player player) {
        return ChatColor.RED + "Grant - Choose Reason";
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        // Shared by every reason slot built in this call. Each getItem call takes the next number,
        // so labels follow the order items are drawn, starting at 1.
        AtomicInteger order = new AtomicInteger(1);
        // Each configured reason string becomes one slot. An empty list leaves only the custom
        // item.
        plugin.getSettings().getStringList("grant-reasons").forEach(reason -> {
            slots.add(new Slot() {
                @Override
                public ItemStack getItem(Player player) {
                    ItemBuilder item = new ItemBuilder(Material.BOOK);
                    item.setName("&a&lReason #" + order.getAndIncrement());
                    item.addLoreLine(" ");
                    item.addLoreLine("&7- &a" + reason);
                    item.addLoreLine(" ");

                    return item.toItemStack();
                }

                @Override
                public int getSlot() {
                    // Every reason slot reports the same position 0.
                    return 0;
                }

                @Override
                public void onClick(Player player, int slot, ClickType clickType) {
                    PlayerProfile playerData = plugin.getPlayerProfileManager().getPlayerProfile(player.getUniqueId());
                    GrantProcedure grantProcedure = playerData.getGrantProcedure();

                    if (grantProcedure == null) {
                        player.closeInventory();
                        player.sendMessage(ChatColor.RED + "An error ocured while performing this action, contact plugin developer (5)");
                        return;
                    }

                    // Set before the confirm menu opens so this menu's onClose keeps the
                    // procedure.
                    completed = true;
                    // The lambda captured this slot's own reason string, so each item stores its
                    // own text.
                    playerData.getGrantProcedure().setEnteredReason(reason);
                    playerData.getGrantProcedure().setGrantProcedureState(GrantProcedureState.CONFIRMATION);
                    new GrantConfirmMenu().open(player);
                }
            });
        });

        return slots;
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        // Returned for every page, so the custom option stays at position 4 while the reasons are
        // paged.
        return Collections.singletonList(new CustomReasonSlot());
    }

    private class CustomReasonSlot extends Slot {

        @Override
        public ItemStack getItem(Player player) {
            return new ItemBuilder(Material.PAPER).setName("&a&lCustom")
                    .setLore(" ", "&7Click to enter", "&7custom reason.", " ").toItemStack();
        }

        @Override
        public int getSlot() {
            return 4;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            PlayerProfile playerData = plugin.getPlayerProfileManager().getPlayerProfile(player.getUniqueId());
            GrantProcedure grantProcedure = playerData.getGrantProcedure();

            if (grantProcedure == null) {
                player.closeInventory();
                player.sendMessage(ChatColor.RED + "An error ocured while performing this action, contact plugin developer (6)");
                return;
            }

            // Set before closeInventory so that onClose, if this close runs it, keeps the
            // procedure.
            custom = true;
            player.closeInventory();
            player.sendMessage(Language.GRANT_PROCEDURE_ENTER_REASON.toString());
        }
    }

}

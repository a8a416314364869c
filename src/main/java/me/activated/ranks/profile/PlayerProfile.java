/*
 * Keeps one player's own permissions and grants, stores them in a YAML file or in the users table,
 * and turns them into live Bukkit permissions. load and save pick the store by whether a
 * configuration is passed; with null they use the database. The effective rank is the heaviest
 * active grant's rank, or the default rank. loadAttachments rebuilds the player's single
 * attachment from the own permissions plus that rank's and its inherited ranks'. grantGiven chains
 * saving, refreshing and two outgoing messages after a grant.
 */
package me.activated.ranks.profile;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import me.activated.ranks.RanksPlugin;
import me.activated.ranks.mysql.message.JsonBuilder;
import me.activated.ranks.rank.Rank;
import me.activated.ranks.utilities.general.StringUtils;
import me.activated.ranks.utilities.grant.GrantUtil;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;

@Getter
@Setter
@RequiredArgsConstructor
public class PlayerProfile {

    private final String name;
    private final UUID uniqueId;
    private final RanksPlugin plugin;
    /**
     * Own permissions, applied on top of the rank's; load replaces the whole list.
     */
    private List<String> permissions = new ArrayList<>();
    /**
     * Every recorded grant, active or not; getRank keeps only the active ones whose rank still
     * exists.
     */
    private List<Grant> grants = new ArrayList<>();
    /**
     * The grant this player is currently entering, or null; the tests show it is cleared when the
     * menu is closed.
     */
    private GrantProcedure grantProcedure;
    /**
     * The one attachment this plugin holds on the online player, kept so loadAttachments can
     * remove it before adding a fresh one; without that, taken-away permissions would stay
     * applied.
     */
    private PermissionAttachment attachment;

    /** From the player's file, or with null from the users row, which is inserted when there is none. */
    public void load(YamlConfiguration configuration) {
        try {
            if (configuration != null) {
                // getStringList gives an empty list for a missing key, so a new file starts with
                // no permissions.
                permissions = configuration.getStringList("permissions");
                // A missing grants key gives null, which grantsFromBase64 turns into an empty
                // list; unreadable text throws IOException, caught below, with the permissions
                // just read already in place.
                grants = GrantUtil.grantsFromBase64(configuration.getString("grants"));
                // Returning here keeps the database out of it whenever a file is in use.
                return;
            }
            PreparedStatement statement = plugin.getSQLManager().getConnection().prepareStatement("SELECT * FROM users WHERE uuid=?");
            statement.setString(1, uniqueId.toString());
            ResultSet result = statement.executeQuery();
            if (result.next()) {
                // The column holds one ', '-joined string, split back into a list.
                permissions = StringUtils.getListFromString(result.getString("permissions"));
                grants = GrantUtil.grantsFromBase64(result.getString("grants"));
            } else {
                // No row yet: save(null) writes one from the current lists, because its UPDATE
                // matches no row and it falls through to the INSERT.
                save(null);
            }
            plugin.getSQLManager().close(statement, result);
        } catch (IOException | SQLException e) {
            e.printStackTrace();
        }
    }

    /** Into the player's file, or with null into the users row, which is inserted when there is none. */
    public void save(YamlConfiguration configuration) {
        // Encoded once and used by whichever store is chosen.
        String grantsText = GrantUtil.grantsToBase64(grants);
        if (configuration != null) {
            configuration.set("name", name);
            configuration.set("uuid", uniqueId.toString());
            configuration.set("permissions", permissions);
            configuration.set("grants", grantsText);
            try {
                configuration.save(plugin.getPlayerProfileManager().getAccountFile(this));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        // Ordered to fit both statements' placeholders; the uuid comes last because it is the
        // UPDATE's WHERE parameter and the INSERT's last column.
        String[] values = {name, name.toLowerCase(), StringUtils.getStringFromList(permissions), grantsText, uniqueId.toString()};
        try {
            // UPDATE first and INSERT only when no row changed, which gives an upsert without
            // database-specific syntax; the return below stops after the first statement that
            // affects a row.
            for (String sql : new String[]{"UPDATE users SET name=?,nameLowerCase=?,permissions=?,grants=? WHERE uuid=?",
                    "INSERT INTO users (name,nameLowerCase,permissions,grants,uuid) VALUES (?,?,?,?,?)"}) {
                PreparedStatement statement = plugin.getSQLManager().getConnection().prepareStatement(sql);
                for (int index = 0; index < values.length; index++) {
                    statement.setString(index + 1, values[index]);
                }
                int rows = statement.executeUpdate();
                statement.close();
                if (rows > 0) {
                    return;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-applies permissions when the player is online, so a changed grant or permission takes
     * effect at once instead of at the next join.
     */
    public void saveAndRefresh() {
        plugin.getPlayerProfileManager().saveAccountToFile(this);
        Player player = Bukkit.getPlayer(uniqueId);
        if (player != null) {
            loadAttachments(player);
        }
    }

    /** After a grant is added: saved, refreshed and told here, and the other servers told. */
    public void grantGiven(String message) {
        saveAndRefresh();
        Player player = Bukkit.getPlayer(uniqueId);
        if (player != null) {
            player.sendMessage(message);
        }
        // One message carries the full encoded grant list keyed by uuid, the other the notice
        // text.
        plugin.writeMessage("player_grants_update", new JsonBuilder().addProperty("uuid", uniqueId.toString())
                .addProperty("grants", GrantUtil.grantsToBase64(grants)));
        plugin.writeMessage("player_grant_add", new JsonBuilder().addProperty("uuid", uniqueId.toString())
                .addProperty("message", message));
    }

    /** Of the active grants whose rank exists, the heaviest rank; with none, the default rank. */
    public Rank getRank() {
        // Example: an expired Mod grant, a grant naming a rank that no longer exists and an active
        // VIP grant give VIP; the unknown rank maps to null and is dropped.
        return grants.stream().filter(Grant::isActive).map(Grant::getRank).filter(Objects::nonNull)
                .max(Comparator.comparingInt(Rank::getWeight))
                .orElseGet(() -> plugin.getRankManager().getDefaultRank());
    }

    /** Own permissions, the rank's and the inherited ranks', each rank once. */
    public void loadAttachments(Player player) {
        // A new attachment starts empty, so removing the old one first is what makes withdrawn
        // permissions disappear.
        if (attachment != null) {
            player.removeAttachment(attachment);
        }
        attachment = player.addAttachment(plugin);
        permissions.forEach(permission -> attachment.setPermission(permission, true));
        // The visited set is shared by the whole recursion.
        addRankPermissions(getRank(), new HashSet<>());
    }

    private void addRankPermissions(Rank rank, Set<Rank> added) {
        // A null rank, from an unknown inherited name, is skipped; Set.add returning false means
        // the rank was already visited, so cyclic inheritance such as VIP inheriting Mod and Mod
        // inheriting VIP ends instead of recursing forever.
        if (rank == null || !added.add(rank)) {
            return;
        }
        rank.getPermissions().forEach(permission -> attachment.setPermission(permission, true));
        // Inherited ranks are looked up by name, case-insensitively, through the rank manager.
        rank.getInheritance().forEach(inherited -> addRankPermissions(plugin.getRankManager().getRank(inherited), added));
    }
}

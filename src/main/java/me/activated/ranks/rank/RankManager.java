/*
 * Keeps the in-memory list of ranks and finds and deletes them either in ranks.yml, when the SQL
 * manager has no connection, or in the ranks table. The manager only discovers rank names; each
 * Rank then loads and saves its own fields. Lookups scan the list in order and return the first
 * match or null.
 */
package me.activated.ranks.rank;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import me.activated.ranks.RanksPlugin;

@RequiredArgsConstructor
public class RankManager {

    private final RanksPlugin plugin;
    @Getter
    private List<Rank> ranks = new ArrayList<>();

    /** Loads the ranks, and makes a default rank when none of them is one. */
    public void load() {
        loadRanks();
        // Checked after loadRanks, so a stored default rank is found; createRank puts the new one
        // in the list before save writes it.
        if (getDefaultRank() == null) {
            Rank rank = createRank("Default");
            rank.setDefaultRank(true);
            rank.save();
        }
    }

    public void loadRanks() {
        List<Rank> loaded = new ArrayList<>();
        // A null connection means file storage, where each top-level key of ranks.yml is a rank
        // name.
        if (plugin.getSQLManager().getConnection() == null) {
            plugin.getRanks().getConfiguration().getKeys(false).forEach(name -> loaded.add(new Rank(name)));
        } else {
            try {
                PreparedStatement statement = plugin.getSQLManager().getConnection().prepareStatement("SELECT name FROM ranks");
                ResultSet result = statement.executeQuery();
                while (result.next()) {
                    loaded.add(new Rank(result.getString("name")));
                }
                plugin.getSQLManager().close(statement, result);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Every rank reads its fields before the list is swapped in whole, so lookups never see
        // names without data.
        loaded.forEach(Rank::load);
        ranks = loaded;
    }

    /** Writes every rank into ranks.yml, so that the file keeps in step with the database. */
    public void saveRanksToConfig() {
        ranks.forEach(Rank::saveToConfig);
    }

    public Rank getRank(String name) {
        // Case-insensitive, so 'vip' finds 'VIP'; with duplicate names the first in list order
        // wins.
        return ranks.stream().filter(rank -> rank.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Rank getDefaultRank() {
        // If several ranks are flagged default, the first in the list wins.
        return ranks.stream().filter(Rank::isDefaultRank).findFirst().orElse(null);
    }

    public Rank createRank(String name) {
        // Added to memory only; nothing is stored until the caller saves the rank.
        Rank rank = new Rank(name);
        ranks.add(rank);
        return rank;
    }

    public void deleteRank(Rank rank) {
        // Taken out of memory before storage, so it is gone from lookups even if the delete fails.
        ranks.remove(rank);
        if (plugin.getSQLManager().getConnection() == null) {
            // Setting a path to null removes that section from the YAML.
            plugin.getRanks().set(rank.getName(), null);
            plugin.getRanks().save();
            return;
        }
        try {
            PreparedStatement statement = plugin.getSQLManager().getConnection().prepareStatement("DELETE FROM ranks WHERE name=?");
            statement.setString(1, rank.getName());
            statement.executeUpdate();
            statement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

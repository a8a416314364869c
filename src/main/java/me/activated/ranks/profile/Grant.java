/*
 * One rank given to a player, with issuer, reason, time added in epoch milliseconds, length and
 * whether it is permanent.
 */
package me.activated.ranks.profile;

import lombok.AllArgsConstructor;
import lombok.Getter;
import me.activated.ranks.RanksPlugin;
import me.activated.ranks.rank.Rank;

@Getter
@AllArgsConstructor
public class Grant {

    private final String rankName;
    private final String issuer;
    private final String reason;
    private final long added;
    private final long duration;
    private final boolean permanent;

    public boolean isActive() {
        // Active while the end time is still ahead: added 1000 with duration 500 is active up to
        // 1499 and inactive from 1500.
        return permanent || added + duration > System.currentTimeMillis();
    }

    public Rank getRank() {
        // Resolved by name on each call, so the result follows the rank manager's current ranks.
        return RanksPlugin.INSTANCE.getRankManager().getRank(rankName);
    }
}

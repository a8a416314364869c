package me.activated.ranks.profile;

import lombok.AllArgsConstructor;
import lombok.Getter;
import me.activated.ranks.RanksPlugin;
import me.activated.ranks.rank.Rank;

/**
 * A rank given to a player: by whom, why, when, and for how long (duration in ms) or for good.
 */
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
        return permanent || added + duration > System.currentTimeMillis();
    }

    /** The granted rank, or null when it no longer exists. */
    public Rank getRank() {
        return RanksPlugin.INSTANCE.getRankManager().getRank(rankName);
    }
}

/*
 * Holds one grant while it is being entered: the target profile and rank fixed at creation, then
 * duration, reason and permanence, starting in the DURATION state.
 */
package me.activated.ranks.profile;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import me.activated.ranks.rank.Rank;

@Getter
@Setter
@RequiredArgsConstructor
public class GrantProcedure {

    private final PlayerProfile target;
    private final Rank rank;
    private GrantProcedureState grantProcedureState = GrantProcedureState.DURATION;
    private long enteredDuration;
    private String enteredReason;
    private boolean permanent;
}

/*
 * Names the stages a rank-grant procedure can be in.
 */
package me.activated.ranks.profile;

public enum GrantProcedureState {

    START,
    REASON,
    DURATION,
    CONFIRMATION,
    SERVER_CHOOSE

}

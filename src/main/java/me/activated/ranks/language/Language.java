/*
 * Holds the plugin's message keys: each constant pairs a path in the language configuration with
 * default text, either one line or a list of lines. toString reads the text at that path from the
 * plugin's language configuration on every call, so callers get what the configuration holds, not
 * the text written here.
 */
package me.activated.ranks.language;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import me.activated.ranks.RanksPlugin;

@Getter
public enum Language {

    PREFIX("prefix", "&7[&6Permissions&7] "),
    NO_PERMISSION("no-permission", "&cYou don't have permission to do that."),
    IN_GAME_ONLY("in-game-only", "&cOnly players can use this command."),
    LOADING_OFFLINE_DATA("loading-offline-data", "&7Loading offline data..."),
    DOESNT_HAVE_DATA("doesnt-have-data", "&cThat player has no stored data."),
    RANK_NOT_FOUND("rank-not-found", "&cThat rank doesn't exist."),
    LIST("list", Arrays.asList("&7Online players (&a<count>&7):", "<players>")),
    GRANT_PROCEDURE_ENTER_DURATION("grant-procedure.enter-duration", "&eType the duration in chat, such as 30d or 1w2d."),
    GRANT_PROCEDURE_ENTER_REASON("grant-procedure.enter-reason", "&eType the reason in chat."),
    INVALID_TIME_DURAITON("grant-procedure.invalid-duration", "&cThat is no duration, such as 30d or 1w2d."),
    GRANT_GIVEN("grant-procedure.given", "&aYou have granted <rank> &ato <player>&a."),
    GRANT_RECEIVED("grant-procedure.received", "&aYou have been granted <rank>&a.");

    private final String path;
    private final String value;
    private final List<String> listValue;

    Language(String path, String value) {
        this.path = path;
        this.value = value;
        this.listValue = null;
    }

    Language(String path, List<String> listValue) {
        this.path = path;
        this.value = null;
        this.listValue = listValue;
    }

    @Override
    public String toString() {
        // A non-null value only marks a single-line message; that text itself is not what is
        // returned.
        if (value != null) {
            return RanksPlugin.INSTANCE.getLanguage().getString(path);
        }
        // List messages come back as one string with a newline between entries, so LIST sends its
        // header and player line together.
        return String.join("\n", RanksPlugin.INSTANCE.getLanguage().getStringList(path));
    }
}

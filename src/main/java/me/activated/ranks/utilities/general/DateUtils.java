package me.activated.ranks.utilities.general;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {

    private static final List<String> UNITS = Arrays.asList("y", "mo", "w", "d", "h", "m", "s");
    /**
     * A month counts as 30 days and a year as 365; the order matches UNITS.
     */
    private static final long[] MILLIS = {365 * 86400000L, 30 * 86400000L, 7 * 86400000L, 86400000L, 3600000L, 60000L, 1000L};
    /**
     * "mo" comes before "m" in the alternation, so "2mo" is read as months and not as 2 minutes
     * with a stray "o".
     */
    private static final Pattern PART = Pattern.compile("(\\d+)(y|mo|w|d|h|m|s)", Pattern.CASE_INSENSITIVE);

    /**
     * The instant that a duration such as "1w2d" or "12h30m" lies ahead of now (future) or back from it.
     *
     * @throws IllegalArgumentException when the text is not a duration
     */
    public static long parseDateDiff(String time, boolean future) {
        String text = time.trim();
        Matcher matcher = PART.matcher(text);
        long total = 0;
        int end = 0;
        // Each part must start where the last ended, so a gap such as "1d 2h" or "1d soon" stops
        // the loop and the text is refused.
        while (matcher.find() && matcher.start() == end) {
            // Digits beyond the long range make parseLong throw NumberFormatException, itself an
            // IllegalArgumentException.
            total += Long.parseLong(matcher.group(1)) * MILLIS[UNITS.indexOf(matcher.group(2).toLowerCase())];
            end = matcher.end();
        }
        // end of 0 refuses "" and a bare number such as "30"; a shorter end refuses trailing text.
        if (end == 0 || end != text.length()) {
            throw new IllegalArgumentException("Not a duration: " + time);
        }
        return System.currentTimeMillis() + (future ? total : -total);
    }

    /** A duration in days, hours, minutes and seconds, to the nearest second, such as "29d 23h 59m". */
    public static String formatDuration(long millis) {
        // Rounds to the nearest second: 1499 ms gives 1000, 1500 gives 2000.
        millis = (millis + 500) / 1000 * 1000;
        StringBuilder builder = new StringBuilder();
        // Starts at days, so 30 days prints "30d" and never months. Zero units are skipped:
        // 90061000 ms prints "1d 1h 1m 1s".
        for (int unit = UNITS.indexOf("d"); unit < UNITS.size(); unit++) {
            if (millis >= MILLIS[unit]) {
                builder.append(' ').append(millis / MILLIS[unit]).append(UNITS.get(unit));
                millis %= MILLIS[unit];
            }
        }
        // Anything under half a second, or negative, prints "0s".
        return builder.length() == 0 ? "0s" : builder.substring(1);
    }
}

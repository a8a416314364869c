/*
 * Joins a list with ', ' and splits it back; an empty string gives an empty list rather than the
 * single empty entry that split would return.
 */
package me.activated.ranks.utilities.general;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtils {

    private static final String SEPARATOR = ", ";

    public static String getStringFromList(List<String> list) {
        return String.join(SEPARATOR, list);
    }

    public static List<String> getListFromString(String text) {
        return text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split(SEPARATOR)));
    }
}

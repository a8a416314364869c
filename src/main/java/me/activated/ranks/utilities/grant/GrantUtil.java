/*
 * Turns grants into a Gson JSON array encoded as Base64 over UTF-8, and back. Decoding gives a
 * mutable list, an empty one for null or empty text, and reports malformed Base64 or JSON as
 * IOException.
 */
package me.activated.ranks.utilities.grant;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import me.activated.ranks.profile.Grant;

public class GrantUtil {

    private static final Gson GSON = new Gson();

    public static String grantsToBase64(List<Grant> grants) {
        // Written as an array so that decoding into Grant[] mirrors it exactly.
        return Base64.getEncoder().encodeToString(GSON.toJson(grants.toArray(new Grant[0])).getBytes(StandardCharsets.UTF_8));
    }

    public static List<Grant> grantsFromBase64(String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            // Copied into an ArrayList because Arrays.asList is fixed-size and profiles add grants
            // to the list.
            return new ArrayList<>(Arrays.asList(GSON.fromJson(new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8), Grant[].class)));
        } catch (JsonParseException | IllegalArgumentException e) {
            throw new IOException("Unreadable grants", e);
        }
    }
}

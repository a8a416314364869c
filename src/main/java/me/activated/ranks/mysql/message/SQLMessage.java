/*
 * Mutable holder pairing a message name with its JSON object, with Lombok generating getters and
 * setters for both.
 */
package me.activated.ranks.mysql.message;

import com.google.gson.JsonObject;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SQLMessage {

    private String message;
    private JsonObject object;

    public SQLMessage(String message, JsonObject object) {
        this.message = message;
        this.object = object;
    }
}

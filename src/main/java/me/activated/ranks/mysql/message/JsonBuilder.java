/*
 * Chains property additions onto one Gson JsonObject; get returns that same object, and an unused
 * builder gives an empty object.
 */
package me.activated.ranks.mysql.message;

import com.google.gson.JsonObject;

public class JsonBuilder {

    private final JsonObject object = new JsonObject();

    public JsonBuilder addProperty(String property, String value) {
        object.addProperty(property, value);
        return this;
    }

    public JsonObject get() {
        return object;
    }
}

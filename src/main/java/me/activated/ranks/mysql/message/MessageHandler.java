/*
 * Callback contract taking a message action name and its JSON payload.
 */
package me.activated.ranks.mysql.message;

import com.google.gson.JsonObject;

public interface MessageHandler {

    void onMessageReceived(String action, JsonObject object);

}

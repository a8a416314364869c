// Stand-in for the Bukkit 1.8.8 API; see README.
package org.bukkit.plugin.messaging;

public final class PluginMessageListenerRegistration {
    private final PluginMessageListener listener;

    public PluginMessageListenerRegistration(PluginMessageListener listener) {
        this.listener = listener;
    }

    public PluginMessageListener getListener() {
        return listener;
    }
}

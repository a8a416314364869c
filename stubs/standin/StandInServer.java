// Stand-in for a Bukkit 1.8.8 server; see README. It loads the plugin and does the host's part, and is no Minecraft server.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.*;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.*;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler, Messenger {
    /** What players and the console received, each menu opened and each plugin message sent, in order. */
    public final List<String> log = new ArrayList<>();
    private final JavaPlugin plugin;
    private final Set<String> presentPlugins = new HashSet<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Set<String> outgoingChannels = new HashSet<>();
    private final Map<String, PluginMessageListenerRegistration> incomingChannels = new HashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final ConsoleSender console = new ConsoleSender();
    private long currentTick;

    public StandInServer(File dataFolder, boolean placeholderPlugins) throws Exception {
        Bukkit.setServer(this);
        me.clip.placeholderapi.PlaceholderAPI.EXPANSIONS.clear();
        be.maximvdw.placeholderapi.PlaceholderAPI.PLACEHOLDERS.clear();
        if (placeholderPlugins) {
            presentPlugins.addAll(Arrays.asList("PlaceholderAPI", "MVdWPlaceholderAPI"));
        }
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, options) -> {
            PluginCommand command = new PluginCommand(name);
            commands.put(name, command);
            ((List<String>) options.getOrDefault("aliases", new ArrayList<>())).forEach(alias -> commands.putIfAbsent(alias, command));
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
        dataFolder.mkdirs();
        plugin.init(this, new PluginDescriptionFile((String) description.get("name"), (String) description.get("version")), dataFolder);
        plugin.onEnable();
    }

    public void stop() {
        new ArrayList<>(players.keySet()).forEach(this::quit);
        plugin.onDisable();
    }

    public StandInPlayer player(String name) {
        return players.get(name.toLowerCase());
    }

    public StandInPlayer join(String name) {
        StandInPlayer player = new StandInPlayer(name);
        players.put(name.toLowerCase(), player);
        call(new PlayerJoinEvent(player));
        return player;
    }

    /** An open inventory closes first; the player still counts as online while the quit event runs. */
    public void quit(String name) {
        StandInPlayer player = player(name);
        if (player != null) {
            player.closeInventory();
            call(new PlayerQuitEvent(player));
            players.remove(name.toLowerCase());
        }
    }

    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public void chat(StandInPlayer player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        call(event);
        if (!event.isCancelled()) {
            // Unlike Bukkit, which formats the event's message for the event's recipients, this
            // sends the text as typed to every online player, and the event runs on the calling
            // thread rather than off the main one.
            players.values().forEach(online -> online.sendMessage(String.format(event.getFormat(), player.getDisplayName(), message)));
        }
    }

    public void click(StandInPlayer player, int rawSlot) {
        if (player.open != null) {
            // Always a left click, where Bukkit reports the click type the player actually used.
            call(new InventoryClickEvent(player, rawSlot, ClickType.LEFT));
        }
    }

    /** Hands an incoming plugin message to its channel's listener through an online player, as a proxy does. */
    public void receive(String channel, byte[] message) {
        PluginMessageListenerRegistration registration = incomingChannels.get(channel);
        if (registration != null) {
            // With no one online the listener gets a null player, which Bukkit never passes.
            registration.getListener().onPluginMessageReceived(channel, players.values().stream().findFirst().orElse(null), message);
        }
    }

    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.nextTick <= currentTick) {
                task.nextTick += task.period;
                if (task.period == 0) {
                    tasks.remove(task);
                }
                task.runnable.run();
            }
        }
    }

    private void call(Event event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers run in listener registration order with no EventPriority sorting,
                // unlike Bukkit.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void tell(String receiver, String message) {
        for (String line : message.split("\n")) {
            log.add("[" + receiver + "] " + ChatColor.stripColor(line));
        }
    }

    public void logMenu(StandInPlayer player) {
        log.add("[" + player.name + " menu] " + ChatColor.stripColor(player.open.getTitle()));
        for (int slot = 0; slot < player.open.getSize(); slot++) {
            ItemStack item = player.open.getItem(slot);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                log.add("  slot " + slot + ": " + ChatColor.stripColor(meta.getDisplayName() + " | " + String.join(" | ", meta.getLore())));
            }
        }
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.uniqueId.equals(id)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        return players.getOrDefault(name.toLowerCase(), new StandInPlayer(name));
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public Messenger getMessenger() {
        return this;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is dropped, unlike Bukkit, which keeps it as the inventory's holder.
        return new StandInInventory(size, title);
    }

    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!outgoingChannels.contains(channel)) {
            throw new IllegalArgumentException("Channel not registered: " + channel);
        }
        // Logged even with nobody online, where Bukkit's server sends the message through each
        // online player and so sends nothing.
        log.add("[plugin message " + channel + "] " + Base64.getEncoder().encodeToString(message));
    }

    public Plugin getPlugin(String name) {
        // Other plugins counted as present get an empty Plugin object, not the real plugin
        // instance Bukkit returns.
        return name.equals(plugin.getDescription().getName()) ? plugin : presentPlugins.contains(name) ? new Plugin() {
        } : null;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoingChannels.add(channel);
    }

    public PluginMessageListenerRegistration registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        incomingChannels.put(channel, new PluginMessageListenerRegistration(listener));
        return incomingChannels.get(channel);
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(task, 0, 0);
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(task, 0, 0);
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period);
    }

    private BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task();
        task.runnable = runnable;
        task.period = period;
        task.nextTick = currentTick + (delay > 0 ? delay : period);
        // A delay of zero or less runs the task at once inside this call, and asynchronous tasks
        // run on this same thread; Bukkit runs runTask on the next tick and asynchronous tasks on
        // worker threads.
        if (delay <= 0) {
            runnable.run();
        }
        if (delay > 0 || period > 0) {
            tasks.add(task);
        }
        return task;
    }

    private static class Task implements BukkitTask {
        private Runnable runnable;
        private long period;
        private long nextTick;
    }

    private static class StandInInventory implements Inventory {
        private final ItemStack[] items;
        private final String title;

        StandInInventory(int size, String title) {
            this.items = new ItemStack[size];
            this.title = title;
        }

        public int getSize() {
            return items.length;
        }

        public String getTitle() {
            return title;
        }

        public ItemStack getItem(int index) {
            return items[index];
        }

        public void setItem(int index, ItemStack item) {
            items[index] = item;
        }

        public void clear() {
            Arrays.fill(items, null);
        }
    }

    private class ConsoleSender implements ConsoleCommandSender {
        public void sendMessage(String message) {
            tell("CONSOLE", message);
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean hasPermission(String name) {
            return true;
        }

        public PermissionAttachment addAttachment(Plugin plugin) {
            return new PermissionAttachment();
        }

        public void removeAttachment(PermissionAttachment attachment) {
        }
    }

    /** A player with an offline-mode UUID; online while the server lists it. */
    public class StandInPlayer implements Player {
        private final String name;
        private final UUID uniqueId;
        private final List<PermissionAttachment> attachments = new ArrayList<>();
        public boolean op;
        public Inventory open;

        StandInPlayer(String name) {
            this.name = name;
            this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return name;
        }

        public UUID getUniqueId() {
            return uniqueId;
        }

        public boolean isOnline() {
            return players.get(name.toLowerCase()) == this;
        }

        public void sendMessage(String message) {
            tell(name, message);
        }

        /** A permission set in an attachment decides, a later attachment over an earlier; else an operator has it. */
        public boolean hasPermission(String permission) {
            Boolean value = op;
            for (PermissionAttachment attachment : attachments) {
                value = attachment.getPermissions().getOrDefault(permission.toLowerCase(), value);
            }
            return value;
        }

        public PermissionAttachment addAttachment(Plugin plugin) {
            attachments.add(new PermissionAttachment());
            return attachments.get(attachments.size() - 1);
        }

        public void removeAttachment(PermissionAttachment attachment) {
            attachments.remove(attachment);
        }

        /** Fires the close event of the inventory it replaces first. */
        public InventoryView openInventory(Inventory inventory) {
            closeInventory();
            open = inventory;
            logMenu(this);
            return new InventoryView() {
            };
        }

        public void closeInventory() {
            if (open != null) {
                open = null;
                call(new InventoryCloseEvent(this));
            }
        }
    }
}

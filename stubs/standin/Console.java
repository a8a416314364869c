// The console; see README. It starts the stand-in server with the plugin, ticks it and reads the host's verbs from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.inventory.Inventory;

import standin.StandInServer.StandInPlayer;

public class Console {

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "target/server"), true);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.currentTimeMillis();
        for (String line = ""; !line.equals("stop"); ) {
            server.log.forEach(System.out::println);
            server.log.clear();
            line = lines.poll(Math.max(1, nextTick - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            for (; System.currentTimeMillis() >= nextTick; nextTick += 50) {
                server.tick();
            }
            line = line == null ? "" : line.trim();
            try {
                // Every handler, listener and task, including work Bukkit would run on other
                // threads, runs on this one loop thread between ticks.
                handle(server, line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.stop();
        server.log.forEach(System.out::println);
    }

    private static void handle(StandInServer server, String line) {
        String[] words = line.split(" +");
        if (line.startsWith("/")) {
            server.dispatch(server.getConsoleSender(), line.substring(1));
        } else if (words[0].equals("join")) {
            server.join(words[1]);
        } else if (words[0].equals("quit")) {
            server.quit(words[1]);
        } else if (words[0].equals("receive")) {
            server.receive(words[1], Base64.getDecoder().decode(words[2]));
        } else if (!line.isEmpty() && !line.equals("stop")) {
            String name = words[0].matches("op|click|close|placeholder") ? words[1] : words[0];
            StandInPlayer player = server.player(name);
            if (player == null) {
                server.log.add("[console] " + name + " is not online");
            } else {
                handle(server, player, words, line.substring(name.length()).trim());
            }
        }
    }

    private static void handle(StandInServer server, StandInPlayer player, String[] words, String text) {
        Inventory menu = player.open;
        if (words[0].equals("op")) {
            player.op = true;
        } else if (words[0].equals("click")) {
            server.click(player, Integer.parseInt(words[2]));
            if (menu != null && player.open == menu) {
                server.logMenu(player);
            }
        } else if (words[0].equals("close")) {
            player.closeInventory();
        } else if (words[0].equals("placeholder")) {
            me.clip.placeholderapi.PlaceholderAPI.EXPANSIONS.keySet().forEach(identifier -> server.log.add("[PlaceholderAPI] "
                    + me.clip.placeholderapi.PlaceholderAPI.setPlaceholders(player, "%" + identifier + "_" + words[2] + "%")));
            server.log.add("[MVdWPlaceholderAPI] " + be.maximvdw.placeholderapi.PlaceholderAPI.replacePlaceholders(player, "{" + words[2] + "}"));
        } else if (text.startsWith("/")) {
            server.dispatch(player, text.substring(1));
        } else {
            server.chat(player, text);
        }
    }
}

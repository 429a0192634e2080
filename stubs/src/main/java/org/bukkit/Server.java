// Stand-in for a Minecraft server (the host): loads a plug-in, ticks 20 times a second, reads console lines.
package org.bukkit;

import java.io.*;
import java.net.*;
import java.util.*;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server implements BukkitScheduler, PluginManager {
    public PluginDescriptionFile description;
    public final List<Listener> listeners = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private long ticks;
    private JavaPlugin plugin;

    public Server() {
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        Timer ticker = new Timer(true);
        ticker.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                server.tick();
            }
        }, 50, 50);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.equals("stop");) {
            server.console(line);
        }
        ticker.cancel();
        server.stop();
    }

    public synchronized JavaPlugin load(ClassLoader loader) throws Exception {
        description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    public synchronized void stop() {
        plugin.onDisable();
    }

    public synchronized void tick() {
        tasks.forEach(Runnable::run);
        ticks++;
    }

    public synchronized void console(String line) {
        String[] words = line.split(" /?", 2);
        if (words.length < 2) {
            return;
        }
        if (words[0].equals("op")) {
            getPlayer(words[1]).op = true;
        } else {
            getPlayer(words[0]).performCommand(words[1]);
        }
    }

    public synchronized boolean dispatch(Player player, String line) {
        String[] words = line.split(" ");
        // Every line goes to the one loaded plug-in's onCommand, with the first word as both name
        // and label; unlike Bukkit, no plugin.yml command is looked up and a false return sends no
        // usage text.
        return plugin.onCommand(player, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public Player getPlayer(String name) {
        return players.computeIfAbsent(name, key -> new Player(key));
    }

    public void broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public PluginManager getPluginManager() {
        return this;
    }

    /**
     * This only records the listener; unlike Bukkit, no event is ever delivered to it.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        long start = ticks + delay;
        tasks.add(() -> {
            if (ticks >= start && (ticks - start) % period == 0) {
                task.run();
            }
        });
        return tasks.size();
    }

    public void cancelTask(int taskId) {
        tasks.set(taskId - 1, () -> {});
    }
}

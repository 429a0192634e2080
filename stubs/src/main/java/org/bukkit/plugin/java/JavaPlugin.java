// Stand-in for the Bukkit API: a plug-in's base, with config.yml in plugins/<name>/.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.logging.Logger;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin {
    private final Server server = Bukkit.getServer();
    private final PluginDescriptionFile description = server.description;
    private final Path configFile = Path.of("plugins", description.getName(), "config.yml");
    private FileConfiguration config;

    public void onEnable() {}

    public void onDisable() {}

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Logger getLogger() {
        // This is a plain java.util.logging logger named after the plug-in; Bukkit's plug-in
        // logger also puts the bracketed plug-in name before each message.
        return Logger.getLogger(description.getName());
    }

    public Server getServer() {
        return server;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        try (InputStream jar = getClass().getResourceAsStream("/config.yml");
                InputStream file = Files.exists(configFile) ? Files.newInputStream(configFile) : null) {
            config = new FileConfiguration(file, new FileConfiguration(jar, null));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        if (Files.exists(configFile)) {
            return;
        }
        try (InputStream jar = getClass().getResourceAsStream("/config.yml")) {
            Files.createDirectories(configFile.getParent());
            Files.copy(jar, configFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

// Stand-in for the Bukkit API: a player; what it gets is printed as [name] message.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    public boolean op;

    public Player(String name) {
        this.name = name;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public boolean hasPermission(String permission) {
        return op;
    }

    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatch(this, command);
    }
}

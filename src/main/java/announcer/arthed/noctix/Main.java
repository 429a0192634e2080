/*
 * Runs a Bukkit plugin that repeatedly broadcasts configured chat messages and answers the
 * /broadcast and /announcer commands. On enable it writes the default config if none exists and
 * starts a repeating sync task. The task's id is kept so a reload can cancel it and schedule a new
 * one with a freshly read interval. The task and the command handler share the config: values that
 * commands change are saved and reloaded, and the task reads them again on every run.
 */
package announcer.arthed.noctix;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{

    Plugin plugin = this;
    /**
     * Id returned by the scheduler; reload passes it to cancelTask so the old loop stops before a
     * new one is scheduled.
     */
    int task;
    /**
     * 1-based position of the next message in AutoBroadcast.Messages; 0 means the rotation has run
     * out and must restart at the end of the list.
     */
    int currentMessage = 0;
    /**
     * Seconds between broadcasts; only read again on reload, so a changed value takes effect after
     * /announcer reload.
     */
    public int interval = getConfig().getInt("AutoBroadcast.Interval");
    /**
     * Overwritten from the config on every run of the task, so this starting value only lasts
     * until the first broadcast.
     */
    public String prefix = format(getConfig().getString("AutoBroadcast.Prefix"));
    
	
	public void onEnable(){
		PluginDescriptionFile ymlFile = getDescription();
		getLogger().info(ymlFile.getName() + " version " + ymlFile.getVersion() + " is activated!");
		getLogger().info(ymlFile.getName() + " This plugin was made by Velmorn.");
		getServer().getPluginManager().registerEvents(this, this);
		// Writes config.yml from the bundled default only if the file is missing, then the task is
		// started.
		saveDefaultConfig();
		AutoBroadcaster();
		
		
	}
	public void onDisable(){
		PluginDescriptionFile ymlFile = getDescription();
		getLogger().info(ymlFile.getName() + ymlFile.getVersion() + " is now deactivated!");
		
		
	}
	/**
	 * Turns '&' color codes into Minecraft section-sign codes, e.g. "&cHi" becomes red "Hi".
	 */
	public static String format(String input){
		
		return ChatColor.translateAlternateColorCodes('&', input);
	}
	
	/**
	 * Returns the raw '&' form, so a caller has to pass it through format before sending it.
	 */
	public static String noPerms(){
		
		return "&cInsufficient permissions!";
	}

	/**
	 * Schedules the repeating sync task with no initial delay and a period of 20 ticks per second
	 * of interval, e.g. interval 30 gives 600 ticks; the task id goes into task.
	 */
	public void AutoBroadcaster(){

		  // Cycles through the configured messages from the last one to the first, then starts over
		  task = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			  public void run() {

			    // Restarts at the list's end when the rotation reached 0, or when a reload shrank
			    // the list below the current position. Example with 3 messages: runs send indices
			    // 2, 1, 0, then the counter is 0 and resets to 3.
			    if(currentMessage == 0 || currentMessage > getConfig().getStringList("AutoBroadcast.Messages").size()){
			    	currentMessage = getConfig().getStringList("AutoBroadcast.Messages").size();
			    }
			    // An empty list leaves the counter at 0, so the run ends without broadcasting.
			    if(currentMessage == 0) return;
			    
			    String message = format(getConfig().getStringList("AutoBroadcast.Messages").get(currentMessage-1));
			    // Read on every run so a prefix set by command shows on the next broadcast without
			    // rescheduling.
			    prefix = format(getConfig().getString("AutoBroadcast.Prefix"));
			    
			    // The task keeps running while disabled and the counter below still decrements, so
			    // the rotation advances silently.
			    if(getConfig().getBoolean("AutoBroadcast.Enable")){
			    	Bukkit.getServer().broadcastMessage(format(prefix+message));
			    }
			    currentMessage--;
			  }
			}, 0, 20 * interval);
			
	}
  @Override
  public boolean onCommand(CommandSender sender, Command cmd,
          String label, String[] args) {
  	
      // Senders that are not players fall straight through to the final return.
      if (sender instanceof Player) {
          Player player = (Player) sender;
          
          if (cmd.getName().equalsIgnoreCase("broadcast")) {
        	  if(getConfig().getBoolean("Broadcast.Enable")){
      		    if (!player.hasPermission("an.broadcast")){
      		    player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Broadcast.NoPermission")));
      		    } else {
      	            // Without arguments the usage message is sent; the block below is skipped
      	            // because its length check fails.
      	            if (args.length < 1) {
      	                player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Broadcast.WrongCommand")));
      	            }
                    if (args.length >= 1) {
                        // Arguments are rejoined with single spaces so the text can be split on
                        // the " | " separator. Example: "/broadcast Hello all | spawn" gives text
                        // "Hello all" and command "spawn".
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < args.length; i++) {
                            sb.append(args[i]).append(" ");
                        }
                        
                        String message = sb.toString().trim();
                        String[] msg = message.split(" \\| ");
                        String text = msg[0];
                        // With more than one separator the split yields over two parts, so only
                        // the first part is broadcast and the rest is dropped.
                        if (msg.length == 2) {
                            String command = msg[1];
                            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Broadcast.Prefix")+text)); 
                            // The command runs as the sender with the sender's permissions, after
                            // the announcement has gone out.
                            player.performCommand(command);
                        } else {
                            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Broadcast.Prefix")+text)); 

                        }
      		    }
      		    }
        	  } else {
        		  // Reached only when Broadcast.Enable was false, so this always returns true.
        		  if (getConfig().getBoolean("Broadcast.Enable")){
        			  
        		  } else {
        		    return true;
        		  }
        	  }
          }
          // Empty arguments and "help" print the same menu.
          if(cmd.getName().equalsIgnoreCase("announcer")){
        	  if(args.length == 0){
                  player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4=-=-=-=-=-= &cAnnouncer Plus &4=-=-=-=-=-="));
                  player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4Commands:"));
                  player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/broadcast <message> | <command> &4-&f Send an announce to all players and execute a command"));
                  player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/broadcast <message> &4-&f Send an announce to all players"));
                  player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/announcer reload &4- &fReload config"));
                  player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/announcer help &4- &fShot help menu"));
                  player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-="));
        	  }else{
        		  if(args[0].equalsIgnoreCase("help")){
                      player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4=-=-=-=-=-= &cAnnouncer Plus &4=-=-=-=-=-="));
                      player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4Commands:"));
                      player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/broadcast <message> | <command> &4-&f Send an announce to all players and execute a command"));
                      player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/broadcast <message> &4-&f Send an announce to all players"));
                      player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/announcer reload &4- &fReload config"));
                      player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/announcer help &4- &fShot help menu"));
                      player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-="));
        			  
        		  } else if(args[0].equalsIgnoreCase("reload")){
        			  // Restores config.yml if it was deleted, reloads it, then cancels and
        			  // reschedules the task so a new interval applies. currentMessage is kept, so
        			  // the rotation continues from where it was.
        			  saveDefaultConfig();
        			  reloadConfig();
        			  getServer().getScheduler().cancelTask(task);
        			  interval = getConfig().getInt("AutoBroadcast.Interval");
        			  AutoBroadcaster();
        			  player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&cAnnouncer&f+&7] &fReloaded!"));
        			  
        		  } else if(args[0].equalsIgnoreCase("autobroadcast")){
        			  if(args.length == 1){
        			  player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4=-=-=-=-=-= &cAnnouncer Plus &4=-=-=-=-=-="));
        	          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4Commands:"));
        	          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/announcer autobroadcast disable &4- &fDisable autobroadcast"));
        	          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/announcer autobroadcast enable &4- &fEnable autobroadcast"));
        	          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/announcer autobroadcast setPrefix <prefix> &4- &fSet autobroadcast`s prefix"));
        	          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-="));
        			  }

        			  // Stores true only for "enable"; the reply builds "enabled" or "disabled" by
        			  // appending "d" to the lower-cased argument.
        			  if(args.length > 1 && (args[1].equalsIgnoreCase("disable") || args[1].equalsIgnoreCase("enable"))){
        				  getConfig().set("AutoBroadcast.Enable", args[1].equalsIgnoreCase("enable"));
        				  saveConfig();
        				  reloadConfig();
        				  player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&cAnnouncer&f+&7] &fAutoBroadcast was "+args[1].toLowerCase()+"d!"));
        			  }
        			  if(args.length > 1 && args[1].equalsIgnoreCase("setPrefix")){
        				  if(args.length == 2){
        					  player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cError: &fUse /announcer autobroadcast SetPrefix <prefix>!"));
        				  }else if (args.length > 2){

        					  // Only the third argument becomes the prefix, so words after it are
        					  // ignored; the trailing space separates the prefix from the message
        					  // text.
        					  getConfig().set("AutoBroadcast.Prefix", args[2]+" ");
        					  saveConfig();
        					  reloadConfig();
        					  player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&cAnnouncer&f+&7] &fAutoBroadcast`s prefix was set to "+args[2]+"!"));
        				  }
        			  }
        		  } else if(args[0].equalsIgnoreCase("broadcast")){
        			  if(args.length == 1){
        			  player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4=-=-=-=-=-= &cAnnouncer Plus &4=-=-=-=-=-="));
        	          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4Commands:"));
        	          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/announcer broadcast disable &4- &fDisable broadcast"));
        	          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/announcer broadcast enable &4- &fEnable broadcast"));
        	          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/announcer broadcast setPrefix <prefix> &4- &fSet broadcast`s prefix"));
        	          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-="));
        			  } else {
        		        // Any other second argument matches none of these branches and sends
        		        // nothing.
        		        if(args[1].equalsIgnoreCase("disable")){
        		        	player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&cAnnouncer&f+&7] &fBroadcast was disabled!"));
        		        	getConfig().set("Broadcast.Enable", false);
        		        	saveConfig();
        		        	reloadConfig();
        		        } else if(args[1].equalsIgnoreCase("enable")){
        		        	player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&cAnnouncer&f+&7] &fBroadcast was enabled!"));
        		        	getConfig().set("Broadcast.Enable", true);
        		        	saveConfig();
        		        	reloadConfig();
        		        }
              			  // A separate if, but "setPrefix" cannot also match "disable" or
              			  // "enable", so only one of these branches runs.
              			  if(args[1].equalsIgnoreCase("setPrefix")){
            				  if(args.length == 2){
            					  player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cError: &fUse /announcer broadcast SetPrefix <prefix>!"));
            				  }else if (args.length > 2){

            					  getConfig().set("Broadcast.Prefix", args[2]+" ");
            					  saveConfig();
            					  reloadConfig();
            					  player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&cAnnouncer&f+&7] &fBroadcast`s prefix was set to "+args[2]+"!"));
            				  }
              			  }
        			  }
        		  }
        	  }
          }
      }
        // Always true, so Bukkit never prints the command's usage text, even for unknown
        // subcommands or console senders.
        return true; 
	}
  
}

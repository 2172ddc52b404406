/* Stand-in for the Bukkit API's JavaPlugin: a plug-in's main class, with its config.yml in plugins/<name>/. */
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

	private FileConfiguration config;

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Logger getLogger() {
		return Logger.getLogger(getServer().name);
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public FileConfiguration getConfig() {
		if(config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Reads config.yml again from disk, with the jar's bundled config.yml as defaults. */
	public void reloadConfig() {
		config = new FileConfiguration(file(), getServer().loader.findResource("config.yml"));
	}

	public void saveConfig() {
		getConfig().save(file());
	}

	private File file() {
		return new File(getServer().dir, "plugins/" + getServer().name + "/config.yml");
	}

}

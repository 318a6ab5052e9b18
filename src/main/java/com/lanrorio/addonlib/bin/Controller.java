/*
 * Runs the addonlib command for a sender holding the addonlib.manage permission. With no arguments
 * it prints help, "amount" lists the addons this executor has loaded, and "load" loads a jar from
 * a given path through its own AddonLib, then calls the addon's onLoad and onEnable by reflection.
 * Denied-permission and missing-argument replies are read from Main's MESSAGES config section,
 * with '&' colour codes translated. Every path returns true, so Bukkit never prints the command's
 * usage text.
 */
package com.lanrorio.addonlib.bin;

import com.google.common.base.Joiner;
import com.lanrorio.addonlib.api.AddonLib;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Controller implements CommandExecutor {
	private Main main;
	/**
	 * Lives as long as this executor, so "amount" counts only addons loaded through "load" here.
	 */
	private AddonLib addonlib = new AddonLib();
	
	public Controller(Main main){
		this.main = main;
	}
	
	public boolean onCommand(CommandSender p, Command cmd, String label,
			String[] args) {
			if(p.hasPermission("addonlib.manage")){
				if(args.length == 0){
					p.sendMessage("AddonLib commands");
					p.sendMessage(ChatColor.GREEN + "> addonlib amount "+ChatColor.WHITE+"-> Count loaded addons.");
					p.sendMessage(ChatColor.GREEN + "> addonlib load (PATH) "+ChatColor.WHITE+"-> Load addon from (PATH).");
					return true;
				}
				if(args[0].equalsIgnoreCase("amount")){
					if(p.hasPermission("addonlib.manage.amount")){
						// Joiner joins the Class objects by toString, e.g. "class com.example.Foo,
						// class com.example.Bar".
						p.sendMessage("Addons ("+ChatColor.GREEN+addonlib.getAddons().size()+ChatColor.WHITE+") "+ChatColor.GREEN+Joiner.on(", ").join(addonlib.getAddons()));
						return true;
					}else{
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', main.getConfig().getConfigurationSection("MESSAGES").getString("no-perms")));
						return true;
					}
				}
				if(args[0].equalsIgnoreCase("load")){
					if(p.hasPermission("addonlib.manage.load")){
						if(args.length > 1){
							// Used only for its file name in log lines; a relative args[1]
							// resolves against the server's working directory.
							File addon = new File(args[1]);
							try{
								Class<?> addonCls = addonlib.loadAddon(args[1], this.main);
								if(addonCls != null){
									main.getLogger().info("[LOADER] Loading addon "+addon.getName()+".");
									// Needs a public no-argument constructor and a no-parameter
									// onLoad declared on the class itself. onEnable below gets a
									// second, separate instance.
									addonCls.getDeclaredMethod("onLoad").invoke(addonCls.newInstance());
									main.getLogger().info("[LOADER] Enabling addon "+addon.getName()+".");
									addonCls.getDeclaredMethod("onEnable").invoke(addonCls.newInstance());
									main.getLogger().info("[LOADER] Addon "+addon.getName()+" prepared!");
								}else main.getLogger().warning("[LOADER] Unable to load addon "+addon.getName()+".");
							}catch(Exception e){
								main.getLogger().warning("[LOADER] Unable to load addon "+addon.getName()+". Process generated an exception.");
								e.printStackTrace();
								return true;
							}
						}else{
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', main.getConfig().getConfigurationSection("MESSAGES").getString("not-enough-args")));
							return true;
						}
					}else{
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', main.getConfig().getConfigurationSection("MESSAGES").getString("no-perms")));
						return true;
					}
				}
				// Unknown subcommands fall through to here and get no reply.
				return true;
			}else{
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', main.getConfig().getConfigurationSection("MESSAGES").getString("no-perms")));
				return true;
			}
	}
	
}

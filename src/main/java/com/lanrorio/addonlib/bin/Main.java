/*
 * Plugin entry point that prepares configuration and boots addons. On enable it writes the default
 * config, checks the LOADING.autoload and MESSAGES sections and creates the "global" folder under
 * the data folder. If autoload.enabled is true, it loads each entry of autoload.path as an addon,
 * calling its onLoad and then its onEnable by reflection. Last, it registers Controller for the
 * addonlib command so more addons can be loaded at runtime.
 */
package com.lanrorio.addonlib.bin;

import com.lanrorio.addonlib.api.AddonLib;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	
	public void onLoad(){
		getLogger().info("AddonLib developed by exampledev. community.example @exampledev");
	}
	
	public void onEnable(){
		/*
		 * Load plugin configuration
		 */
		saveDefaultConfig();
		
		getLogger().info("AddonLib prepared.");
		getLogger().info("[PRELOADER] Scanning configuration.");
		getLogger().info("[PRELOADER] Scanning configuration section 'autoload'.");
		try{
			// If LOADING is absent, getConfigurationSection returns null and this chained call
			// throws, so the catch creates LOADING.autoload and later lookups find a section.
			getConfig().getConfigurationSection("LOADING").getConfigurationSection("autoload");
			if(getConfig().getConfigurationSection("LOADING").getConfigurationSection("autoload") != null) getLogger().info("[PRELOADER] Configuration section 'autoload' recognized.");
		}catch(Exception e){
			getLogger().warning("[PRELOADER] Configuration section 'autoload' has bad value.");
			getConfig().createSection("LOADING.autoload");
		}
		getLogger().info("[PRELOADER] Scanning configuration section 'messages'.");
		try{
			getConfig().getConfigurationSection("MESSAGES");
			if(getConfig().getConfigurationSection("MESSAGES") != null) getLogger().info("[PRELOADER] Configuration section 'messages' recognized.");
		}catch(Exception e){
			getLogger().warning("[PRELOADER] Configuration section 'messages' has bad value.");
			getConfig().createSection("MESSAGES");
		}
		
		// Built whether or not autoload is enabled; it is also the value path is reset to below.
		File GLOBAL_ADDON_DIR = new File(getDataFolder()+File.separator+"global");
		if(!GLOBAL_ADDON_DIR.exists()){
			GLOBAL_ADDON_DIR.mkdirs();
		}
		
		if(getConfig().getConfigurationSection("LOADING").getConfigurationSection("autoload").getBoolean("enabled")){
			getLogger().info("[BOOT] Preparing addons.");
			File ADDON_DIR = new File(getConfig().getConfigurationSection("LOADING").getConfigurationSection("autoload").getString("path"));
			if(ADDON_DIR.exists() && ADDON_DIR.isDirectory()){
				// Every entry is tried, directories included. One that is not a jar with
				// plugin.yml makes loadAddon return null and is only logged.
				File[] addons = ADDON_DIR.listFiles();
				// A fresh instance separate from Controller's, so addons loaded here are neither
				// counted by "amount" nor checked for duplicates against "load".
				AddonLib addonlib = new AddonLib();
				getLogger().info("[BOOT] 'ADDON_LOADING' Process Query has "+addons.length+" task(s).");
				for(File addon : addons){
					try{
						Class<?> addonCls = addonlib.loadAddon(addon.getAbsolutePath(), this);
						if(addonCls != null){
							getLogger().info("[LOADER] Loading addon "+addon.getName()+".");
							// onLoad and onEnable each run on a new instance. Any reflection
							// failure is caught per file, so one bad addon does not stop the loop.
							addonCls.getDeclaredMethod("onLoad").invoke(addonCls.newInstance());
							getLogger().info("[LOADER] Enabling addon "+addon.getName()+".");
							addonCls.getDeclaredMethod("onEnable").invoke(addonCls.newInstance());
							getLogger().info("[LOADER] Addon "+addon.getName()+" prepared!");
						}else getLogger().warning("[LOADER] Unable to load addon "+addon.getName()+".");
					}catch(Exception e){
						getLogger().warning("[LOADER] Unable to load addon "+addon.getName()+". Process generated an exception.");
						e.printStackTrace();
					}
				}
			}else{
				getLogger().warning("[BOOT] Configuration section 'autoload'->'path' is not a valid directory or not exists.");
				getLogger().info("[BOOT] Rebooting configuration section 'autoload'->'path' to defaults.");
				// Changes only the loaded configuration, and nothing here saves it, so the path on
				// disk is unchanged.
				getConfig().set("LOADING.autoload.path", getDataFolder()+File.separator+"global");
				getLogger().info("[BOOT] 'autoload'->'path' was reseted to default value->'"+getDataFolder()+File.separator+"global"+"'.");
			}
		}else{
			getLogger().warning("[BOOT] Configuration section 'autoload'->'enabled' has value 'false'. This is not recommended value and may cause problems with global addons!");
		}
		
		getLogger().info("Preparing Addon controllers.");
		// getCommand returns null unless "addonlib" is declared as a command in this plugin's
		// plugin.yml.
		getCommand("addonlib").setExecutor(new Controller(this));
		getLogger().info("Controller 'ADDONLIB' prepared.");
	}
}

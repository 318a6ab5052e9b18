// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in and the
// server stand-in call. The data folder is plugins/<name from plugin.yml> under the working directory.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
	private final Map<String, Object> description = new Yaml().load(getResource("plugin.yml"));
	private final Logger logger = Logger.getLogger((String) description.get("name"));
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private FileConfiguration config;
	
	public void onLoad(){
	}
	
	public void onEnable(){
	}
	
	public Logger getLogger(){
		return logger;
	}
	
	public File getDataFolder(){
		return new File("plugins", (String) description.get("name"));
	}
	
	/**
	 * Copies the plug-in's own config.yml into the data folder when none is there yet
	 */
	public void saveDefaultConfig(){
		File file = new File(getDataFolder(), "config.yml");
		if(file.exists()) return;
		getDataFolder().mkdirs();
		try(InputStream in = getResource("config.yml")){
			Files.copy(in, file.toPath());
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
	
	public FileConfiguration getConfig(){
		if(config == null){
			try(InputStream in = new FileInputStream(new File(getDataFolder(), "config.yml"))){
				Map<String, Object> map = new Yaml().load(in);
				config = new FileConfiguration(map == null ? new LinkedHashMap<>() : map);
			}catch(IOException e){
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}
	
	/**
	 * Gives the command only when plugin.yml declares it, else null
	 */
	public PluginCommand getCommand(String name){
		if(!((Map<?, ?>) description.get("commands")).containsKey(name)) return null;
		return commands.computeIfAbsent(name, key -> new PluginCommand());
	}
	
	private InputStream getResource(String name){
		return getClass().getClassLoader().getResourceAsStream(name);
	}
}

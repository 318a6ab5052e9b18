// Stand-in for the Bukkit API (no registry here serves it): the configuration read from a file.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public class FileConfiguration extends ConfigurationSection {
	public FileConfiguration(Map<String, Object> map){
		super(map);
	}
}

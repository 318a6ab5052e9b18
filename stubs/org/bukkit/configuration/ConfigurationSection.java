// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in calls.
// A section is a live view of its map, so what createSection and set change shows in later reads.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigurationSection {
	private final Map<String, Object> map;
	
	public ConfigurationSection(Map<String, Object> map){
		this.map = map;
	}
	
	public ConfigurationSection getConfigurationSection(String path){
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
	}
	
	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}
	
	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}
	
	public ConfigurationSection createSection(String path){
		Map<String, Object> section = new LinkedHashMap<>();
		set(path, section);
		return new ConfigurationSection(section);
	}
	
	/**
	 * Sets the value at a dotted path, making the sections on the way
	 */
	public void set(String path, Object value){
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for(int i = 0; i < keys.length - 1; i++){
			if(!(section.get(keys[i]) instanceof Map)) section.put(keys[i], new LinkedHashMap<String, Object>());
			section = (Map<String, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}
	
	private Object get(String path){
		Object value = map;
		for(String key : path.split("\\.")){
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}
}

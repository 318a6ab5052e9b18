package com.lanrorio.addonlib.api;

import com.lanrorio.addonlib.api.classloader.AddonClassLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Registry of loaded addon classes. Loading adds to it, and disabling only removes entries without
 * calling anything on the addon.
 */
public class AddonLib {
	
	List<Class<?>> addons = new ArrayList<>();
	
	/**
	 * Gets the ClassLoader
	 * @param jar
	 * @param packageName
	 * @param plugin
	 * @return
	 */
	protected AddonClassLoader getClassLoader(String jar, String packageName, Plugin plugin){
		return new AddonClassLoader(jar, packageName, plugin);
	}
	
	/**
	 * Loads the Addon by specifying package and classname (without plugin.yml)
	 * @param jar
	 * @param packageName - ex.: com.example.addon, where all plugin classes are stored
	 * @param className - packageName.addonname, where addonname is the file name of the class
	 * @return
	 * @throws ClassNotFoundException
	 */
	public Class<?> loadAddon(String jar, String packageName, Plugin javaplugin, String className) throws ClassNotFoundException{
		AddonClassLoader classloader = getClassLoader(jar, packageName, javaplugin);
		Class<?> addon = classloader.loadClass(className);
		// A class already registered gets a warning and a null result, so callers must treat null
		// as "not loaded".
		if(!addons.contains(addon)){
			addons.add(addon);
			return addon;
		}else{
			javaplugin.getLogger().warning("Couldn't load addon "+addon.getName()+". Already loaded." );
			return null;
		}
	}
	
	/**
	 * Loads the Addon by parsing plugin.yml and getting package and classname
	 * @param jar
	 * @return
	 */
	public Class<?> loadAddon(String jar, Plugin javaplugin){
		String mainPackage;
		String mainClass;
		try (JarFile source = new JarFile(new File(jar))) {
			JarEntry entry = source.getJarEntry("plugin.yml");
			if(entry == null){
				return null;
			}
			try (InputStream stream = source.getInputStream(entry)) {
				Yaml yaml = new Yaml();
				// If the document is not a map, or "package" or "class" is not a string, the cast
				// throws and the catch below returns null.
				Map<String, Object> yaml_obj = yaml.load(stream);
				mainPackage = (String) yaml_obj.get("package");
				mainClass = (String) yaml_obj.get("class");
			}catch(Exception e){
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		AddonClassLoader classloader = getClassLoader(jar, mainPackage, javaplugin);
		Class<?> addon = null;
		try {
			addon = classloader.loadClass(mainClass);
		} catch (ClassNotFoundException e) { javaplugin.getLogger().warning("Couldn't load main class. ClassNotFound."); }
		if(addon == null){
			return null;
		}
		if(!addons.contains(addon)){
			addons.add(addon);
			return addon;
		}else{
			javaplugin.getLogger().warning("Couldn't load addon "+addon.getName()+". Already loaded." );
			return null;
		}
	}
	
	/**
	 * Returns all addons
	 * @return
	 */
	public List<Class<?>> getAddons(){
		// This is the live list, so a caller that changes it changes the registry.
		return addons;
	}
	
	public void disableAddons(){
		addons.clear();
	}
	
	public void disableAddon(Class<?> addon){
		// Class equality decides which entry is removed. An unregistered class is ignored.
		addons.remove(addon);
	}
}

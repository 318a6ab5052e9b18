package com.lanrorio.addonlib.api.classloader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Loads the classes of one package from an addon jar; every other class comes from the plugin's
 * own class loader. The classes defined are kept by name and shared by all loaders, so the same
 * addon loaded again gives back the same class.
 */
public class AddonClassLoader extends URLClassLoader {
	
	private static final Map<String, Class<?>> classes = new HashMap<>();
	private final String packageName;
	
	public AddonClassLoader(String jar, String packageName, Plugin plugin){
		super(toURLs(jar), plugin.getClass().getClassLoader());
		this.packageName = packageName;
	}
	
	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException{
		if(!name.startsWith(packageName+".")){
			return getParent().loadClass(name);
		}
		synchronized(classes){
			Class<?> cls = classes.get(name);
			if(cls == null){
				cls = findClass(name);
				classes.put(name, cls);
			}
			return cls;
		}
	}
	
	private static URL[] toURLs(String jar){
		try {
			return new URL[]{new File(jar).toURI().toURL()};
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}
}

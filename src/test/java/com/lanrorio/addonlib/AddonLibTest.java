/*
 * Runs the plug-in end to end in the working directory, checking its side effects on disk and
 * through the "calls" system property. A one-time setup compiles a small addon class and packs it
 * into two jars, one with a plugin.yml naming package ex and class ex.Hello and one without.
 * Before each test the property is emptied and the config and copied addon are removed, so every
 * test starts Main from the same state. Commands go through a sender that grants only the listed
 * permissions and collects the messages it is sent.
 */
package com.lanrorio.addonlib;

import static org.junit.jupiter.api.Assertions.*;

import com.lanrorio.addonlib.api.AddonLib;
import com.lanrorio.addonlib.bin.Main;
import com.lanrorio.addonlib.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in as the server stand-in does, in target/, with an addon jar that records its
 * onLoad and onEnable calls in the system property "calls".
 */
class AddonLibTest {
	static final Path GLOBAL = Path.of("plugins", "AddonLib", "global");
	static final Path CONFIG = Path.of("plugins", "AddonLib", "config.yml");
	static final List<String> ALL = List.of("addonlib.manage", "addonlib.manage.amount", "addonlib.manage.load");
	static final String NO_PERMS = "\u00a7cYou do not have permission to do this.";
	static String jar, bare;
	
	@BeforeAll
	static void makeJars(@TempDir Path dir) throws IOException{
		// Each method appends to the current value, so one load followed by one enable turns ""
		// into "load enable".
		String call = "System.setProperty(\"calls\", System.getProperty(\"calls\") + ";
		Path source = Files.writeString(dir.resolve("Hello.java"), "package ex; public class Hello {"
				+ " public void onLoad(){ " + call + "\"load \"); }"
				+ " public void onEnable(){ " + call + "\"enable\"); } }");
		// Because Hello is in package ex, the class file lands at ex/Hello.class under the temp
		// directory, which is where pack later reads it from.
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), source.toString());
		jar = pack(dir.resolve("addon.jar"), true);
		bare = pack(dir.resolve("bare.jar"), false);
	}
	
	static String pack(Path file, boolean description) throws IOException{
		try(JarOutputStream out = new JarOutputStream(Files.newOutputStream(file))){
			out.putNextEntry(new JarEntry("ex/Hello.class"));
			// The class is read next to the jar being written, so both jars must be created in
			// that same directory.
			out.write(Files.readAllBytes(file.resolveSibling("ex/Hello.class")));
			if(description){
				out.putNextEntry(new JarEntry("plugin.yml"));
				// The bare jar leaves out this entry, and the API test expects loading it by path
				// alone to give null.
				out.write("package: ex\nclass: ex.Hello\n".getBytes());
			}
		}
		return file.toString();
	}
	
	@BeforeEach
	void reset() throws IOException{
		// Set to "" rather than cleared, since appending to an unset property would produce
		// "nullload ".
		System.setProperty("calls", "");
		Files.createDirectories(GLOBAL);
		Files.deleteIfExists(CONFIG);
		// Files.copy refuses an existing target, so a jar left from an earlier test would make the
		// copy fail and autoload would see a stale addon.
		Files.deleteIfExists(GLOBAL.resolve("addon.jar"));
	}
	
	static Main start(){
		Main main = new Main();
		main.onLoad();
		main.onEnable();
		return main;
	}
	
	static List<String> run(Main main, List<String> permissions, String... args){
		List<String> messages = new ArrayList<>();
		main.getCommand("addonlib").execute(new CommandSender(){
			public boolean hasPermission(String name){
				return permissions.contains(name);
			}
			
			public void sendMessage(String message){
				messages.add(message);
			}
		}, "addonlib", args);
		return messages;
	}
	
	@Test
	void startWritesDefaultConfigAndLoadsAutoloadAddons() throws IOException{
		Files.copy(Path.of(jar), GLOBAL.resolve("addon.jar"));
		start();
		assertTrue(Files.exists(CONFIG));
		assertEquals("load enable", System.getProperty("calls"));
	}
	
	@Test
	void startLoadsNothingWhenAutoloadIsOffOrItsPathIsNoFolder() throws IOException{
		Files.copy(Path.of(jar), GLOBAL.resolve("addon.jar"));
		Files.writeString(CONFIG, "LOADING:\n  autoload:\n    enabled: false\n");
		start();
		// The second start points autoload at a file instead of a folder; the assertions expect
		// nothing to load and the path to be reset to the global folder.
		Files.writeString(CONFIG, "LOADING:\n  autoload:\n    enabled: true\n    path: plugins/AddonLib/config.yml\n");
		Main main = start();
		assertEquals("", System.getProperty("calls"));
		assertEquals(new File(main.getDataFolder(), "global").getPath(), main.getConfig().getString("LOADING.autoload.path"));
	}
	
	@Test
	void commandShowsHelpAndLoadsAndCountsAddons(){
		Main main = start();
		assertEquals("AddonLib commands", run(main, ALL).get(0));
		run(main, ALL, "load", jar);
		assertEquals("load enable", System.getProperty("calls"));
		// A second load of the same jar leaves "calls" unchanged, so the addon is not run again.
		run(main, ALL, "load", jar);
		assertEquals("load enable", System.getProperty("calls"));
		assertEquals(List.of("Addons (\u00a7a1\u00a7f) \u00a7aclass ex.Hello"), run(main, ALL, "amount"));
		assertEquals(List.of("\u00a7cNot enough arguments. Usage: addonlib load (PATH)"), run(main, ALL, "load"));
	}
	
	@Test
	void commandRefusesSendersWithoutPermission(){
		Main main = start();
		// This subList drops addonlib.manage and keeps the two narrower permissions; each of the
		// three cases lacks exactly one permission that the command needs.
		assertEquals(List.of(NO_PERMS), run(main, ALL.subList(1, 3), "load", jar));
		assertEquals(List.of(NO_PERMS), run(main, List.of("addonlib.manage", "addonlib.manage.load"), "amount"));
		assertEquals(List.of(NO_PERMS), run(main, List.of("addonlib.manage", "addonlib.manage.amount"), "load", jar));
		assertEquals("", System.getProperty("calls"));
	}
	
	@Test
	void apiLoadsAndDisablesAddons() throws ClassNotFoundException{
		Main plugin = new Main();
		AddonLib addonlib = new AddonLib();
		Class<?> addon = addonlib.loadAddon(jar, "ex", plugin, "ex.Hello");
		assertEquals(List.of(addon), addonlib.getAddons());
		assertNull(addonlib.loadAddon(jar, "ex", plugin, "ex.Hello"));
		assertNull(addonlib.loadAddon(jar, plugin));
		addonlib.disableAddon(addon);
		// After disableAddon, reloading gives back the same Class object, matching the class map
		// that AddonClassLoader shares across its instances.
		assertSame(addon, addonlib.loadAddon(jar, plugin));
		addonlib.disableAddons();
		assertEquals(List.of(), addonlib.getAddons());
		assertNull(addonlib.loadAddon(bare, plugin));
		assertThrows(ClassNotFoundException.class, () -> addonlib.loadAddon(jar, "other", plugin, "ex.Hello"));
	}
	
	@Test
	void checkNullTellsWhetherAnObjectIsThere(){
		// checkNull is true for any object that is present, even an empty string, and false only
		// for null.
		assertTrue(new Utils().checkNull(""));
		assertFalse(new Utils().checkNull(null));
	}
}

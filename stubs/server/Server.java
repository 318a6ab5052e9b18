// Stand-in for the Bukkit server (not rebuilt here): starts the plug-in that plugin.yml names, then
// reads console commands from standard input, one a line, until its end. The console has the
// permissions given as arguments, or every permission when none are given.
package server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public static void main(String[] args) throws Exception{
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
		Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onLoad();
		plugin.onEnable();
		List<String> permissions = Arrays.asList(args);
		CommandSender console = new CommandSender(){
			public boolean hasPermission(String name){
				return permissions.isEmpty() || permissions.contains(name);
			}
			
			public void sendMessage(String message){
				System.out.println(message);
			}
		};
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null;){
			String[] words = line.trim().split("\\s+");
			PluginCommand command = plugin.getCommand(words[0]);
			if(command == null) System.out.println("Unknown command: " + words[0]);
			else command.execute(console, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}
}

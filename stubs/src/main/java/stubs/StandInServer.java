// Stand-in for a Bukkit server: beside the WorldGuard stand-in it loads one plugin from its
// plugin.yml, as a server does, and runs the lines typed on standard input (see the README).
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import tco.tiny.Utils.JobEvent;
import tco.tiny.Utils.WarpsEvent;

public class StandInServer implements Server {

	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final WorldGuardPlugin worldGuard = new WorldGuardPlugin();
	private final World world = new World("world");
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			out.println("[CONSOLE] " + message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	/** Loads plugin.yml and the plugin's classes through loader; the data folder is root/plugins/NAME. */
	@SuppressWarnings("unchecked")
	public StandInServer(File root, ClassLoader loader, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.setServer(this);
		this.pluginManager.addPlugin("WorldGuard", this.worldGuard);
		Map<String, Object> yml;
		try (InputStream in = loader.getResource("plugin.yml").openStream()) {
			yml = new Yaml().load(in);
		}
		// Only each command's usage is read, and a missing one becomes the text null; Bukkit also
		// applies aliases and the command's permission, and defaults usage to /<command>.
		String name = (String) yml.get("name");
		((Map<String, Map<String, Object>>) yml.get("commands"))
				.forEach((command, keys) -> this.commands.put(command, new PluginCommand(String.valueOf(keys.get("usage")))));
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord r) {
				out.println(r.getLevel() + " " + r.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		this.plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		this.plugin.init(this, new File(root, "plugins" + File.separator + name), this.commands, logger);
		this.pluginManager.addPlugin(name, this.plugin);
		this.plugin.onEnable();
		out.println("Enabled " + name + " " + yml.get("version"));
	}

	/** Args: the plugin's jar files. Reads lines from standard input until "stop" or its end. */
	public static void main(String[] args) throws Exception {
		URL[] urls = new URL[args.length];
		for (int i = 0; i < args.length; i++) {
			urls[i] = new File(args[i]).toURI().toURL();
		}
		StandInServer server = new StandInServer(new File("."),
				new URLClassLoader(urls, StandInServer.class.getClassLoader()), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			server.handle(line);
		}
		server.stop();
	}

	public void stop() {
		this.plugin.onDisable();
	}

	/** Runs one typed line; an exception is printed and the server goes on. */
	public void handle(String line) {
		String[] a = line.trim().split("\\s+");
		try {
			if (a.length > 1 && a[1].startsWith("/")) {
				command(player(a[0]), a, 1);
			} else if (a[0].startsWith("/")) {
				command(this.console, a, 0);
			} else if (a[0].equals("join")) {
				List<String> perms = Arrays.asList(a).subList(2, a.length);
				Player p = new Player(a[1], new Location(this.world, 0, 64, 0, 0, 0), perms.contains("op"), perms, this.out);
				this.players.put(a[1].toLowerCase(), p);
				// The event carries no player, unlike Bukkit's, so listeners cannot tell who
				// joined.
				this.pluginManager.callEvent(new PlayerJoinEvent());
			} else if (a[0].equals("quit") || a[0].equals("kick")) {
				player(a[1]);
				// A kick fires only PlayerKickEvent here, while on Bukkit the kicked player then
				// also fires PlayerQuitEvent.
				this.pluginManager.callEvent(a[0].equals("quit") ? new PlayerQuitEvent() : new PlayerKickEvent());
				this.players.remove(a[1].toLowerCase());
			} else if (a[0].equals("tp")) {
				player(a[1]).teleport(new Location(this.world, Double.parseDouble(a[2]), Double.parseDouble(a[3]),
						Double.parseDouble(a[4]), 0, 0));
			} else if (a[0].equals("region")) {
				int[] c = Arrays.stream(a, 2, 8).mapToInt(Integer::parseInt).toArray();
				this.worldGuard.getRegionManager(this.world).addRegion(a[1], new ProtectedRegion(
						Arrays.copyOfRange(c, 0, 3), Arrays.copyOfRange(c, 3, 6), Arrays.asList(a).subList(8, a.length)));
			} else if (a[0].equals("warps")) {
				WarpsEvent e = new WarpsEvent(WarpsEvent.Action.valueOf(a[2]), a[1]);
				this.pluginManager.callEvent(e);
				this.out.println("perm " + e.perm + " flag " + e.flag + " baos "
						+ (e.baos == null ? "-" : Base64.getEncoder().encodeToString(e.baos.toByteArray())));
			} else if (a[0].equals("job")) {
				JobEvent e = new JobEvent(JobEvent.Action.valueOf(a[2]), a[1], Integer.parseInt(a[3]), a.length > 4 ? a[4] : null);
				this.pluginManager.callEvent(e);
				this.out.println("flag " + e.flag);
			} else if (!line.isBlank()) {
				this.out.println("Unknown line: " + line);
			}
		} catch (Exception e) {
			e.printStackTrace(this.out);
		}
	}

	private void command(CommandSender sender, String[] a, int at) {
		String label = a[at].substring(1);
		PluginCommand command = this.commands.get(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: /" + label);
		} else {
			command.execute(sender, label, Arrays.copyOfRange(a, at + 1, a.length));
		}
	}

	private Player player(String name) {
		Player p = getPlayer(name);
		if (p == null) {
			throw new IllegalArgumentException("No player " + name + " is online");
		}
		return p;
	}

	@Override
	public PluginManager getPluginManager() {
		return this.pluginManager;
	}

	@Override
	public Player getPlayer(String name) {
		// Takes exact names only, ignoring case, while Bukkit's getPlayer also accepts the start
		// of an online player's name.
		return this.players.get(name.toLowerCase());
	}

	@Override
	public World getWorld(String name) {
		return this.world.getName().equals(name) ? this.world : null;
	}
}

/*
 * Holds the warp registries as static state: WARPS for published warps, MWARPS for warps under
 * moderation, and warps, the index kept in warp.yml as name:warp or name:moder entries. The
 * constructor must run first: it creates both maps and rebuilds them from the index by building
 * each Warp or MWarp, and each of these registers itself. finish writes the index back from the
 * maps and saves every object. createWarp writes a new file and registers the matching object.
 */
package ru.renlalia.WarpPlugins.warps;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;

import ru.renlalia.WarpPlugins.Loader;

public class WarpManager {

	public static ConcurrentHashMap<String, Warp> WARPS;

	public static ConcurrentHashMap<String, MWarp> MWARPS;

	/**
	 * Only as current as the last constructor run or finish call; warps added by createWarp appear
	 * here only after finish.
	 */
	public static List<String> warps;

	public WarpManager() {

		WARPS = new ConcurrentHashMap<>();
		MWARPS = new ConcurrentHashMap<>();
		File file = new File(Loader.instance().getDataFolder() + File.separator + "warp.yml");
		YamlConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);
		warps = fileConfig.getStringList("warps");
		if (warps == null) {
			fileConfig.set("warps", new ArrayList<>());
			warps = new ArrayList<>();
		}
		for (String warp : warps) {
			// Each entry must hold a colon, as finish writes them. For example, "spawn:moder"
			// loads an MWarp, and any other suffix loads a Warp.
			String[] w = warp.split(":");
			if (w[1].equalsIgnoreCase("moder")) {
				new MWarp(w[0]);
				continue;
			}
			new Warp(w[0]);

		}

	}

	public static void finish() {
		// The index is rebuilt from the maps, so anything removed from them also leaves warp.yml.
		warps.clear();
		for (Warp warp : WARPS.values()) {
			warps.add(warp.getName() + ":warp");
			warp.save();
		}
		for (MWarp mwarp : MWARPS.values()) {
			warps.add(mwarp.getName() + ":moder");
			mwarp.save();
		}
		File warpFile = new File(Loader.instance().getDataFolder() + File.separator + "warp.yml");
		YamlConfiguration warpConfig = YamlConfiguration.loadConfiguration(warpFile);
		warpConfig.set("warps", warps);
		try {
			warpConfig.save(warpFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean createWarp(String name, String owner, int raiting, byte perm, Location location,
			boolean moder) {
		// Refuses a name that resolves outside either folder.
		if (!isInFolder("warps", name) || !isInFolder("mwarps", name)) {
			return false;
		}
		// A name already taken in either map is refused; otherwise moder decides whether the warp
		// starts pending or published.
		if ((!WARPS.containsKey(name)) && (!MWARPS.containsKey(name))) {
			if (moder) {
				File f = new File(
						Loader.instance().getDataFolder() + File.separator + "mwarps" + File.separator + name + ".yml");
				YamlConfiguration fC = YamlConfiguration.loadConfiguration(f);
				fC.set("owner", owner);
				fC.set("moder", "");
				fC.set("raiting", raiting);
				fC.set("perm", (int) perm);
				fC.set("location", Util.locToString(location));
				fC.set("banned", false);
				fC.set("banModer", "");
				fC.set("minToUnBan", 0);
				try {
					fC.save(f);
				} catch (IOException e) {
					e.printStackTrace();
				}
				new MWarp(name, owner, "", raiting, perm, location);
				return true;
			}

			File f = new File(
					Loader.instance().getDataFolder() + File.separator + "warps" + File.separator + name + ".yml");
			YamlConfiguration fC = YamlConfiguration.loadConfiguration(f);
			fC.set("owner", owner);
			fC.set("raiting", raiting);
			fC.set("perm", (int) perm);
			fC.set("location", Util.locToString(location));
			try {
				fC.save(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
			new Warp(name, owner, raiting, perm, location);
			return true;
		}

		return false;
	}

	public static void banWarp(String name, String time, boolean moder, String moderName) {
		// Acts only when moder is true; it writes banModer and minToUnBan to warps/<name>.yml and
		// changes no object in memory.
		if (moder && isInFolder("warps", name)) {
			File f = new File(
					Loader.instance().getDataFolder() + File.separator + "warps" + File.separator + name + ".yml");
			YamlConfiguration fC = YamlConfiguration.loadConfiguration(f);
			fC.set("banModer", moderName);
			fC.set("minToUnBan", time);
			try {
				fC.save(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compares canonical paths. For example, the name "../config" resolves to config.yml in the
	 * data folder, which is not under the folder, so the result is false. A null name or an I/O
	 * failure also gives false.
	 */
	private static boolean isInFolder(String folder, String name) {
		if (name == null) {
			return false;
		}
		File dir = new File(Loader.instance().getDataFolder() + File.separator + folder);
		File f = new File(dir, name + ".yml");
		try {
			return f.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath());
		} catch (IOException e) {
			return false;
		}
	}
}

/*
 * Represents a published warp, stored as warps/<name>.yml under the plugin data folder and kept by
 * name in WarpManager.WARPS. Both constructors register the object in WARPS; the loading one does
 * so only when the file has an owner key. save writes owner, rating, perm and location back. unset
 * reverses MWarp.setWarp, moving the warp back into moderation and returning the new MWarp.
 */
package ru.renlalia.WarpPlugins.warps;

import java.io.File;
import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;

import ru.renlalia.WarpPlugins.Loader;

public class Warp {

	private String name;
	private String owner;
	private int raiting;
	private byte perm;
	private Location location;

	
	/**
	 * A missing file loads as an empty configuration, so no owner is found and the object stays
	 * unregistered with only its name set.
	 */
	public Warp(String name) {
		File file = new File(Loader.instance().getDataFolder() + File.separator + "warps" + File.separator + name +".yml");
		YamlConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);
		
		this.name = name;
		
		if (fileConfig.getString("owner") != null) {
			this.owner = fileConfig.getString("owner");
			this.raiting = fileConfig.getInt("raiting");
			this.perm = (byte) fileConfig.getInt("perm");
			this.location = Util.stringToLoc(fileConfig.getString("location"));
			WarpManager.WARPS.put(this.name, this);
		}
	}
	
	/**
	 * Writes no file; createWarp and MWarp.setWarp write warps/<name>.yml before calling this.
	 */
	public Warp(String name, String owner, int raiting, byte perm, Location location) {
		this.name = name;
		this.owner = owner;
		this.raiting = raiting;
		this.perm = perm;
		this.location = location;
		WarpManager.WARPS.put(this.name, this);
	}

	public String getName() {
		return this.name;
	}

	public boolean setName(String name) {

		return true;
	}

	public String getOwner() {
		return this.owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public int getRaiting() {
		return this.raiting;
	}

	/**
	 * Adds the given amount, which may be negative.
	 */
	public void addRaiting(int raiting) {
		this.raiting += raiting;
	}

	public void setRaiting(int raiting) {
		this.raiting = raiting;
	}

	public byte getPerm() {
		return this.perm;
	}
	
	public void setPerm(byte perm) {
		this.perm = perm;
		
	}

	public Location getLocation() {
		return this.location;
	}
	
	public void setLocation(Location location) {
		this.location = location;
	}
	
	public void save() {
		File file = new File(Loader.instance().getDataFolder() + File.separator + "warps" + File.separator + this.name +".yml");
		YamlConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);
		
		fileConfig.set("owner", this.owner);
		fileConfig.set("raiting", this.raiting);
		fileConfig.set("perm", (int) this.perm);
		fileConfig.set("location", Util.locToString(this.location));
		try {
			fileConfig.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unregisters from WARPS and deletes warps/<name>.yml. It then writes an mwarps file with no
	 * moderator and an unbanned state, the same layout that createWarp uses. The returned MWarp
	 * registers itself in MWARPS and takes the current time as createTime, which reaches the file
	 * on its next save.
	 */
	public MWarp unset() {
		
		WarpManager.WARPS.remove(this.name);
        //file
    	File ff = new File(Loader.instance().getDataFolder() + File.separator + "warps" + File.separator + this.name +".yml");
    	ff.delete();
    	//file save
    	File f = new File(Loader.instance().getDataFolder() + File.separator + "mwarps" + File.separator + this.name +".yml");
        YamlConfiguration fC = YamlConfiguration.loadConfiguration(f);
        fC.set("owner", this.owner);
        fC.set("moder", "");
        fC.set("raiting", this.raiting);
        fC.set("perm", (int) this.perm);
        fC.set("location", Util.locToString(this.location));
        fC.set("banned", false);
        fC.set("banModer", "");
        fC.set("minToUnBan", 0);
        try {
          fC.save(f);
        } catch (IOException e) {
          e.printStackTrace();
        }
            //create
        return new MWarp(this.name, this.owner, "",this.raiting, this.perm,this.location);

}
}

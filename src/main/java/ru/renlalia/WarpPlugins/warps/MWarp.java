/*
 * Represents a warp awaiting moderation, stored as mwarps/<name>.yml under the plugin data folder
 * and kept by name in WarpManager.MWARPS. It is built either from that file or from values passed
 * in by WarpManager.createWarp or Warp.unset. A constructor that fills the fields also puts the
 * object into MWARPS, so building one registers it. save writes all fields and the MBan state back
 * to the file. setWarp turns it into a published Warp once a moderator is set, and remove drops it
 * from the registries and from disk.
 */
package ru.renlalia.WarpPlugins.warps;

import java.io.File;
import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;

import ru.renlalia.WarpPlugins.Loader;

public class MWarp {


    private String name;
    private String owner;
    private String moder;
    private int raiting;
    private byte perm;
    private Location location;
    private long createTime;
    private MBan ban;


    /**
     * A missing file loads as an empty configuration, so there is no owner key. In that case only
     * name is set, and the object is not put into MWARPS.
     */
    public MWarp(String name) {
        File file = new File(Loader.instance().getDataFolder() + File.separator + "mwarps" + File.separator + name +".yml");
        YamlConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);

        this.name = name;

        if (fileConfig.getString("owner") != null) {
            this.owner = fileConfig.getString("owner");
            this.moder = fileConfig.getString("moder");
            this.raiting = fileConfig.getInt("raiting");
            this.perm = (byte) fileConfig.getInt("perm");
            this.location = Util.stringToLoc(fileConfig.getString("location"));
            this.createTime = fileConfig.getLong("createTime");
            // The ban state comes from the banned, banModer and minToUnBan keys, which are the
            // ones save writes.
            this.ban = new MBan(this,fileConfig.getBoolean("banned"),fileConfig.getString("banModer"),fileConfig.getInt("minToUnBan"));
            WarpManager.MWARPS.put(this.name, this);
        }

    }

    /**
     * Registers in MWARPS immediately, replacing any entry with the same name, and starts unbanned
     * with an empty ban moderator; createTime is the time it is made.
     */
    public MWarp(String name, String owner, String moder,int raiting, byte perm, Location location) {
        this.name = name;
        this.owner = owner;
        this.moder = moder;
        this.raiting = raiting;
        this.perm = perm;
        this.location = location;
        this.ban = new MBan(this, false, "", 0);
        this.createTime = System.currentTimeMillis();
        WarpManager.MWARPS.put(this.name, this);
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
     * Adds exactly one, while Warp.addRaiting adds a given amount.
     */
    public void addRaiting() {
        this.raiting++;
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

    public String getModer() {
        return this.moder;
    }

    public void setModer(String moder) {
        this.moder = moder;

    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setLocation(Location location) {
        this.location = location;

    }

    public MBan getBan() {
        return this.ban;
    }
    
    /**
     * Does nothing until a non-empty moderator name is set. Otherwise it unregisters from MWARPS,
     * deletes the mwarps file, writes the data to warps/<name>.yml and builds a Warp, whose
     * constructor adds it to WARPS. The warp.yml index keeps listing name:moder until
     * WarpManager.finish rewrites it.
     */
    public void setWarp() {
        if (this.moder != null && !this.moder.isEmpty()) {
        	WarpManager.MWARPS.remove(this.name);
            //file
        	File file = new File(Loader.instance().getDataFolder() + File.separator + "mwarps" + File.separator + this.name +".yml");
        	file.delete();
        	//save
        	File f = new File(Loader.instance().getDataFolder() + File.separator + "warps" + File.separator + this.name +".yml");
	        // loadConfiguration keeps any keys that an existing warps file already holds; the set
	        // calls below overwrite only these six.
	        YamlConfiguration fC = YamlConfiguration.loadConfiguration(f);
	        fC.set("owner", this.owner);
	        fC.set("raiting", this.raiting);
	        fC.set("perm", (int) this.perm);
	        fC.set("location", Util.locToString(this.location));
	        fC.set("createTime", this.createTime);
	        fC.set("moder", this.moder);
	        try {
	          fC.save(f);
	        } catch (IOException e) {
	          e.printStackTrace();
	        }
	        //create
            new Warp(this.name, this.owner, this.raiting, this.perm, this.location);
        }
    }

    /**
     * Called for each pending warp by WarpManager.finish. An IOException is only printed, and the
     * object in memory stays as it is.
     */
    public void save() {
        File file = new File(Loader.instance().getDataFolder() + File.separator + "mwarps" + File.separator + this.name +".yml");
        YamlConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);

        fileConfig.set("owner", this.owner);
        fileConfig.set("moder", this.moder);
        fileConfig.set("raiting", this.raiting);
        fileConfig.set("perm", (int) this.perm);
        fileConfig.set("location", Util.locToString(this.location));
        fileConfig.set("createTime", this.createTime);
        fileConfig.set("banned", this.ban.isBanned());
        fileConfig.set("banModer", this.ban.getModerBan());
        fileConfig.set("minToUnBan", this.ban.getUnBanMin());
        try {
            fileConfig.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Drops the warp from MWARPS and its name:moder entry from the WarpManager.warps index, then
     * deletes its file; no Warp is created, unlike in setWarp.
     */
    public void remove() {
    	
    	WarpManager.MWARPS.remove(this.name);
    	WarpManager.warps.remove(this.name + ":moder");
    	
    	File file = new File(Loader.instance().getDataFolder() + File.separator + "mwarps" + File.separator + this.name +".yml");
    	file.delete();

    }
}

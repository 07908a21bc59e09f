/*
 * Answers two custom events and keeps warp data saved. For WarpsEvent it reports the caller's
 * moderator level and, on request, a gzip-compressed binary list of regular or moderation warps.
 * For JobEvent it checks a player's warp ownership and WorldGuard regions, creates warps, changes
 * ratings and runs moderator actions, answering through e.flag. Both handlers read the shared
 * static maps WarpManager.WARPS and MWARPS, and each branch that changes them then calls finish()
 * on the manager. Join, quit and kick also call finish().
 */
package ru.renlalia.WarpPlugins.listeners;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import ru.renlalia.WarpPlugins.Loader;
import ru.renlalia.WarpPlugins.Log;
import ru.renlalia.WarpPlugins.warps.MWarp;
import ru.renlalia.WarpPlugins.warps.Warp;
import ru.renlalia.WarpPlugins.warps.WarpManager;

import tco.tiny.Utils.JobEvent;
import tco.tiny.Utils.WarpsEvent;

public class WarpListener implements Listener{

	@EventHandler
	public void onWarp(WarpsEvent e) {
		// The reply goes back by setting the event's perm, flag and baos fields.
		switch(e.action){
			case getPerms:
				e.perm = getPerms(e.username);
				break;
			case getWarps:
				// The flag is 2 for the WARPS list and 3 for the MWARPS list below.
				e.flag = 2;
				e.perm = getPerms(e.username);
				// An empty map sends a payload whose count is -1 instead of 0.
				if(WarpManager.WARPS.size() > 0){
					e.baos = generateWarps(WarpManager.WARPS.values());
				}else{
					e.baos = generateClearWarps();
				}
			break;
			case getWarpsModer:
				e.flag = 3;
				e.perm = getPerms(e.username);
				if(WarpManager.MWARPS.size() > 0){
					e.baos = generateMWarps(WarpManager.MWARPS.values());		
				}else{
					e.baos = generateClearMWarps();
				}
			break;
			default:
			break;
		}
	}

	/**
	 * Returns 1 when the named player is online and holds warps.moder, otherwise 0, so an offline
	 * or unknown name gives 0.
	 */
	private byte getPerms(String username){
		Player p = Bukkit.getPlayer(username);
		byte request = 0;
		if(p != null){
			 if(p.hasPermission("warps.moder")){
					request = 1;
				}
		}
		return request;
	}
	
	/**
	 * The gzip stream holds a short count, then for each warp a UTF name, a UTF owner, an int
	 * rating and a byte perm. Closing da flushes the buffer and writes the gzip trailer, so data
	 * is complete only after close. An IOException leaves whatever had been written so far.
	 */
	private ByteArrayOutputStream generateWarps(Collection<Warp> warps){
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			DataOutputStream da = new DataOutputStream(
					new BufferedOutputStream(new GZIPOutputStream(data)));
			da.writeShort(warps.size());
			for(Warp w:warps){
				da.writeUTF(w.getName());
				da.writeUTF(w.getOwner());
				da.writeInt(w.getRaiting());
				da.writeByte(w.getPerm());				
			}			
			da.close();
		} catch (IOException e) {

		}
		return data;
	}
	
	/**
	 * Same gzip framing, holding only the short -1.
	 */
	private ByteArrayOutputStream generateClearWarps(){
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			DataOutputStream da = new DataOutputStream(
					new BufferedOutputStream(new GZIPOutputStream(data)));
			da.writeShort(-1);
			da.close();
		} catch (IOException e) {

		}
		return data;
	}

	/**
	 * Each moderation entry holds name, owner, moderator, rating and perm, then a banned boolean.
	 * Only when that boolean is true do the unban minutes and the banning moderator follow, and
	 * the create time as a long comes last. A reader must check the boolean to know whether those
	 * two fields are present.
	 */
	private ByteArrayOutputStream generateMWarps(Collection<MWarp> warps){
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			DataOutputStream da = new DataOutputStream(
					new BufferedOutputStream(new GZIPOutputStream(data)));
			da.writeShort(warps.size());
			for(MWarp w:warps){
				da.writeUTF(w.getName());
				da.writeUTF(w.getOwner());
				da.writeUTF(w.getModer());
				da.writeInt(w.getRaiting());
				da.writeByte(w.getPerm());
				da.writeBoolean(w.getBan().isBanned());
				if(w.getBan().isBanned()){
					da.writeInt(w.getBan().getUnBanMin());
					da.writeUTF(w.getBan().getModerBan());
				}
				da.writeLong(w.getCreateTime());
			}			
			da.close();
		} catch (IOException e) {

		}
		return data;
	}
	
	private ByteArrayOutputStream generateClearMWarps(){
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			DataOutputStream da = new DataOutputStream(
					new BufferedOutputStream(new GZIPOutputStream(data)));
			da.writeShort(-1);
			da.close();
		} catch (IOException e) {

		}
		return data;
	}

	/**
	 * Dispatches on the action and answers through e.flag. The early returns only end handling
	 * once the flag is set.
	 */
	@EventHandler
	public boolean onWarpJob(JobEvent e) {
		switch(e.action){
			case isWarpPlayer:		
				if(e.flag == 0){ // Проверяем на возможность зайти                                 
					Player pl = Bukkit.getPlayer(e.username);
					// 21 is the default answer. It is replaced, and handling returns, when the
					// player owns a warp in either map (19), when there is no global region at the
					// location (15) or when a region there is not theirs (26). Ops skip every
					// check and get 21.
					e.flag = 21;
					for(Map.Entry<String, MWarp> mwarp : WarpManager.MWARPS.entrySet()){
						if(mwarp.getValue().getOwner().equalsIgnoreCase(pl.getName()) && !pl.isOp()){
							e.flag = 19;
							return true;
						}
					}
					for(Map.Entry<String, Warp> warp : WarpManager.WARPS.entrySet()){
						if(warp.getValue().getOwner().equalsIgnoreCase(pl.getName()) && !pl.isOp()){
							e.flag = 19;
							return true;
						}
					}
					// set comes from the world's region manager and globalSet from the global
					// manager's entry for the same world, both queried at the player's location.
					ApplicableRegionSet set = Loader.getWG().getRegionManager(pl.getWorld()).getApplicableRegions(pl.getLocation());
					ApplicableRegionSet globalSet = Loader.getWG().getGlobalRegionManager().get(pl.getWorld()).getApplicableRegions(pl.getLocation());
					if(globalSet.size() == 0 && !pl.isOp()){
						e.flag = 15;
						return true; // Глобального региона нет, запрещаем проход
					}
					// One region the player does not own is enough to refuse, even if they own the
					// others.
					for(ProtectedRegion region : set){
						if(!region.isOwner(pl.getName()) && !pl.isOp()){
							e.flag = 26;
							return true; // Нета прав на регионе
						}
					}
				}else if(e.flag == 1){
					e.flag = 22;
				}else if(e.flag == 2){ // Проверяем на возможность создания варпа
					Player pl = Bukkit.getPlayer(e.username);
					// Names are compared ignoring case across both maps. A name taken in either
					// one answers 21 unless the player is op.
					for(Map.Entry<String, MWarp> mwarp : WarpManager.MWARPS.entrySet()){
						if(mwarp.getValue().getName().equalsIgnoreCase(e.warp) && !pl.isOp()){
							e.flag = 21;
							return true;
						}
					}
					for(Map.Entry<String, Warp> warp : WarpManager.WARPS.entrySet()){
						if(warp.getValue().getName().equalsIgnoreCase(e.warp) && !pl.isOp()){
							e.flag = 21;
							return true;
						}
					}
					// With the name free, the warp is created at the player's current location
					// with rating 0 and perm 0.
					e.flag = 25;
					Location w = pl.getLocation();
					WarpManager.createWarp(e.warp, pl.getName(), 0, (byte)0, w, true);
				}
			break;
			case upWarpsScore: {
				// Here e.username holds the warp key and e.flag the amount passed to addRaiting,
				// and the flag is then overwritten with the rating that results.
				Warp warp = WarpManager.WARPS.get(e.username);
				if(warp != null){
					warp.addRaiting(e.flag);
					e.flag = warp.getRaiting();
					Loader.warpManager().finish();
				}
			break;
			}
			case moderJobWarp:
				System.out.println("moderJobWarp: "+e.username+" : "+e.warp+" : "+e.flag);
				switch(e.flag){
					case 32: // Удаляем варп либо отмечаем проверенным
						// Both maps are looked up before either change is made. The log line is
						// written even when the requester lacks the moderator permission.
						MWarp warp1 = WarpManager.MWARPS.get(e.warp);
						Warp warp2 = WarpManager.WARPS.get(e.warp);
						if(warp2 != null){
							if(getPerms(e.username) >= 1){
								warp2.unset();
								Loader.warpManager().finish();		
							}
							Log.info("Warp "+e.warp+" check by "+e.username);
						}
						if(warp1 != null){
							if(getPerms(e.username) >= 1){
								warp1.remove();
								Loader.warpManager().finish();		
							}
							Log.info("Warp "+e.warp+" remove by "+e.username);
						}
					break;
					case 33: // Добавление варпа с системы
						MWarp warp = WarpManager.MWARPS.get(e.warp);
						if(warp != null){
							if(getPerms(e.username) >= 1){
								// Only a requester with moderator permission triggers setWarp and
								// the save.
								warp.setWarp();
								Loader.warpManager().finish();							
							}
							Log.info("Warp "+e.warp+" added by "+e.username);
						}
					break;
					case 34: // Назначаем модератора варпа
						MWarp warp3 = WarpManager.MWARPS.get(e.warp);
						Warp warp4 = WarpManager.WARPS.get(e.warp);
						if(warp4 != null){
							if(getPerms(e.username) >= 1){
								// unset returns the MWarp it produced, and the requester becomes
								// its moderator.
								MWarp mwarp = warp4.unset();
								mwarp.setModer(e.username);
								Loader.warpManager().finish();
							}
						}
						if(warp3 != null){
							// An existing MWarp only takes a moderator when its moderator name is
							// empty.
							if(getPerms(e.username) >= 1 && warp3.getModer().isEmpty()){
								warp3.setModer(e.username);
								Loader.warpManager().finish();		
							}
						}
					break;
					case 35:
						MWarp warp5 = WarpManager.MWARPS.get(e.warp);
						if(warp5 != null){
							if(getPerms(e.username) >= 1){
								// Resetting the moderator to an empty string lets the case 34
								// branch assign a moderator to this entry again.
								warp5.setModer("");
								Loader.warpManager().finish();
							}
						}
					break;
				}
			break;
			default:
			break;
		}
		return false;
	}
	
	@EventHandler()
	public static void onJoin(PlayerJoinEvent e){
		// The event's data is not used; each join, quit and kick just calls finish().
		Loader.warpManager().finish();
	}
	
	@EventHandler()
	public static void onQuit(PlayerQuitEvent e){
		Loader.warpManager().finish();
	}
	
	@EventHandler()
	public static void onKick(PlayerKickEvent e){
		Loader.warpManager().finish();
	}
}

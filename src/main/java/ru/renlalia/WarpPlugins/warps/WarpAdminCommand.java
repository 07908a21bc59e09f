/*
 * Handles the admin warp command for players with Warps.admin. With no arguments it lists the
 * subcommands. setwarp queues a new warp for moderation at the sender's position, setraiting sets
 * a published warp's rating and saves all warps, and setowner changes a published warp's owner in
 * memory.
 */
package ru.renlalia.WarpPlugins.warps;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.renlalia.WarpPlugins.Loader;

public class WarpAdminCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Команда доступна только игрокам.");
			return true;
		}
		
		Player user = (Player)sender;
		if (sender.hasPermission("Warps.admin")){
			if (args.length == 0){
				sender.sendMessage(new String[]{"§d[System] §2/warpadmin setwarp [название] [владелец] - поставить варп.","§d[System] §2/warpadmin setraiting [название] [рейтинг(1000001 это уже 99999+)]", "§d[System] §2/warpadmin setowner [название] [новый овнер]"});
				return true;
			}
			if (args.length > 0){
				if (args[0].equalsIgnoreCase("setwarp")){
					if (args.length != 3){sender.sendMessage("§d[System] §2Используйте /warpadmin setwarp [название] [владелец]");
					return true;
					}
					// A name already waiting in moderation is turned away by createWarp, which
					// then returns false.
					Warp warp = WarpManager.WARPS.get(args[1]);
					if (warp != null){sender.sendMessage("§d[System] §2Такого Варпа уже существует.");return true;}
					Location w = user.getLocation();
					// Always queued for moderation with rating 0 and perm 0. createWarp also
					// returns false for a name that resolves outside its folder, and that case
					// gets the same message.
					if (!WarpManager.createWarp(args[1],args[2],0,(byte)0,w,true)){sender.sendMessage("§d[System] §2Такого Варпа уже существует.");return true;}
					sender.sendMessage("§d[System] §2Варп поставлен на модерацию.");
					return true;
					
				}
				if (args[0].equalsIgnoreCase("setraiting") && args.length == 3){
					
					Warp warp = WarpManager.WARPS.get(args[1]);
					if (warp == null) {
						sender.sendMessage("§d[System] §2Такого Варпа не существует.");
						return true;
					}
					
					// A non-numeric rating gets the usage, as a malformed setraiting does.
					try {
						warp.setRaiting(Integer.valueOf(args[2]));
					} catch (NumberFormatException e) {
						return false;
					}
					// finish rewrites every warp file and the warp.yml index, so the new rating is
					// on disk at once.
					WarpManager.finish();
					Loader.instance().reloadConfig();
				// args[2] is parsed again here; this parse cannot fail, because the same one
				// succeeded above.
				sender.sendMessage("§d[System] §2Добавленно §2Варпу "+ args[1] +" "+ Integer.valueOf(args[2]) + " §2рейтинга.");
					return true;
				}
				if (args[0].equalsIgnoreCase("setowner") && args.length == 3){
					
					Warp warp = WarpManager.WARPS.get(args[1]);
					if (warp == null) {
						sender.sendMessage("§d[System] §2Такого Варпа не существует.");
						return true;
					}
					
					// Changes only the in-memory owner; it reaches disk the next time
					// WarpManager.finish runs.
					warp.setOwner(args[2]);
					sender.sendMessage("§d[System] §2Владелец варпа успешно установлен.");
					return true;
				}
			}
		}
		// Reached without Warps.admin, or for setraiting or setowner with the wrong argument
		// count; returning false makes Bukkit send the command's usage.
		return false;
	}
	
}

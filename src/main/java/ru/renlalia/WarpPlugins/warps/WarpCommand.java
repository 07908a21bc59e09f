/*
 * Teleports a player to a warp by name. Published warps in WARPS are checked first and are open to
 * everyone. Holders of Warps.moder can also reach warps still waiting in MWARPS, while other
 * players only get a message about that warp's moderation status.
 */
package ru.renlalia.WarpPlugins.warps;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WarpCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Команда доступна только игрокам.");
			return true;
		}
		
		Player user = (Player)sender;
		
		// Takes exactly one argument, the warp name, which is matched case-sensitively as a map
		// key.
		if (args.length != 1) {
			sender.sendMessage("§d[System] §2Используйте /warp [название]");
			return true;
		}	
	
		if (sender.hasPermission("Warps.moder")) {
			Warp warp = WarpManager.WARPS.get(args[0]);
			MWarp mwarp = WarpManager.MWARPS.get(args[0]);
			if (warp != null) {
				user.teleport(warp.getLocation());
				sender.sendMessage("§d[System] §2Вы перемещены на варп " + args[0]);
				return true;
			}
			if (mwarp != null){
				user.teleport(mwarp.getLocation());
				sender.sendMessage("§d[System] §2Вы перемещены на варп " + args[0]);
				return true;
			}
			sender.sendMessage("§d[System] §2Такого варпа не существует наберите /warp");
			return true;		
		} else {
			Warp warp = WarpManager.WARPS.get(args[0]);
			MWarp mwarp = WarpManager.MWARPS.get(args[0]);
			if (warp != null) {
				user.teleport(warp.getLocation());
				sender.sendMessage("§d[System] §2Вы перемещены на варп " + args[0]);
				return true;
			} else 	if (mwarp != null) {
				// When the sender is the warp's moderator (ignoring case), the reply names the
				// moderator; anyone else is told the warp is queued and who owns it.
				if (mwarp.getModer().equalsIgnoreCase(sender.getName())){
					sender.sendMessage("§d[System] §2Варп " + args[0] + " §2находиться на проверки у модератора " + mwarp.getModer());
					return true;
				}
				sender.sendMessage("§d[System] §2Варп " + args[0] + " §2находиться в очереди на модерацию с овнером "+ mwarp.getOwner());
				return true;
			}	
			sender.sendMessage("§d[System] §2Такого варпа не существует наберите /warp");
			return true;
		}
		
		
		
	}

	 
	
}

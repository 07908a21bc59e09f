// Stand-in for the client mod's WarpsEvent: the server side asks for a player's permission and
// for the lists of warps, which the handler leaves in perm, flag and baos.
package tco.tiny.Utils;

import java.io.ByteArrayOutputStream;

import org.bukkit.event.Event;

public class WarpsEvent extends Event {

	public enum Action {
		getPerms, getWarps, getWarpsModer
	}

	public Action action;
	public String username;
	public byte perm;
	public int flag;
	public ByteArrayOutputStream baos;

	public WarpsEvent(Action action, String username) {
		this.action = action;
		this.username = username;
	}
}

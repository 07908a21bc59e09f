// Stand-in for the client mod's JobEvent: a job on a warp, answered through flag.
package tco.tiny.Utils;

import org.bukkit.event.Event;

public class JobEvent extends Event {

	public enum Action {
		isWarpPlayer, upWarpsScore, moderJobWarp
	}

	public Action action;
	public String username;
	public String warp;
	public int flag;

	public JobEvent(Action action, String username, int flag, String warp) {
		this.action = action;
		this.username = username;
		this.flag = flag;
		this.warp = warp;
	}
}

// Stand-in for Bukkit's Player: a name, a place, op or a set of permissions (case-insensitive);
// what the player is sent and where the player is teleported are printed.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final String name;
	private final boolean op;
	private final Set<String> permissions = new HashSet<>();
	private final PrintStream out;
	private Location location;

	public Player(String name, Location location, boolean op, Collection<String> permissions, PrintStream out) {
		this.name = name;
		this.location = location;
		this.op = op;
		this.out = out;
		permissions.forEach(p -> this.permissions.add(p.toLowerCase()));
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void sendMessage(String message) {
		this.out.println("[" + this.name + "] " + message);
	}

	@Override
	public boolean hasPermission(String permission) {
		return this.op || this.permissions.contains(permission.toLowerCase());
	}

	public boolean isOp() {
		return this.op;
	}

	public Location getLocation() {
		return this.location;
	}

	public World getWorld() {
		return this.location.getWorld();
	}

	public boolean teleport(Location location) {
		// Always true here; Bukkit's teleport can fail and return false.
		this.location = location;
		this.out.println("[" + this.name + "] teleported to " + location);
		return true;
	}
}

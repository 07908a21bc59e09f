// Stand-in for Bukkit's Location: a place in a world, with the direction one looks in.
package org.bukkit;

import java.math.BigDecimal;

public class Location {

	private final World world;
	private final double x, y, z;
	private final float yaw, pitch;

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() {
		return this.world;
	}

	public double getX() {
		return this.x;
	}

	public double getY() {
		return this.y;
	}

	public double getZ() {
		return this.z;
	}

	public float getYaw() {
		return this.yaw;
	}

	public float getPitch() {
		return this.pitch;
	}

	/**
	 * Prints as world 1.5 64 -2.25, while Bukkit's prints Location{world=...,x=...} with pitch and
	 * yaw.
	 */
	@Override
	public String toString() {
		return this.world.getName() + " " + num(this.x) + " " + num(this.y) + " " + num(this.z);
	}

	private static String num(double d) {
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}
}

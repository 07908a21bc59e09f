// Stand-in for Bukkit's PlayerJoinEvent, fired by the stand-in server.
package org.bukkit.event.player;

import org.bukkit.event.Event;

/**
 * Carries no player, unlike Bukkit's PlayerJoinEvent.
 */
public class PlayerJoinEvent extends Event {
}

// Stand-in for Bukkit's PlayerQuitEvent, fired by the stand-in server.
package org.bukkit.event.player;

import org.bukkit.event.Event;

/**
 * Carries no player, unlike Bukkit's PlayerQuitEvent.
 */
public class PlayerQuitEvent extends Event {
}

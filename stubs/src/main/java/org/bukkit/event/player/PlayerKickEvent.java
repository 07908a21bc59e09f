// Stand-in for Bukkit's PlayerKickEvent, fired by the stand-in server.
package org.bukkit.event.player;

import org.bukkit.event.Event;

/**
 * Carries no player, unlike Bukkit's PlayerKickEvent.
 */
public class PlayerKickEvent extends Event {
}

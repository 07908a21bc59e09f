/*
 * Logs info messages through the plugin logger with a fixed prefix.
 */
package ru.renlalia.WarpPlugins;

public class Log {

	   public static void info(String msg){
	        Loader.instance().getLogger().info("> [Warps] " + msg);
	   }
	
}

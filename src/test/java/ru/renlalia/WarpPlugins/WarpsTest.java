/*
 * Drives the Warps plugin end to end. Each test writes the warp files into a fresh plugins/Warps
 * folder and builds a StandInServer, whose constructor enables the plugin. Tests then act in one
 * of two ways: run types lines as players or the console would and returns everything printed,
 * while warps and job fire WarpsEvent and JobEvent at the plugin manager and read back the fields
 * the plugin fills in. Results are checked in the printed text, in WarpManager's static WARPS and
 * MWARPS maps, and in the yml files reread from disk. Bukkit keeps the server in a static field,
 * so every later Bukkit call goes to the most recently built StandInServer.
 */
package ru.renlalia.WarpPlugins;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.renlalia.WarpPlugins.warps.WarpManager;
import stubs.StandInServer;
import tco.tiny.Utils.JobEvent;
import tco.tiny.Utils.WarpsEvent;

/** Starts the stand-in server on a data folder with a published warp a and moderation warps b (banned) and c. */
class WarpsTest {

	/**
	 * JUnit gives each test a new empty directory, so files written by one test never reach
	 * another.
	 */
	@TempDir
	File dir;
	/**
	 * Collects all server output (chat lines as [name] text, teleports, log records and stack
	 * traces), and run clears it before each batch.
	 */
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	StandInServer server;

	@BeforeEach
	void start() throws Exception {
		// Each entry is name:kind; below, a warp listed as warp keeps its file under warps/ and
		// one listed as moder under mwarps/, and moving a warp changes both the entry and the
		// folder.
		write("warp.yml", "warps:\n- a:warp\n- b:moder\n- c:moder\n");
		write("warps/a.yml", "owner: Alice\nraiting: 3\nperm: 1\nlocation: world;1.5;64.0;-2.25;90.0;10.5\n");
		write("mwarps/b.yml", "owner: Bob\nmoder: Carl\nraiting: 2\nperm: 0\nlocation: world;0.0;64.0;0.0;0.0;0.0\n"
				+ "banned: true\nbanModer: Mod\nminToUnBan: 30\ncreateTime: 42\n");
		// c has an empty moderator and no raiting, perm or createTime, which the getWarpsModer
		// check reads back as 0, 0 and 0.
		write("mwarps/c.yml", "owner: Bob\nmoder: ''\nlocation: world;5.0;64.0;5.0;0.0;0.0\n");
		restart();
	}

	void restart() throws Exception {
		// Autoflush and UTF-8 keep the § codes and Cyrillic replies intact in out; calling this
		// again after stop reloads the plugin from the same files.
		server = new StandInServer(dir, getClass().getClassLoader(), new PrintStream(out, true, UTF_8));
	}

	void write(String path, String text) throws IOException {
		data(path).getParentFile().mkdirs();
		Files.writeString(data(path).toPath(), text);
	}

	File data(String path) {
		return new File(dir, "plugins/Warps/" + path);
	}

	YamlConfiguration yml(String path) {
		return YamlConfiguration.loadConfiguration(data(path));
	}

	/**
	 * Output of earlier calls is dropped first; handle prints an exception instead of throwing, so
	 * a failing line shows up as a stack trace in the returned text.
	 */
	String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return out.toString(UTF_8);
	}

	/**
	 * Bypasses handle's printing; the plugin answers by filling perm, flag or baos on the event.
	 */
	WarpsEvent warps(String user, WarpsEvent.Action action) {
		WarpsEvent e = new WarpsEvent(action, user);
		Bukkit.getPluginManager().callEvent(e);
		return e;
	}

	int job(String user, JobEvent.Action action, int flag, String warp) {
		JobEvent e = new JobEvent(action, user, flag, warp);
		Bukkit.getPluginManager().callEvent(e);
		return e.flag;
	}

	/**
	 * baos holds a GZIP stream of DataOutput values, read back field by field in the order the
	 * plugin writes them; read() giving -1 proves nothing follows.
	 */
	DataInputStream read(WarpsEvent e) throws IOException {
		return new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(e.baos.toByteArray())));
	}

	@Test
	void enableLoadsWarpsAndDisableWritesThemBack() throws Exception {
		Location a = WarpManager.WARPS.get("a").getLocation();
		// stringToLoc splits the stored line at ';', so 90.0 and 10.5 come back as the float yaw
		// and pitch.
		assertEquals(List.of("world", 1.5, 64.0, -2.25, 90f, 10.5f), List.of(a.getWorld().getName(), a.getX(), a.getY(), a.getZ(), a.getYaw(), a.getPitch()));
		assertEquals(Set.of("b", "c"), WarpManager.MWARPS.keySet());
		// Removing the list first lets the next check prove that stop, through onDisable, wrote
		// warp.yml anew; Set.copyOf ignores the order of the entries.
		data("warp.yml").delete();
		server.stop();
		assertEquals(Set.of("a:warp", "b:moder", "c:moder"), Set.copyOf(yml("warp.yml").getStringList("warps")));
		assertEquals("world;1.5;64.0;-2.25;90.0;10.5", yml("warps/a.yml").getString("location"));
		assertEquals(42, yml("mwarps/b.yml").getLong("createTime"));
	}

	@Test
	void warpTeleportsOrTellsWhy() {
		// Players join at world 0 64 0, and Location's toString trims trailing zeros, so 64.0
		// prints as 64.
		assertEquals("[Joe] teleported to world 1.5 64 -2.25\n[Joe] §d[System] §2Вы перемещены на варп a\n", run("join Joe", "Joe /warp a"));
		// warps.moder lets Mod reach c although c is still under moderation.
		assertTrue(run("join Mod warps.moder", "Mod /warp c").startsWith("[Mod] teleported to world 5 64 5"));
		// Carl is b's moderator, so he is told who checks it; Joe, next, is told the owner
		// instead.
		assertTrue(run("join Carl", "Carl /warp b").contains("на проверки у модератора Carl"));
		assertTrue(run("Joe /warp b").contains("в очереди на модерацию с овнером Bob"));
		assertTrue(run("Joe /warp zz").contains("Такого варпа не существует"));
		assertTrue(run("Joe /warp a b").contains("Используйте /warp [название]"));
		// With no player name before the slash, the line runs as the console, which the command
		// turns away.
		assertTrue(run("/warp a").contains("[CONSOLE] §cКоманда доступна только игрокам."));
	}

	@Test
	void warpadminSetsWarpsRatingAndOwner() {
		// The admin stands at 10 70 -5 with yaw and pitch 0, which is the place setwarp records.
		run("join Admin warps.admin", "tp Admin 10 70 -5");
		assertEquals(3, run("Admin /warpadmin").lines().count());
		assertTrue(run("Admin /warpadmin setwarp spawn Ann").contains("Варп поставлен на модерацию"));
		assertEquals("Ann", WarpManager.MWARPS.get("spawn").getOwner());
		assertEquals("world;10.0;70.0;-5.0;0.0;0.0", yml("mwarps/spawn.yml").getString("location"));
		// spawn clashes with a moderation warp and a with a published one; ../x gets the same
		// refusal, and the next check shows no x.yml was written outside the warp folders.
		for (String taken : new String[] {"spawn", "a", "../x"}) {
			assertTrue(run("Admin /warpadmin setwarp " + taken + " Ann").contains("Такого Варпа уже существует"), taken);
		}
		assertFalse(new File(dir, "plugins/Warps/x.yml").exists());
		assertTrue(run("Admin /warpadmin setraiting a 7").contains("Варпу a 7"));
		assertEquals(7, yml("warps/a.yml").getInt("raiting"));
		assertTrue(run("Admin /warpadmin setraiting a x").contains("Используйте /warpadmin"));
		assertTrue(run("Admin /warpadmin setowner a Zed").contains("Владелец варпа успешно установлен"));
		assertEquals("Zed", WarpManager.WARPS.get("a").getOwner());
		assertTrue(run("Admin /warpadmin setraiting zz 7").contains("Такого Варпа не существует"));
		// Without warps.admin the whole reply is the single usage line.
		assertEquals("[Joe] §d[System] §2Используйте /warpadmin setwarp|setraiting|setowner [название] [значение]\n",
				run("join Joe", "Joe /warpadmin setwarp x Joe"));
	}

	@Test
	void createTimeIsSetAndSurvivesARestart() throws Exception {
		run("join Admin op", "Admin /warpadmin setwarp spawn Admin");
		long made = WarpManager.MWARPS.get("spawn").getCreateTime();
		// createTime is stamped when the warp is made, and stop and restart must read back the
		// same value from disk.
		assertTrue(made > 0);
		server.stop();
		restart();
		assertEquals(made, WarpManager.MWARPS.get("spawn").getCreateTime());
	}

	@Test
	void warpsEventGivesPermsAndLists() throws Exception {
		run("join Joe", "join Mod warps.moder");
		assertEquals(0, warps("Joe", WarpsEvent.Action.getPerms).perm);
		assertEquals(1, warps("Mod", WarpsEvent.Action.getPerms).perm);

		WarpsEvent e = warps("Mod", WarpsEvent.Action.getWarps);
		DataInputStream in = read(e);
		// getWarps sets flag 2, repeats the caller's perm, then writes a short count of 1, since
		// only a is published.
		assertEquals(List.of(2, 1, 1), List.of(e.flag, (int) e.perm, (int) in.readShort()));
		assertEquals(List.of("a", "Alice", 3, (byte) 1), List.of(in.readUTF(), in.readUTF(), in.readInt(), in.readByte()));
		assertEquals(-1, in.read());

		e = warps("Joe", WarpsEvent.Action.getWarpsModer);
		in = read(e);
		// getWarpsModer sets flag 3 and counts both moderation warps, b and c, even for Joe, who
		// has no moder permission.
		assertEquals(List.of(3, 2), List.of(e.flag, (int) in.readShort()));
		StringBuilder got = new StringBuilder();
		// Each record holds name, owner, moderator, rating, perm and a banned flag, followed by
		// minutes and ban moderator only when the flag is true, then createTime; the record order
		// is not fixed, so records are compared as text.
		for (int i = 0; i < 2; i++) {
			got.append(List.of(in.readUTF(), in.readUTF(), in.readUTF(), in.readInt(), in.readByte()));
			if (in.readBoolean()) {
				got.append(" banned " + in.readInt() + " by " + in.readUTF());
			}
			got.append(" at " + in.readLong() + ";");
		}
		assertEquals(-1, in.read());
		String list = got.toString();
		assertTrue(list.contains("[b, Bob, Carl, 2, 0] banned 30 by Mod at 42;"), list);
		assertTrue(list.contains("[c, Bob, , 0, 0] at 0;"), list);

		// This server, on a folder with no warp files, takes over Bukkit's static server, and both
		// lists then start with the short -1 instead of a count.
		new StandInServer(new File(dir, "empty"), getClass().getClassLoader(), new PrintStream(out, true, UTF_8));
		assertEquals(-1, read(warps("Joe", WarpsEvent.Action.getWarps)).readShort());
		assertEquals(-1, read(warps("Joe", WarpsEvent.Action.getWarpsModer)).readShort());
	}

	@Test
	void isWarpPlayerChecksOwnershipAndRegions() {
		JobEvent.Action is = JobEvent.Action.isWarpPlayer;
		run("join Alice", "join Bob", "join Joe", "join Admin op");
		// Traced codes: an owner of any warp, published or not, gets 19 and Joe with none gets 15;
		// once r1 covers the spawn point 0 64 0, Joe gets 26 and the op Admin gets 21.
		assertEquals(19, job("Alice", is, 0, null));
		assertEquals(19, job("Bob", is, 0, null));
		assertEquals(15, job("Joe", is, 0, null));
		run("region r1 -10 0 -10 10 255 10 Other", "region r2 100 0 100 110 255 110 joe");
		assertEquals(26, job("Joe", is, 0, null));
		assertEquals(21, job("Admin", is, 0, null));
		// The region box floors 109.9 to 109, inside r2's 100 to 110, and r2's owner joe matches
		// Joe whatever the case.
		run("tp Joe 105.5 64 109.9");
		assertEquals(21, job("Joe", is, 0, null));
		assertEquals(22, job("Joe", is, 1, null));
		// With flag 2, A and c give 21, while home, which no warp uses, gives 25 and creates a
		// moderation warp owned by Joe where he stands.
		assertEquals(21, job("Joe", is, 2, "A"));
		assertEquals(21, job("Joe", is, 2, "c"));
		assertEquals(25, job("Joe", is, 2, "home"));
		assertEquals("Joe", WarpManager.MWARPS.get("home").getOwner());
		assertEquals("world;105.5;64.0;109.9;0.0;0.0", yml("mwarps/home.yml").getString("location"));
	}

	@Test
	void upWarpsScoreAddsAndSaves() {
		// The flag 5 is added to a's rating of 3; the event returns the total, 8, and the total is
		// saved.
		assertEquals(8, job("a", JobEvent.Action.upWarpsScore, 5, null));
		assertEquals(8, yml("warps/a.yml").getInt("raiting"));
	}

	@Test
	void moderJobWarpMovesWarpsBetweenModerationAndPublished() {
		JobEvent.Action moder = JobEvent.Action.moderJobWarp;
		run("join Mod warps.moder", "join Joe");
		// Joe lacks warps.moder, so none of steps 34, 33 or 32 changes c or a.
		for (int step : new int[] {34, 33, 32}) {
			job("Joe", moder, step, "c");
			job("Joe", moder, step, "a");
		}
		assertEquals("", WarpManager.MWARPS.get("c").getModer());
		assertTrue(WarpManager.WARPS.containsKey("a"));

		// With Mod, 33 on c while c has no moderator leaves it unpublished, and 34 on b keeps Carl
		// as b's moderator.
		job("Mod", moder, 33, "c");
		assertFalse(WarpManager.WARPS.containsKey("c"));
		job("Mod", moder, 34, "c");
		job("Mod", moder, 34, "b");
		assertEquals("Carl", WarpManager.MWARPS.get("b").getModer());
		// 35 undoes the preceding 34, setting c's moderator back to an empty string on disk.
		job("Mod", moder, 35, "c");
		assertEquals("", yml("mwarps/c.yml").getString("moder"));
		// 34 then 33 publishes c with Mod as moderator: its entry becomes c:warp, its file moves
		// to warps/ and mwarps/c.yml is removed.
		job("Mod", moder, 34, "c");
		job("Mod", moder, 33, "c");
		assertEquals("Mod", yml("warps/c.yml").getString("moder"));
		assertEquals(List.of("a:warp", "c:warp"), yml("warp.yml").getStringList("warps").stream().filter(w -> w.endsWith("warp")).sorted().toList());
		assertFalse(data("mwarps/c.yml").exists());

		job("Mod", moder, 34, "a");
		assertEquals("Mod", yml("mwarps/a.yml").getString("moder"));
		assertFalse(data("warps/a.yml").exists());
		// 32 on the published c returns it to moderation with no moderator, and 32 again removes
		// it from the map and from disk.
		job("Mod", moder, 32, "c");
		assertEquals("", WarpManager.MWARPS.get("c").getModer());
		job("Mod", moder, 32, "c");
		assertFalse(WarpManager.MWARPS.containsKey("c") || data("mwarps/c.yml").exists());
		assertEquals(List.of("a:moder", "b:moder"), yml("warp.yml").getStringList("warps").stream().sorted().toList());
	}

	@Test
	void joinQuitAndKickWriteTheListAndBanWarpWritesTheBan() {
		// Each of join, quit and kick must rewrite all three list entries after the file is
		// deleted.
		for (String line : new String[] {"join Joe", "quit Joe", "join Kim", "kick Kim"}) {
			data("warp.yml").delete();
			run(line);
			assertEquals(3, yml("warp.yml").getStringList("warps").size(), line);
		}
		// getString turns a number into text too, so this passes whether minToUnBan is saved as
		// the number or the string 15.
		WarpManager.banWarp("a", "15", true, "Mod");
		assertEquals(List.of("Mod", "15"), List.of(yml("warps/a.yml").getString("banModer"), yml("warps/a.yml").getString("minToUnBan")));
	}
}

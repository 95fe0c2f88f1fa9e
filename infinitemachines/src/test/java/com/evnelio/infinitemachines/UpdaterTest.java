/*
 * Exercises the updater through the plug-in, which runs as version 1.0. Release files are written
 * into the folder served by the local file API. The tests check three outcomes. A newer release is
 * announced in the log and to players with the version permission. With DownloadUpdate enabled,
 * the release is saved to plugins/update. An equal version, a failing listing request or a
 * download cut short leaves nothing behind and tells no one.
 */
package com.evnelio.infinitemachines;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.evnelio.infinitemachines.util.Updater;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

class UpdaterTest extends ServerTestBase {
	private void release(String name, String bytes) throws Exception {
		Files.write(dir.resolve("releases").resolve(name), bytes.getBytes(StandardCharsets.UTF_8));
	}

	private File downloaded() {
		// The updater names the download after the file the plug-in was loaded from; here that is
		// the classes folder.
		return new File(server.getPluginsFolder(), "update/classes");
	}

	@Test
	void newerReleaseIsAnnouncedToPlayersWithPermission() throws Exception {
		server(false, false);
		release("InfiniteMachines v0.9.jar", "old");
		// v1.10 must beat 1.0 by number: 1 equals 1, then 10 > 0.
		release("InfiniteMachines v1.10.jar", "new");
		start();
		assertTrue(server.getLog().contains("[WARNING] [InfiniteMachines] There is an update available for Infinite Machines."));
		Player admin = server.join("Admin", "infinitemachines.version");
		assertEquals(4, admin.getMessages().size());
		assertEquals(ChatColor.GOLD + "* " + ChatColor.GRAY + "Version: " + ChatColor.GOLD + "InfiniteMachines v1.10", admin.getMessages().get(1));
		assertTrue(server.join("Steve").getMessages().isEmpty());
		// DownloadUpdate defaults to false, so the release is only announced.
		assertFalse(downloaded().exists());
	}

	@Test
	void downloadUpdateFetchesTheFileAndTellsPlayersItWasUpdated() throws Exception {
		server(false, false);
		writeDataFile("config.yml", "DownloadUpdate: true\n");
		release("InfiniteMachines v1.2.1.jar", "new jar");
		start();
		assertEquals("new jar", new String(Files.readAllBytes(downloaded().toPath()), StandardCharsets.UTF_8));
		assertTrue(server.getLog().contains("[WARNING] [InfiniteMachines] Successfully downloaded an update for Infinite Machines!"));
		Player admin = server.join("Admin", "infinitemachines.version");
		assertEquals(2, admin.getMessages().size());
		assertEquals(ChatColor.GOLD + "* " + ChatColor.GRAY + "Infinite Machines was automatically updated to " + ChatColor.GOLD + "InfiniteMachines v1.2.1", admin.getMessages().get(0));
	}

	@Test
	void noUpdateWhenTheLatestIsNotNewerOrTheRequestFails() throws Exception {
		server(false, false);
		writeDataFile("config.yml", "DownloadUpdate: true\n");
		// v1.0 equals the running version, so nothing is downloaded or announced.
		release("InfiniteMachines v1.0.jar", "same");
		start();
		assertFalse(downloaded().exists());
		assertTrue(server.join("Admin", "infinitemachines.version").getMessages().isEmpty());
		stop();

		server(false, false);
		// The extra path makes the listing request fail, which turns into FAILED and a warning.
		System.setProperty(Updater.HOST_PROPERTY, fileApi.getHost() + "/missing");
		start();
		assertTrue(server.getLog().stream().anyMatch(line -> line.startsWith("[WARNING] [InfiniteMachines] The update check failed")));
		assertTrue(server.join("Admin", "infinitemachines.version").getMessages().isEmpty());
		stop();

		server(false, false);
		writeDataFile("config.yml", "DownloadUpdate: true\n");
		// Port 0 lets the system choose a free port, which is read back to build the host.
		HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String host = "http://127.0.0.1:" + cut.getAddress().getPort();
		cut.createContext("/servermods/files", exchange -> send(exchange, "[{\"name\": \"InfiniteMachines v2.0\", \"downloadUrl\": \"" + host + "/jar\"}]", 0));
		// The response announces 100 bytes but sends only the 10 of "half a jar".
		cut.createContext("/jar", exchange -> send(exchange, "half a jar", 100));
		cut.start();
		System.setProperty(Updater.HOST_PROPERTY, host);
		start();
		cut.stop(0);
		// The update folder was created but is empty: the part file was deleted and nothing was
		// moved in.
		assertEquals(0, downloaded().getParentFile().list().length);
		assertTrue(server.getLog().stream().anyMatch(line -> line.startsWith("[WARNING] [InfiniteMachines] The update check failed")));
		assertTrue(server.join("Admin", "infinitemachines.version").getMessages().isEmpty());
	}

	/** Answers with the text, announcing the given length (0: the text's own), and closes the connection. */
	private static void send(HttpExchange exchange, String text, int length) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, length == 0 ? body.length : length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}

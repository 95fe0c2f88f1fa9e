// Stand-in for the BukkitDev file API (/servermods/files): an HTTP server on 127.0.0.1 that lists the files of a releases folder, oldest first, and serves their bytes.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class FileApiServer {
	private final File releases;
	private final HttpServer http;

	public FileApiServer(File releases) throws IOException {
		this.releases = releases;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/servermods/files", this::list);
		http.createContext("/files/", this::download);
		http.start();
	}

	/** The address to give the plug-in's updater in place of the real host. */
	public String getHost() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * Each entry holds only name and downloadUrl, and any projectIds query is ignored; the real
	 * API lists only the asked-for project's files and also gives fields such as releaseType and
	 * gameVersion.
	 */
	private void list(HttpExchange exchange) throws IOException {
		File[] files = releases.listFiles(File::isFile);
		files = files == null ? new File[0] : files;
		Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
		JsonArray array = new JsonArray();
		for (File file : files) {
			JsonObject entry = new JsonObject();
			String name = file.getName();
			entry.addProperty("name", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
			entry.addProperty("downloadUrl", getHost() + "/files/" + URLEncoder.encode(name, "UTF-8"));
			array.add(entry);
		}
		reply(exchange, 200, array.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void download(HttpExchange exchange) throws IOException {
		String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/files/".length()), "UTF-8");
		File file = new File(releases, name);
		if (!file.isFile()) {
			reply(exchange, 404, new byte[0]);
		} else {
			reply(exchange, 200, Files.readAllBytes(file.toPath()));
		}
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

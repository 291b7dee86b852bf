// Stand-in for the maker's server (catalog, resource list, key/values, splash, video list, open-with
// data), which cannot be had: serves the files of a data folder over HTTP on 127.0.0.1. The app's
// bug://host:port URLs reach it through AppConfig.serverUrl (system property obdevo.server).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class MakerServer {
	private final HttpServer server;

	/**
	 * A GET of /a/b.action?k=v answers data/a/b.action/k=v.json when that file exists, else
	 * data/a/b.action.json, else the file data/a/b.action itself; 404 otherwise.
	 */
	public MakerServer(final File dataDir, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> answer(exchange, dataDir));
	}

	public String start() {
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange, File dataDir) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		File file = null;
		for (File candidate : new File[] {
				query == null ? null : new File(dataDir, path + "/" + query.replace('/', '_') + ".json"),
				new File(dataDir, path + ".json"), new File(dataDir, path) }) {
			if (candidate != null && candidate.isFile()
					&& candidate.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
				file = candidate;
				break;
			}
		}
		byte[] body = file == null ? "not found".getBytes() : Files.readAllBytes(file.toPath());
		String name = file == null ? "" : file.getName();
		exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json; charset=utf-8"
				: name.endsWith(".png") ? "image/png" : "application/octet-stream");
		exchange.sendResponseHeaders(file == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8099;
		MakerServer server = new MakerServer(new File(args.length > 0 ? args[0] : "stubs/server/data"), port);
		System.out.println(server.start());
	}
}

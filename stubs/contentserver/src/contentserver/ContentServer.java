// Stand-in for the app's content server (api.drawing.example, api.drawing-app.example): serves the files of
// a folder by the request's path, whatever the host, so tests can point the JVM's HTTP proxy at it.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {
	private final HttpServer server;
	private final File root;

	private ContentServer(File folder) throws IOException {
		root = folder.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** Starts serving folder on a free port of 127.0.0.1. */
	public static ContentServer start(File folder) throws IOException {
		return new ContentServer(folder);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Sends the JVM's plain-HTTP connections (any host) through this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	/** Stops the server and clears the proxy properties. */
	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** 200 with the file named by the request's path, or 404 if it is missing or outside the folder. */
	private void serve(HttpExchange exchange) throws IOException {
		File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
		if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			String name = file.getName();
			exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json"
					: name.endsWith(".png") ? "image/png" : name.endsWith(".zip") ? "application/zip"
					: "application/octet-stream");
			byte[] data = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, data.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data);
			}
		}
		exchange.close();
	}
}

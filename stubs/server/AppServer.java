package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's server (the address in the app's string server_url, localhost:8018): a
 * small HTTP server on this machine that serves the files of a folder, by default
 * stubs/server/files. status.txt holds the update status (0 nothing, 1 offer an update, 2 force
 * it), packs.txt the online sticker packs (a pack a line: its name, then its pictures) and
 * packs/<pack>/ each pack's pictures. Started by the start command and the tests, never by the app.
 */
public class AppServer {
    public static final int PORT = 8018;
    public static final String FILES = "stubs/server/files";
    private final HttpServer server;

    public AppServer(File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] bytes = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves the folder given (or stubs/server/files) until the process ends. */
    public static void main(String[] args) throws IOException {
        new AppServer(new File(args.length > 0 ? args[0] : FILES));
        System.out.println("serving on http://localhost:" + PORT + "/");
    }
}

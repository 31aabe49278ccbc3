package clubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;

/**
 * Stand-in for the club's web server (widget data, team logos and shared images, the USIM agent
 * version API): a small HTTP server on 127.0.0.1 that answers from the files under
 * stubs/clubserver/data. A path with a USER_ID query is answered from "path/USER_ID.json".
 * start() also routes the https hosts of the app (all under .example) to it on the host side,
 * so the app's URLs stay as written. It is started only by a run or a test.
 */
public final class ClubServer {

    public static final String PORT_PROPERTY = "clubserver.port";

    public static synchronized int start() throws IOException {
        String running = System.getProperty(PORT_PROPERTY);
        if (running != null) {
            return Integer.parseInt(running);
        }
        File root = new File(System.getProperty("clubserver.data", "stubs/clubserver/data"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> answer(root, exchange));
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty(PORT_PROPERTY, String.valueOf(port));
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new ClubHostHandler() : null);
        return port;
    }

    private static void answer(File root, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        if (query != null && query.startsWith("USER_ID=")) {
            path = path + "/" + query.substring("USER_ID=".length()) + ".json";
        }
        File file = new File(root, path);
        boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath());
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json" : name.endsWith(".png") ? "image/png" : "text/plain";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Sends https requests for the .example hosts to the server; there is no other network here.
     */
    static final class ClubHostHandler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            if (url.getHost() == null || !url.getHost().endsWith(".example")) {
                throw new IOException("No route to " + url.getHost());
            }
            int port = Integer.parseInt(System.getProperty(PORT_PROPERTY));
            return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
        }
    }
}

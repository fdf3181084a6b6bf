/*
 * Stand-in for the two servers the app talks to, on 127.0.0.1 at a free port: the ad config server
 * that NetRequest posts to (path /config) and the game's ad-switch server that
 * UnityPlayerActivity.RequestWebData gets (path /switch). Each answers with the bytes of its data
 * file, 404 when that file is missing. The defaults are stubs/data/config.json and
 * stubs/data/switch.json; a run or a test may hand it other files. The last request body is kept,
 * so a run or a test can read what the app sent.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubServer {
    public static final File CONFIG = new File("stubs/data/config.json");
    public static final File SWITCH = new File("stubs/data/switch.json");

    public volatile File configFile;
    public volatile File switchFile;
    public volatile String lastRequest;
    private final HttpServer server;

    public StubServer(File configFile, File switchFile) throws IOException {
        this.configFile = configFile;
        this.switchFile = switchFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, StubServer.this.configFile);
            }
        });
        server.createContext("/switch", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, StubServer.this.switchFile);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void reply(HttpExchange exchange, File file) throws IOException {
        lastRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }
}

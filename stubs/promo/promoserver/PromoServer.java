/*
 * Stand-in for the promotions server, which can't be had here: a small HTTP server (the JDK's) on the
 * loopback address. It answers the home screen's POST to api/photo%20studio/json/json_promote.php,
 * only when an auth header is sent, with a JSON array of the promotions listed in promotions.tsv
 * (url id, tab, thumbnail file), and serves those thumbnails under thumbs/.
 * Start: java stubs/promo/promoserver/PromoServer.java [port] [data folder]
 */
package promoserver;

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

public class PromoServer {
    public static HttpServer start(int port, final File dataFolder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/api/photo studio/json/json_promote.php")
                        && exchange.getRequestMethod().equals("POST")) {
                    String auth = exchange.getRequestHeaders().getFirst("auth");
                    if (auth == null || auth.isEmpty()) {
                        send(exchange, 401, "text/plain", "auth header required".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    StringBuilder json = new StringBuilder("[");
                    String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/thumbs/";
                    for (String line : Files.readAllLines(new File(dataFolder, "promotions.tsv").toPath())) {
                        String[] fields = line.split("\t");
                        if (fields.length < 2) continue;
                        json.append(json.length() > 1 ? "," : "").append("{\"thumbnails\":\"").append(base)
                                .append(fields[1]).append("\",\"urlid\":\"").append(fields[0]).append("\"}");
                    }
                    send(exchange, 200, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/thumbs/")
                        && new File(dataFolder, path.substring(1)).isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(new File(dataFolder, path.substring(1)).toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port, new File(args.length > 1 ? args[1] : "stubs/promo"));
        System.out.println("Promotions server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}

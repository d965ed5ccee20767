/*
 * Stand-in for the Apptimize server, which can't be had here. Not part of the SDK.
 *
 * It serves the metadata document it is given (a file, read again on every request, so changing the file
 * changes what the SDK gets) for one app key, answers 304 when the SDK's If-None-Match names the document
 * it already holds, and receives the SDK's result uploads: each one is printed and appended as one line
 * of JSON to the uploads file, and answered {"status": "ok"}. It listens on this machine only.
 *
 *   java stubs/ApptimizeServerStub.java --app-key KEY --metadata FILE [--uploads FILE] [--port N] [--port-file FILE]
 *
 * The SDK reaches it through its "endpointUrl" property: http://localhost:<port>. The SDK's tests start it
 * in-process with start().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

public class ApptimizeServerStub {
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        String appKey = options.get("--app-key");
        HttpServer server = start(appKey, Path.of(options.get("--metadata")),
                Path.of(options.getOrDefault("--uploads", "uploads.jsonl")), Integer.parseInt(options.getOrDefault("--port", "0")));
        int bound = server.getAddress().getPort();
        if (options.containsKey("--port-file")) {
            Files.writeString(Path.of(options.get("--port-file")), Integer.toString(bound));
        }
        System.out.println("server stub: listening on http://localhost:" + bound + " for app key " + appKey);
    }

    /** Serves the metadata file for the app key and keeps the uploads; port 0 picks a free one. */
    public static HttpServer start(String appKey, Path metadata, Path uploads, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/metadata/", exchange -> serveMetadata(exchange, appKey, metadata));
        server.createContext("/v1/upload/", exchange -> receiveUpload(exchange, appKey, uploads));
        server.start();
        return server;
    }

    private static void serveMetadata(HttpExchange exchange, String appKey, Path metadata) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/v1/metadata/" + appKey)) {
            send(exchange, 404, "{\"error\": \"unknown app key\"}");
            return;
        }
        byte[] document = Files.readAllBytes(metadata);
        String etag;
        try {
            etag = '"' + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(document)) + '"';
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("ETag", etag);
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            System.out.println("server stub: metadata unchanged (304)");
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        System.out.println("server stub: metadata sent (" + document.length + " bytes)");
        send(exchange, 200, new String(document, StandardCharsets.UTF_8));
    }

    private static void receiveUpload(HttpExchange exchange, String appKey, Path uploads) throws IOException {
        if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().equals("/v1/upload/" + appKey)) {
            send(exchange, 404, "{\"error\": \"unknown app key\"}");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replace('\n', ' ');
        Files.writeString(uploads, body + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        System.out.println("server stub: upload received: " + body);
        exchange.getResponseHeaders().set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        send(exchange, 200, "{\"status\": \"ok\"}");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in for the Apptimize dashboard, which can't be had here. Not part of the SDK.
 *
 * It serves the live connection of an SDK in debug mode at {endpoint}/v1/dashboard (README.md, "Dashboard
 * messages"): it keeps the SDK's long GET open, prints each message the SDK posts (and keeps them), and sends
 * the SDK the messages a person would trigger from the dashboard, one JSON message a line. Since the SDK
 * reaches the server and the dashboard through its one "endpointUrl" property, the stand-in is added to the
 * server stub's HttpServer. It listens on this machine only.
 *
 *   javac -d target/stubs stubs/*.java
 *   java -cp target/stubs stubs.DashboardStub --app-key KEY --metadata FILE [--uploads FILE] [--port N]
 *
 * starts the server stub with the dashboard added, then reads standard input: each line of JSON is sent to
 * the connected SDK (e.g. {"type": "connected"}, {"type": "keys"}, {"type": "config", "metadata": {...}}),
 * and the line "drop" closes the connection, as a network drop would. The SDK's tests use attach().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashboardStub implements HttpHandler {
    private final Map<String, HttpExchange> streams = new HashMap<>();
    private final List<String> received = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        HttpServer server = ApptimizeServerStub.start(options.get("--app-key"), Path.of(options.get("--metadata")),
                Path.of(options.getOrDefault("--uploads", "uploads.jsonl")), Integer.parseInt(options.getOrDefault("--port", "0")));
        DashboardStub dashboard = attach(server);
        System.out.println("dashboard stub: endpointUrl http://localhost:" + server.getAddress().getPort()
                + "; type a JSON message a line to send it, or drop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equals("drop")) {
                dashboard.drop();
            } else if (!line.isBlank()) {
                dashboard.send(line);
            }
        }
        server.stop(0);
    }

    /** Adds the dashboard's /v1/dashboard to the server (the server stub's), which then serves both. */
    public static DashboardStub attach(HttpServer server) {
        DashboardStub dashboard = new DashboardStub();
        server.createContext("/v1/dashboard", dashboard);
        return dashboard;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
        if (exchange.getRequestMethod().equals("GET")) {
            // the stream stays open after this returns: send() writes the dashboard's messages to it
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, 0);
            synchronized (this) {
                streams.put(id, exchange);
            }
            System.out.println("dashboard stub: device connected, id " + id);
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (this) {
            received.add(body);
        }
        System.out.println("dashboard stub: device sent: " + body);
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }

    /** Sends one message (a line of JSON) to every connected device; false when none is connected. */
    public synchronized boolean send(String message) {
        boolean sent = false;
        for (Map.Entry<String, HttpExchange> stream : new ArrayList<>(streams.entrySet())) {
            try {
                OutputStream out = stream.getValue().getResponseBody();
                out.write((message.trim() + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                sent = true;
            } catch (IOException e) {
                streams.remove(stream.getKey()).close();
            }
        }
        System.out.println(sent ? "dashboard stub: sent " + message.trim() : "dashboard stub: no device connected");
        return sent;
    }

    /** Closes the open connections, as a network drop would; the SDK connects again after a delay. */
    public synchronized void drop() {
        for (HttpExchange stream : streams.values()) {
            stream.close();
        }
        streams.clear();
        System.out.println("dashboard stub: connection dropped");
    }

    /** The messages the SDK posted so far, oldest first, one JSON document each. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }
}

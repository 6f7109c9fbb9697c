/*
 * Stand-in for the app's feedback and update server (G.FEEDBACK_API, G.UPDATE_API), on the JDK's
 * own HTTP server. The app reaches it through the hosts file beside it, which maps the API host
 * to this machine (-Djdk.net.hosts.file=stubs/hosts). Run: java stubs/ApiStub.java [port]
 *   POST /MobileSendFeedBack/  fields e, n, t, d, p, v, i: appended to feedback.log and printed; 200
 *   POST /MobileCheckUpdate/   fields p, v: the newest version of package p from versions.properties; 404 if unknown
 */
package com.zalvivio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class ApiStub {
    public static void main(String[] args) throws IOException {
        Path dir = Paths.get("stubs");
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80, dir.resolve("versions.properties"), dir.resolve("feedback.log"));
    }

    public static HttpServer start(int port, Path versions, Path feedbackLog) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/MobileSendFeedBack/", exchange -> {
            Map<String, String> form = readForm(exchange);
            String line = form + System.lineSeparator();
            System.out.print("feedback: " + line);
            Files.write(feedbackLog, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            answer(exchange, 200, "OK");
        });
        server.createContext("/MobileCheckUpdate/", exchange -> {
            Map<String, String> form = readForm(exchange);
            Properties newest = new Properties();
            try (InputStream in = new FileInputStream(versions.toFile())) {
                newest.load(in);
            }
            String version = newest.getProperty(String.valueOf(form.get("p")));
            if (version == null)
                answer(exchange, 404, "unknown package");
            else
                answer(exchange, 200, version);
        });
        server.start();
        return server;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

// Stand-in for the email API server (Configs.BASE_URL) that mails password reset codes: it answers
// GET /misc_api.php?function_id=1&app_name=&reset_mail=&reset_code= as the app expects and, instead of
// mailing, records the mail it would send (address and code). JDK only.
// GET /moreapp.php?app_id= (settings, "more apps") answers, for this app's id, the package of the maker's other
// app; an unknown app_id gets 404.
// Start: java stubs/stubs/server/EmailApiServer.java PORT [MAIL_LOG_FILE]
// Point the app at it with the system property applock.base_url=http://127.0.0.1:PORT/
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EmailApiServer {

    /** A reset mail the real server would have sent. */
    public static final class Mail {
        public final String appName;
        public final String address;
        public final String code;

        Mail(String appName, String address, String code) {
            this.appName = appName;
            this.address = address;
            this.code = code;
        }
    }

    /** The app ids the server knows, each with the package of the maker's app it offers as "more apps". */
    private static final Map<String, String> OTHER_APPS = Map.of(
            "prinolix.security.app.locker.applock", "prinolix.security.app.locker.applock.private.photo.video.vault");
    private static final List<Mail> MAILS = new ArrayList<>();
    private static HttpServer server;
    private static Path mailLog;

    private EmailApiServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        if (args.length > 1) mailLog = Path.of(args[1]);
        start(port);
        System.out.println("Email API stand-in on http://127.0.0.1:" + port + "/"
                + (mailLog != null ? " (mails logged to " + mailLog + ")" : ""));
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/misc_api.php", EmailApiServer::handle);
        server.createContext("/moreapp.php", EmailApiServer::moreApps);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The last recorded mail, or null. */
    public static synchronized Mail lastMail() {
        return MAILS.isEmpty() ? null : MAILS.get(MAILS.size() - 1);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String mail = query.get("reset_mail");
        String code = query.get("reset_code");
        if (!"GET".equals(exchange.getRequestMethod()) || !"1".equals(query.get("function_id"))) {
            answer(exchange, 404, "{\"success\":false,\"message\":\"unknown function\"}");
        } else if (mail == null || mail.isEmpty() || code == null || code.isEmpty()) {
            answer(exchange, 400, "{\"success\":false,\"message\":\"reset_mail and reset_code are required\"}");
        } else {
            record(new Mail(query.get("app_name"), mail, code));
            answer(exchange, 200, "{\"success\":true,\"message\":\"reset code sent\"}");
        }
    }

    /** GET moreapp.php?app_id=: the maker's other app, as a package name the app opens in the store. */
    private static void moreApps(HttpExchange exchange) throws IOException {
        String other = OTHER_APPS.get(parseQuery(exchange.getRequestURI().getRawQuery()).getOrDefault("app_id", ""));
        if (other == null) {
            answer(exchange, 404, "{\"success\":false,\"message\":\"unknown app_id\"}");
        } else {
            answer(exchange, 200, "{\"moreapp\":\"" + other + "\"}");
        }
    }

    private static synchronized void record(Mail mail) throws IOException {
        MAILS.add(mail);
        String line = "MAIL to=" + mail.address + " code=" + mail.code + " app=" + mail.appName;
        System.out.println(line);
        if (mailLog != null) {
            Files.writeString(mailLog, line + System.lineSeparator(), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}

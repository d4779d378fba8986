// Stand-in for the ad server behind the app's AdService (GET advert/getAds?sid=...) and for the
// trace URLs the app reports ad views and clicks to. A single-file program:
//   java stubs/adserver/AdServer.java [port] [inventory]   (defaults: 8089, stubs/adserver/inventory.json)
// The inventory is a JSON object keyed by sid; each value is that sid's entry list, in the JSON the
// app's ADProxy parses (fields ad_server, adid, appid, title, pic{url,w,h}, link{url},
// view{trace_url[]}, click{trace_url[]}, ...). It is read again on every request. getAds answers
//   {"code":200,"msg":"success","data":{"result":<the sid's list, or [] when the sid has none>}}
// and any other GET answers 200. Every hit is printed with its path and User-Agent.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path inventory = Paths.get(args.length > 1 ? args[1] : "stubs/adserver/inventory.json");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, inventory);
            } catch (IOException | RuntimeException e) {
                log("  error: " + e);
                try {
                    send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
                } catch (IOException | RuntimeException sendFailed) {
                    // the client is gone or the answer had begun; nothing more to tell it
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        log("ad server on http://127.0.0.1:" + port + "/ serving " + inventory.toAbsolutePath());
    }

    private static void handle(HttpExchange exchange, Path inventory) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
        log(exchange.getRequestMethod() + " " + path + (query != null ? "?" + query : "")
                + "  User-Agent: " + userAgent);
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain; charset=utf-8", "GET only");
            return;
        }
        if (!path.equals("/advert/getAds")) {
            send(exchange, 200, "text/plain; charset=utf-8", "ok");
            return;
        }
        String sid = param(query, "sid");
        String json = new String(Files.readAllBytes(inventory), StandardCharsets.UTF_8);
        String entries = sid == null ? null : new Slicer(json).valueOf(sid);
        if (entries == null) {
            entries = "[]";
        } else if (!entries.startsWith("[")) {
            throw new IllegalStateException("inventory entry for sid " + sid + " is not a list");
        }
        log("  getAds sid=" + sid + " -> " + new Slicer(entries).count() + " ad(s)");
        send(exchange, 200, "application/json; charset=utf-8",
                "{\"code\":200,\"msg\":\"success\",\"data\":{\"result\":" + entries + "}}");
    }

    private static String param(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized void log(String line) {
        System.out.println(line);
        System.out.flush();
    }

    /**
     * Finds one member of a top-level JSON object and returns its value's text as written (no JSON
     * library: only the object's keys are decoded, values are skipped over).
     */
    static final class Slicer {
        private final String s;
        private int i;

        Slicer(String s) {
            this.s = s;
        }

        /** The text of member key's value, or null when the object has no such member. */
        String valueOf(String key) {
            i = 0;
            space();
            expect('{');
            space();
            if (peek() == '}') {
                return null;
            }
            while (true) {
                space();
                String name = string();
                space();
                expect(':');
                space();
                int start = i;
                skipValue();
                if (name.equals(key)) {
                    return s.substring(start, i).trim();
                }
                space();
                char c = next();
                if (c == '}') {
                    return null;
                }
                if (c != ',') {
                    throw error("',' or '}'");
                }
            }
        }

        /** The number of elements of a JSON array. */
        int count() {
            i = 0;
            space();
            expect('[');
            space();
            if (peek() == ']') {
                return 0;
            }
            int n = 0;
            while (true) {
                space();
                skipValue();
                n++;
                space();
                char c = next();
                if (c == ']') {
                    return n;
                }
                if (c != ',') {
                    throw error("',' or ']'");
                }
            }
        }

        private void skipValue() {
            char c = peek();
            if (c == '"') {
                string();
            } else if (c == '{' || c == '[') {
                int depth = 0;
                do {
                    c = peek();
                    if (c == '"') {
                        string();
                        continue;
                    }
                    i++;
                    if (c == '{' || c == '[') {
                        depth++;
                    } else if (c == '}' || c == ']') {
                        depth--;
                    }
                } while (depth > 0);
            } else {
                // number, true, false or null
                while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                    i++;
                }
            }
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (true) {
                char c = next();
                if (c == '"') {
                    return out.toString();
                }
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                char e = next();
                switch (e) {
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'n': out.append('\n'); break;
                    case 'r': out.append('\r'); break;
                    case 't': out.append('\t'); break;
                    case 'u':
                        if (i + 4 > s.length()) {
                            throw error("4 hex digits");
                        }
                        out.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: out.append(e); // " \ /
                }
            }
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private char peek() {
            if (i >= s.length()) {
                throw error("more input");
            }
            return s.charAt(i);
        }

        private char next() {
            char c = peek();
            i++;
            return c;
        }

        private void expect(char c) {
            if (next() != c) {
                throw error("'" + c + "'");
            }
        }

        private IllegalStateException error(String wanted) {
            return new IllegalStateException("inventory is not valid JSON: expected " + wanted + " at offset " + (i - 1));
        }
    }
}

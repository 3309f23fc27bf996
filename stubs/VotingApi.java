// Stand-in for the voting API behind api.example and www.voting-api.example, which can't be had here:
// a small HTTPS server on 127.0.0.1:443 (the JVM that runs the app points those names here with
// stubs/hosts and trusts stub.p12's certificate through truststore.p12).
//   POST /rtp_api/signup.php       registers user_number: "registered" the first time, "updated" after
//   POST /rtp_api/execute_pay.php  records a mobile-money request (one line in the log file) as "pending";
//                                  no payment is ever answered as paid
//   GET  /rtp_api/nominees.php     the nominees of ?category=CODE, from nominees.tsv
//   GET  /rtp_api/pictures/N.png   the nominees' pictures
// Run: java stubs/VotingApi.java stubs [log file, default target/stub-payments.log]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VotingApi {
    static Path dir, payments;
    static final Set<String> users = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws Exception {
        dir = Path.of(args[0]);
        payments = Path.of(args.length > 1 ? args[1] : "target/stub-payments.log");
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(dir.resolve("stub.p12").toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/rtp_api/", VotingApi::handle);
        server.start();
        System.out.println("voting API stand-in on https://127.0.0.1:443/rtp_api/");
    }

    static void handle(HttpExchange ex) throws java.io.IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String form = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery()
                    : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = parse(form);
            if (path.startsWith("/rtp_api/pictures/")) {
                Path file = dir.resolve("pictures").resolve(Path.of(path).getFileName().toString());
                if (!Files.isRegularFile(file)) {
                    send(ex, 404, "text/plain", "no such picture");
                } else {
                    send(ex, 200, "image/png", Files.readAllBytes(file));
                }
            } else if (path.endsWith("/signup.php") && params.containsKey("user_number")) {
                String status = users.add(params.get("user_number")) ? "registered" : "updated";
                sendJson(ex, "{\"status\":\"" + status + "\"}");
            } else if (path.endsWith("/execute_pay.php")) {
                StringBuilder record = new StringBuilder();
                params.forEach((k, v) -> record.append(k).append('=').append(v).append('\t'));
                Files.createDirectories(payments.toAbsolutePath().getParent());
                Files.writeString(payments, record.append("status=pending\n"),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                sendJson(ex, "{\"status\":\"pending\"}");
            } else if (path.endsWith("/nominees.php")) {
                List<String> rows = Files.readAllLines(dir.resolve("nominees.tsv"));
                String[] names = rows.get(0).split("\t");
                StringBuilder found = new StringBuilder();
                for (String row : rows.subList(1, rows.size())) {
                    String[] cells = row.split("\t", -1);
                    if (!cells[1].equals(params.get("category"))) continue;
                    found.append(found.length() > 0 ? ",{" : "{");
                    for (int i = 0; i < names.length; i++) {
                        boolean number = names[i].equals("nominee_id") || names[i].equals("nominee_votes");
                        found.append(i > 0 ? "," : "").append(quote(names[i])).append(':')
                                .append(number ? cells[i] : quote(cells[i]));
                    }
                    found.append('}');
                }
                sendJson(ex, found.toString());
            } else {
                sendJson(ex, "{\"status\":\"Error\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", e.toString());
        }
    }

    static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static void sendJson(HttpExchange ex, String objects) throws java.io.IOException {
        send(ex, 200, "application/json", "{\"rtp\":[" + objects + "]}");
    }

    static void send(HttpExchange ex, int code, String type, Object body) throws java.io.IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

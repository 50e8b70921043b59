/*
 * Stand-in for the real quote server, used by the tests and to run the app here.
 *
 * Run:   java stubs/server/QuoteServer.java [port] [data folder]   (defaults: 8443, current directory)
 * Tests: QuoteServer.start(port, dataDir) ... server.stop()
 *
 * HTTPS with TLS 1.2 only. Keystore: stubs/server/keystore.p12 relative to the working directory
 * (system property quote.keystore overrides the path); PKCS12, alias "server", store password
 * "changeit", RSA 2048, CN=localhost, SAN dns:localhost,ip:127.0.0.1, valid 36500 days. Its
 * certificate is src/main/res/raw/server_certificate.pem, the only one the app trusts.
 * Every request needs Basic credentials com.currency.converter:YOUR_PASSWORD, else 401.
 *
 * Data files in the data folder, read again on every request (no header lines, blank lines skipped):
 *   currencies.csv  code,name,symbol,type
 *   history.csv     epochSeconds,code,price
 *
 * GET /rest/v2/quote?lang=..&s=..&v=..&onlyCountry=..
 *     {"list":[{"code":..,"name":..,"symbol":..,"type":..,"price":..},...]}, each currency with its
 *     price at its newest history time (currencies without a price are left out).
 * GET /rest/v2/chart/{A-B}/{interval}?s=..   interval DAY1 DAY5 MONTH3 MONTH6 YEAR1 YEAR2 YEAR5
 *     {"timestamp":[...],"data":[...]}: the history times t >= newest time of the file - span where
 *     both A and B have a price, ascending, with rate B/A (scale 6, HALF_UP).
 *     400 for an unknown interval or malformed pair, 404 for a code not in currencies.csv.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

public class QuoteServer {

    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    private static final String AUTHORIZATION = "Basic " + Base64.getEncoder().encodeToString(
            "com.currency.converter:YOUR_PASSWORD".getBytes(StandardCharsets.ISO_8859_1));
    private static final Map<String, Integer> INTERVAL_DAYS = Map.of(
            "DAY1", 1, "DAY5", 5, "MONTH3", 90, "MONTH6", 180, "YEAR1", 365, "YEAR2", 730, "YEAR5", 1825);

    private final HttpsServer server;
    private final File dataDir;

    private QuoteServer(HttpsServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        File dataDir = new File(args.length > 1 ? args[1] : ".");
        start(port, dataDir);
        System.out.println("Quote server on https://localhost:" + port + ", data from " + dataDir.getAbsolutePath());
    }

    public static QuoteServer start(int port, File dataDir) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("quote.keystore", "stubs/server/keystore.p12"))) {
            keyStore.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters ssl = sslContext.getDefaultSSLParameters();
                ssl.setProtocols(new String[]{"TLSv1.2"});
                params.setSSLParameters(ssl);
            }
        });
        QuoteServer quoteServer = new QuoteServer(https, dataDir);
        https.createContext("/", quoteServer::handle);
        https.start();
        return quoteServer;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        String body;
        try {
            if (!AUTHORIZATION.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"quote\"");
                status = 401;
                body = "Unauthorized";
            } else {
                String path = exchange.getRequestURI().getPath();
                String[] chart = path.startsWith("/rest/v2/chart/")
                        ? path.substring("/rest/v2/chart/".length()).split("/", -1) : null;
                if (path.equals("/rest/v2/quote")) {
                    status = 200;
                    body = quote();
                } else if (chart != null && chart.length == 2) {
                    String[] codes = chart[0].split("-", -1);
                    Integer days = INTERVAL_DAYS.get(chart[1]);
                    if (codes.length != 2 || codes[0].isEmpty() || codes[1].isEmpty() || days == null) {
                        status = 400;
                        body = "Bad currencies or interval";
                    } else {
                        body = chart(codes[0], codes[1], days);
                        status = body == null ? 404 : 200;
                        if (body == null) body = "Unknown currency";
                    }
                } else {
                    status = 404;
                    body = "Not found";
                }
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String quote() throws IOException {
        NavigableMap<Long, Map<String, BigDecimal>> history = history();
        StringBuilder json = new StringBuilder("{\"list\":[");
        for (String[] currency : currencies().values()) {
            for (Map<String, BigDecimal> prices : history.descendingMap().values()) {
                BigDecimal price = prices.get(currency[0]);
                if (price != null) {
                    if (json.charAt(json.length() - 1) != '[') json.append(',');
                    json.append("{\"code\":").append(string(currency[0]))
                            .append(",\"name\":").append(string(currency[1]))
                            .append(",\"symbol\":").append(string(currency[2]))
                            .append(",\"type\":").append(string(currency[3]))
                            .append(",\"price\":").append(price.toPlainString()).append('}');
                    break;
                }
            }
        }
        return json.append("]}").toString();
    }

    /** Chart JSON, or null when a code is not in currencies.csv. */
    private String chart(String from, String to, int days) throws IOException {
        Map<String, String[]> currencies = currencies();
        if (!currencies.containsKey(from) || !currencies.containsKey(to)) return null;
        NavigableMap<Long, Map<String, BigDecimal>> history = history();
        List<String> timestamps = new ArrayList<>();
        List<String> rates = new ArrayList<>();
        if (!history.isEmpty()) {
            for (Map.Entry<Long, Map<String, BigDecimal>> e
                    : history.tailMap(history.lastKey() - days * 86400L, true).entrySet()) {
                BigDecimal first = e.getValue().get(from);
                BigDecimal second = e.getValue().get(to);
                if (first != null && second != null) {
                    timestamps.add(e.getKey().toString());
                    rates.add(second.divide(first, 6, RoundingMode.HALF_UP).toPlainString());
                }
            }
        }
        return "{\"timestamp\":[" + String.join(",", timestamps) + "],\"data\":[" + String.join(",", rates) + "]}";
    }

    /** code -> {code, name, symbol, type}, in file order. */
    private Map<String, String[]> currencies() throws IOException {
        Map<String, String[]> currencies = new LinkedHashMap<>();
        for (String[] f : csv("currencies.csv", 4)) currencies.put(f[0], f);
        return currencies;
    }

    /** epochSeconds -> (code -> price). */
    private NavigableMap<Long, Map<String, BigDecimal>> history() throws IOException {
        NavigableMap<Long, Map<String, BigDecimal>> history = new TreeMap<>();
        for (String[] f : csv("history.csv", 3)) {
            history.computeIfAbsent(Long.parseLong(f[0]), t -> new HashMap<>()).put(f[1], new BigDecimal(f[2]));
        }
        return history;
    }

    private List<String[]> csv(String name, int fields) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank()) continue;
            String[] f = line.split(",", -1);
            if (f.length != fields) throw new IOException(name + ": expected " + fields + " fields: " + line);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            rows.add(f);
        }
        return rows;
    }

    private static String string(String s) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') json.append('\\').append(c);
            else if (c < 0x20) json.append(String.format("\\u%04x", (int) c));
            else json.append(c);
        }
        return json.append('"').toString();
    }
}

/*
 * Stand-in: a small working replacement of the app's servers for this machine. The real open API,
 * site, contents and push account servers can't be had, so this one HTTP server on 127.0.0.1
 * answers what the app asks of them, computing each answer from the request and the data file
 * stubs/server/data.json (goods, categories, posts, curators, vouchers, users, push settings).
 *
 *   /api/<Method>?key=<apiKey>        open API: JSON posted, the answer under "d" (OpenApi)
 *   /site/gmkt.inc/...                site pages loaded in the app's WebViews (SitePages)
 *   /contents/...                     contents updates, from the bundle in src/main/assets (ContentsService)
 *   /pam/PushAccountServlet?gkey=     push account servlet: DES-encrypted connect key (PushAccount)
 *   /img/<name>.png                   placeholder images named in the data file
 *   /s/<id>                           short URLs made by GetShareShortUrl
 *
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=stubs.server.ReplacementServer -Dexec.classpathScope=test
 * (port: first argument or -Dqstyle.server.port, default 18080; the contents bundle folder:
 * -Dqstyle.server.assets, default src/main/assets).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class ReplacementServer {
    public static final int DEFAULT_PORT = 18080;

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final DataStore mData;
    private final String mBaseUrl;

    /**
     * Binds 127.0.0.1:port (0 takes a free port) and starts serving at once.
     */
    public ReplacementServer(int port, File assetsDir) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mData = DataStore.load(mBaseUrl);

        OpenApi openApi = new OpenApi(mData);
        SitePages sitePages = new SitePages(mData);
        ContentsService contents = new ContentsService(assetsDir, mBaseUrl);
        PushAccount pushAccount = new PushAccount(mData);

        mServer.createContext("/api/", exchange -> handle(exchange, () -> openApi.handle(exchange)));
        mServer.createContext("/site/", exchange -> handle(exchange, () -> sitePages.handle(exchange)));
        mServer.createContext("/contents/", exchange -> handle(exchange, () -> contents.handle(exchange)));
        mServer.createContext("/pam/", exchange -> handle(exchange, () -> pushAccount.handle(exchange)));
        mServer.createContext("/img/", exchange -> handle(exchange, () -> Images.handle(exchange)));
        mServer.createContext("/s/", exchange -> handle(exchange, () -> openApi.redirectShortUrl(exchange)));
        mExecutor = Executors.newFixedThreadPool(4);
        mServer.setExecutor(mExecutor);
        mServer.start();
        log("listening on " + mBaseUrl);
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public DataStore getData() {
        return mData;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("qstyle.server.port", String.valueOf(DEFAULT_PORT)));
        File assets = new File(System.getProperty("qstyle.server.assets", "src/main/assets"));
        final ReplacementServer server = new ReplacementServer(port, assets);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        log("open API " + server.getBaseUrl() + "/api, site " + server.getBaseUrl() + "/site, contents "
                + server.getBaseUrl() + "/contents, push account " + server.getBaseUrl() + "/pam (Ctrl-C stops)");
    }

    interface Action {
        void run() throws Exception;
    }

    private static void handle(HttpExchange exchange, Action action) {
        try {
            action.run();
        } catch (Exception e) {
            log("error on " + exchange.getRequestURI() + ": " + e);
            try {
                sendText(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            exchange.close();
        }
    }

    static void log(String message) {
        System.out.println("[replacement-server] " + message);
    }

    // ---- helpers shared by the handlers ----

    static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * Query or form parameters. A '+' is kept as it is (the app sends Base64 unencoded in gkey).
     */
    static Map<String, String> parseParams(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    static void sendText(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        sendBytes(exchange, status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Gzips the body when the client asks for it, as the app's requests do (they inflate it
     * themselves).
     */
    static void sendBytes(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip") && !contentType.startsWith("image/")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}

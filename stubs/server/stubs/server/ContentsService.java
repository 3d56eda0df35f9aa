/*
 * Stand-in: part of the small working replacement of the app's servers for this machine
 * (ReplacementServer). The contents updates that ContentsManager asks for:
 *   GET /contents/contents_version.json   {name: {"version", "files"}} for every contents
 *   GET /contents/<name>/<file>           one file of a contents
 * served from the contents bundle the app ships (src/main/assets). The bundle's JSON points at
 * the default server address (http://127.0.0.1:18080); a server on another port serves those
 * files with its own address and a changed version ("<version>.<port>"), so an app installed from
 * the bundle updates to this server. A folder given with -Dqstyle.server.contents (its own
 * contents_version.json and <name>/<file>s) replaces bundle entries, to serve changed contents.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class ContentsService {
    private static final String VERSION_FILE = "contents_version.json";
    private static final String DEFAULT_BASE = "http://127.0.0.1:" + ReplacementServer.DEFAULT_PORT;

    private final File mBundleDir;
    private final File mOverlayDir;
    private final String mBaseUrl;

    ContentsService(File bundleDir, String baseUrl) {
        mBundleDir = bundleDir;
        String overlay = System.getProperty("qstyle.server.contents");
        mOverlayDir = overlay == null || overlay.isEmpty() ? null : new File(overlay);
        mBaseUrl = baseUrl;
    }

    void handle(HttpExchange exchange) throws Exception {
        ReplacementServer.readBody(exchange);
        String path = exchange.getRequestURI().getPath().substring("/contents/".length());
        JsonObject versions = versions();
        if (path.equals(VERSION_FILE)) {
            ReplacementServer.sendText(exchange, 200, "application/json; charset=utf-8", versions.toString());
            return;
        }
        int slash = path.indexOf('/');
        String name = slash < 0 ? "" : path.substring(0, slash);
        String file = slash < 0 ? "" : path.substring(slash + 1);
        if (!versions.has(name) || !listed(versions.getAsJsonObject(name), file) || file.contains("..")) {
            ReplacementServer.sendText(exchange, 404, "text/plain; charset=utf-8", "no contents file " + path);
            return;
        }
        byte[] bytes = Files.readAllBytes(new File(dirOf(name), name + File.separator + file).toPath());
        String type = file.endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
        if (file.endsWith(".json")) {
            bytes = rebase(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        }
        ReplacementServer.sendBytes(exchange, 200, type, bytes);
    }

    /** The bundle's version file with the overlay's entries on top; versions changed when this server's address differs. */
    private JsonObject versions() throws IOException {
        JsonObject versions = read(new File(mBundleDir, VERSION_FILE));
        if (mOverlayDir != null && new File(mOverlayDir, VERSION_FILE).exists()) {
            for (Map.Entry<String, JsonElement> entry : read(new File(mOverlayDir, VERSION_FILE)).entrySet()) {
                versions.add(entry.getKey(), entry.getValue());
            }
        }
        if (!mBaseUrl.equals(DEFAULT_BASE)) {
            String port = mBaseUrl.substring(mBaseUrl.lastIndexOf(':') + 1);
            for (Map.Entry<String, JsonElement> entry : versions.entrySet()) {
                JsonObject version = entry.getValue().getAsJsonObject();
                if (mentionsServer(entry.getKey(), version)) {
                    version.addProperty("version", version.get("version").getAsString() + "." + port);
                }
            }
        }
        return versions;
    }

    private boolean mentionsServer(String name, JsonObject version) throws IOException {
        for (JsonElement file : version.getAsJsonArray("files")) {
            File source = new File(dirOf(name), name + File.separator + file.getAsString());
            if (file.getAsString().endsWith(".json") && source.exists()
                    && new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8).contains(DEFAULT_BASE)) {
                return true;
            }
        }
        return false;
    }

    private File dirOf(String name) {
        if (mOverlayDir != null && new File(mOverlayDir, name).isDirectory()) {
            return mOverlayDir;
        }
        return mBundleDir;
    }

    private String rebase(String json) {
        return json.replace(DEFAULT_BASE, mBaseUrl);
    }

    private static boolean listed(JsonObject version, String file) {
        for (JsonElement listed : version.getAsJsonArray("files")) {
            if (listed.getAsString().equals(file)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}

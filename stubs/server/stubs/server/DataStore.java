/*
 * Stand-in: part of the small working replacement of the app's servers for this machine
 * (ReplacementServer). Holds the data file stubs/server/data.json and what the app stores through
 * the setters (push flags, recommendations, follows, short URLs, push registrations, logs), in
 * memory for as long as the server runs.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataStore {
    private final JsonObject mRoot;
    private final String mBaseUrl;

    /** Login key (auth_key, key_value, enc_cust_no...) -> push flag sent with SetPushRecvFlag. */
    final Map<String, String> mPushFlags = new HashMap<>();
    /** Post number -> login keys that recommend it. */
    final Map<String, Set<String>> mRecommends = new HashMap<>();
    /** Followed enc_cust_no -> enc_cust_no of the followers. */
    final Map<String, Set<String>> mFollowers = new HashMap<>();
    /** Short URL id -> long URL. */
    final Map<String, String> mShortUrls = new LinkedHashMap<>();
    /** device_code -> the SetMobilePushInfo3 body. */
    final Map<String, JsonObject> mPushRegistrations = new LinkedHashMap<>();
    /** Theme SID -> post numbers shared into it (ShareShoppingBoardList). */
    final Map<String, Set<String>> mSharedPosts = new HashMap<>();
    /** WriteAccessLog4 bodies, oldest first. */
    final List<JsonObject> mAccessLog = new ArrayList<>();
    /** WriteAppErrorReport bodies (the app's error and log reports), oldest first. */
    final List<JsonObject> mErrorReports = new ArrayList<>();

    private DataStore(JsonObject root, String baseUrl) {
        mRoot = root;
        mBaseUrl = baseUrl;
        for (JsonObject user : objects("users")) {
            mPushFlags.put(str(user, "loginKey"), str(user, "pushRecvFlag"));
            Set<String> followers = new LinkedHashSet<>();
            if (user.has("followers")) {
                for (JsonElement follower : user.getAsJsonArray("followers")) {
                    followers.add(follower.getAsString());
                }
            }
            mFollowers.put(str(user, "encCustNo"), followers);
        }
    }

    /**
     * Reads the data file (system property qstyle.server.data, default stubs/server/data.json
     * under the working folder) and puts baseUrl in place of each {base}.
     */
    public static DataStore load(String baseUrl) throws IOException {
        File file = new File(System.getProperty("qstyle.server.data", "stubs/server/data.json"));
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new DataStore(JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject(), baseUrl);
    }

    /** http://127.0.0.1:<port> of the running server. */
    String baseUrl() {
        return mBaseUrl;
    }

    /** The access logs received so far. */
    public synchronized List<JsonObject> accessLog() {
        return new ArrayList<>(mAccessLog);
    }

    /** The error and log reports received so far. */
    public synchronized List<JsonObject> errorReports() {
        return new ArrayList<>(mErrorReports);
    }

    /** The data file's contents; a test may change them while the server runs. */
    public JsonObject root() {
        return mRoot;
    }

    List<JsonObject> objects(String name) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray array = mRoot.has(name) ? mRoot.getAsJsonArray(name) : new JsonArray();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    /**
     * The user whose login key or enc_cust_no is the given value (the app sends the login key
     * under several names), or null.
     */
    JsonObject user(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        for (JsonObject user : objects("users")) {
            if (key.equals(str(user, "loginKey")) || key.equals(str(user, "encCustNo"))) {
                return user;
            }
        }
        return null;
    }

    JsonObject userByEmail(String email, String password) {
        for (JsonObject user : objects("users")) {
            if (str(user, "email").equalsIgnoreCase(email) && str(user, "password").equals(password)) {
                return user;
            }
        }
        return null;
    }

    JsonObject goods(String gdNo) {
        for (JsonObject goods : objects("goods")) {
            if (str(goods, "GD_NO").equals(gdNo)) {
                return goods;
            }
        }
        return null;
    }

    JsonObject theme(String sid) {
        for (JsonObject theme : objects("themes")) {
            if (str(theme, "SID").equals(sid)) {
                return theme;
            }
        }
        return null;
    }

    /** Name of a category code at any depth, or null. */
    String categoryName(String code) {
        return categoryName(mRoot.getAsJsonArray("categories"), code);
    }

    private static String categoryName(JsonArray level, String code) {
        if (level == null) {
            return null;
        }
        for (JsonElement element : level) {
            JsonObject category = element.getAsJsonObject();
            if (str(category, "code").equals(code)) {
                return str(category, "name");
            }
            String found = categoryName(category.getAsJsonArray("children"), code);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String str(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static int integer(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A copy without the server's own "_" keys, as sent to the app. */
    static JsonObject wire(JsonObject object) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (!entry.getKey().startsWith("_")) {
                copy.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        return copy;
    }
}

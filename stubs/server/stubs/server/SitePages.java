/*
 * Stand-in: part of the small working replacement of the app's servers for this machine
 * (ReplacementServer). The site pages the app opens in its WebViews, under /site (the contents'
 * siteUrl and siteSSLUrl are <server>/site): login, MobilePass (login key -> session cookie),
 * logout, the hidden AppViewToday holder page with the page functions the app calls, goods,
 * search, theme and cart pages built from the data file, the upload page (FileUpload.aspx: keeps
 * the posted file and serves it back at the path it answers), and a plain page for any other path.
 * Pages talk to the app through window.sytador as the app's JavaScript bridge expects.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static stubs.server.DataStore.str;

public class SitePages {
    private static final String COOKIE = "qstyle_session";

    private final DataStore mData;
    /** Uploaded files by the path they are served at. */
    private final Map<String, byte[]> mUploads = new HashMap<>();

    SitePages(DataStore data) {
        mData = data;
    }

    void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().substring("/site".length());
        if (path.toLowerCase(Locale.ROOT).endsWith("/upload/fileupload.aspx")) {
            upload(exchange);
            return;
        }
        synchronized (mUploads) {
            if (mUploads.containsKey(path)) {
                String type = URLConnection.guessContentTypeFromName(path);
                ReplacementServer.sendBytes(exchange, 200, type == null ? "application/octet-stream" : type, mUploads.get(path));
                return;
            }
        }
        Map<String, String> params = ReplacementServer.parseParams(exchange.getRequestURI().getRawQuery());
        params.putAll(ReplacementServer.parseParams(new String(ReplacementServer.readBody(exchange), StandardCharsets.UTF_8).replace('+', ' ')));
        String page = path.toLowerCase(Locale.ROOT);
        synchronized (mData) {
            JsonObject user = mData.user(sessionKey(exchange));
            if (page.endsWith("/login/login.aspx")) {
                login(exchange, params);
            } else if (page.endsWith("/mobilepass.aspx")) {
                mobilePass(exchange, params);
            } else if (page.endsWith("/login/logout.aspx")) {
                exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/site; Max-Age=0");
                send(exchange, "Logged out", "<p>You are logged out.</p>", "if (window.sytador) sytador.setIsLogin(false);");
            } else if (page.endsWith("/my/appviewtoday.aspx")) {
                holder(exchange, user);
            } else if (page.endsWith("/goods/goods.aspx") || page.endsWith("/goods/goodsdetailoriginal.aspx")) {
                goods(exchange, mData.goods(params.containsKey("goodscode") ? params.get("goodscode") : params.getOrDefault("gd_no", "")));
            } else if (page.endsWith("/search/default.aspx")) {
                search(exchange, params.getOrDefault("keyword", ""));
            } else if (page.endsWith("/special/special.aspx")) {
                theme(exchange, mData.theme(params.getOrDefault("sid", "")));
            } else if (page.endsWith("/order/cart.aspx")) {
                cart(exchange, user, params.get("add"));
            } else {
                send(exchange, path, "<p>" + html(path) + "</p><p><a href=\"" + site("/gmkt.inc/Mobile/Default.aspx") + "\">Home</a></p>", "");
            }
        }
    }

    private void login(HttpExchange exchange, Map<String, String> params) throws Exception {
        String returnUrl = params.getOrDefault("ReturnUrl", "");
        String error = "";
        if (params.containsKey("email")) {
            JsonObject user = mData.userByEmail(params.get("email"), params.getOrDefault("password", ""));
            if (user != null) {
                exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + str(user, "loginKey") + "; Path=/site");
                String info = Base64.getEncoder().encodeToString(user.getAsJsonObject("loginInfo").toString().getBytes(StandardCharsets.UTF_8));
                String next = returnUrl.isEmpty() || "close".equals(returnUrl) ? "" : "location.href = " + js(returnUrl) + ";";
                send(exchange, "Logged in", "<p>Welcome, " + html(str(user.getAsJsonObject("loginInfo"), "cust_nm")) + ".</p>",
                        "if (window.sytador) { sytador.saveLoginKeyValue(" + js(str(user, "loginKey")) + ", true, " + js(info) + "); sytador.setIsLogin(true); }" + next);
                return;
            }
            error = "<p class=\"error\">The e-mail or password is wrong.</p>";
        }
        send(exchange, "Login", error + "<form method=\"post\"><input type=\"hidden\" name=\"ReturnUrl\" value=\"" + html(returnUrl) + "\">"
                + "<p><input name=\"email\" type=\"email\" placeholder=\"E-mail\"></p><p><input name=\"password\" type=\"password\" placeholder=\"Password\"></p>"
                + "<p><button type=\"submit\">Log in</button></p></form>", "");
    }

    /** key_value (or oauth_key) -> session cookie, then on to next_url ("close" ends on a plain page). */
    private void mobilePass(HttpExchange exchange, Map<String, String> params) throws Exception {
        String key = params.containsKey("key_value") ? params.get("key_value") : params.getOrDefault("oauth_key", "");
        JsonObject user = mData.user(key);
        exchange.getResponseHeaders().add("Set-Cookie", user == null ? COOKIE + "=; Path=/site; Max-Age=0" : COOKIE + "=" + str(user, "loginKey") + "; Path=/site");
        String next = params.getOrDefault("next_url", "");
        if (next.isEmpty() || "close".equals(next)) {
            send(exchange, "MobilePass", "<p>" + (user == null ? "Not logged in." : "Logged in.") + "</p>", "");
        } else {
            exchange.getResponseHeaders().set("Location", next);
            ReplacementServer.sendText(exchange, 302, "text/html; charset=utf-8", "");
        }
    }

    /** The hidden page whose functions the app calls (getLoginInfo and the today's-view lists kept in localStorage). */
    private void holder(HttpExchange exchange, JsonObject user) throws Exception {
        String info = user == null ? "\"\"" : js(user.getAsJsonObject("loginInfo").toString());
        send(exchange, "Today's view", "<p>Today's view</p>",
                "function getLoginInfo() { return " + info + "; }\n"
                + "function list(name) { return JSON.parse(localStorage.getItem(name) || '[]'); }\n"
                + "function asResult(items) { return JSON.stringify({ item_count: String(items.length), item_list: items }); }\n"
                + "function getTodaysViewGoodsList() { return asResult(list('todaysViewGoods')); }\n"
                + "function getTodaysViewSpecialList() { return asResult(list('todaysViewSpecial')); }\n"
                + "function getWishItemList() { return JSON.stringify(list('wishItems')); }\n"
                + "function initTodaysViewGoodsList(json) { localStorage.setItem('todaysViewGoods', JSON.stringify(JSON.parse(json).item_list || [])); }\n"
                + "function initTodaysViewSpecialList(json) { localStorage.setItem('todaysViewSpecial', JSON.stringify(JSON.parse(json).item_list || [])); }\n"
                + "function syncTodaysViewItemLocalStorage() {}\n"
                + "function changeMultiLang(lang) { document.documentElement.lang = lang; }\n"
                + "function changeCurrency(currency) {}\n");
    }

    private void goods(HttpExchange exchange, JsonObject goods) throws Exception {
        if (goods == null) {
            send(exchange, "Goods", "<p>No such goods.</p>", "");
            return;
        }
        JsonObject seen = new JsonObject();
        seen.addProperty("gd_no", str(goods, "GD_NO"));
        seen.addProperty("gd_image", str(goods, "IMG"));
        seen.addProperty("sell_price", str(goods, "SELL_PRICE"));
        send(exchange, str(goods, "GD_NM"),
                // the link preview's Open Graph tags (the post link picker reads them)
                "<meta property=\"og:title\" content=\"" + html(str(goods, "GD_NM")) + "\"><meta property=\"og:image\" content=\"" + html(str(goods, "IMG")) + "\">"
                + "<img src=\"" + html(str(goods, "IMG")) + "\" width=\"240\"><h2>" + html(str(goods, "GD_NM")) + "</h2>"
                + "<p><s>" + html(str(goods, "RETAIL_PRICE")) + "</s> <b>" + html(str(goods, "SELL_PRICE")) + "</b></p>"
                + "<p>Seller: " + html(str(goods, "NICKNAME")) + "</p>"
                + "<p><a href=\"" + site("/gmkt.inc/Mobile/Order/Cart.aspx?add=" + str(goods, "GD_NO")) + "\">Add to cart</a></p>",
                "var seen = JSON.parse(localStorage.getItem('todaysViewGoods') || '[]').filter(function (g) { return g.gd_no !== " + js(str(goods, "GD_NO")) + "; });\n"
                + "seen.unshift(" + seen + "); localStorage.setItem('todaysViewGoods', JSON.stringify(seen));");
    }

    private void search(HttpExchange exchange, String keyword) throws Exception {
        StringBuilder body = new StringBuilder("<form><input name=\"keyword\" value=\"" + html(keyword) + "\"><button>Search</button></form><ul>");
        String lower = keyword.toLowerCase(Locale.ROOT);
        for (JsonObject goods : mData.objects("goods")) {
            if (str(goods, "GD_NM").toLowerCase(Locale.ROOT).contains(lower) && !"Y".equals(str(goods, "ADULT_GOODS_YN"))) {
                body.append(goodsLink(goods));
            }
        }
        send(exchange, "Search: " + keyword, body.append("</ul>").toString(), "");
    }

    private void theme(HttpExchange exchange, JsonObject theme) throws Exception {
        if (theme == null) {
            send(exchange, "Theme", "<p>No such theme.</p>", "");
            return;
        }
        StringBuilder body = new StringBuilder("<img src=\"" + html(str(theme, "ImageBanner1")) + "\" width=\"240\"><h2>" + html(str(theme, "Title"))
                + "</h2><p>" + html(str(theme, "Text")) + " (by " + html(str(theme, "PenName")) + ")</p><ul>");
        for (JsonElement gdNo : theme.getAsJsonArray("_goods")) {
            body.append(goodsLink(mData.goods(gdNo.getAsString())));
        }
        JsonObject seen = new JsonObject();
        seen.addProperty("sid", str(theme, "SID"));
        seen.addProperty("title", str(theme, "Title"));
        seen.addProperty("connect_url", site("/gmkt.inc/Mobile/Special/Special.aspx?sid=" + str(theme, "SID")));
        seen.addProperty("banner_img", str(theme, "ImageBanner1"));
        send(exchange, str(theme, "Title"), body.append("</ul>").toString(),
                "var seen = JSON.parse(localStorage.getItem('todaysViewSpecial') || '[]').filter(function (s) { return s.sid !== " + js(str(theme, "SID")) + "; });\n"
                + "seen.unshift(" + seen + "); localStorage.setItem('todaysViewSpecial', JSON.stringify(seen));");
    }

    /** The logged-in user's cart; ?add=<gd_no> puts goods in it first. */
    private void cart(HttpExchange exchange, JsonObject user, String add) throws Exception {
        if (user == null) {
            exchange.getResponseHeaders().set("Location", site("/gmkt.inc/Mobile/Login/Login.aspx?ReturnUrl=" + site("/gmkt.inc/Mobile/Order/Cart.aspx")));
            ReplacementServer.sendText(exchange, 302, "text/html; charset=utf-8", "");
            return;
        }
        JsonArray cart = user.getAsJsonArray("cart");
        if (add != null && mData.goods(add) != null && !cart.contains(new JsonPrimitive(add))) {
            cart.add(add);
        }
        StringBuilder body = new StringBuilder("<ul>");
        double total = 0;
        for (JsonElement gdNo : cart) {
            JsonObject goods = mData.goods(gdNo.getAsString());
            body.append(goodsLink(goods));
            total += DataStore.number(str(goods, "SELL_PRICE"));
        }
        body.append("</ul><p>Total: ").append(String.format(Locale.ROOT, "%.2f", total)).append("</p>");
        send(exchange, "Cart", body.toString(), "if (window.sytador) sytador.resetCartCnt(" + cart.size() + ");");
    }

    /**
     * The upload page: a multipart POST of the upload fields and "file". Keeps the file and answers
     * "key:value,..." (result, path, size, the image's width and height, the file's name).
     */
    private void upload(HttpExchange exchange) throws Exception {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(ReplacementServer.readBody(exchange), StandardCharsets.ISO_8859_1);
        String name = null;
        byte[] file = null;
        int boundary = type.indexOf("boundary=");
        for (String part : boundary < 0 ? new String[0] : body.split(Pattern.quote("--" + type.substring(boundary + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (fileName.find() && part.endsWith("\r\n")) {
                name = fileName.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                file = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (file == null) {
            ReplacementServer.sendText(exchange, 200, "text/plain; charset=utf-8", "result:FAIL");
            return;
        }
        String path;
        synchronized (mUploads) {
            path = "/upload/" + (mUploads.size() + 1) + "/" + name;
            mUploads.put(path, file);
        }
        StringBuilder answer = new StringBuilder("result:OK,path:" + site(path) + ",conv_file_size:" + file.length);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
        if (image != null) {
            answer.append(",conv_width:").append(image.getWidth()).append(",conv_height:").append(image.getHeight());
        }
        answer.append(",src_file_name:").append(name).append(",src_file_full_path:").append(site(path));
        ReplacementServer.sendText(exchange, 200, "text/plain; charset=utf-8", answer.toString());
    }

    private String goodsLink(JsonObject goods) {
        return "<li><a href=\"" + site("/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + str(goods, "GD_NO")) + "\">"
                + html(str(goods, "GD_NM")) + "</a> " + html(str(goods, "SELL_PRICE")) + "</li>";
    }

    private String sessionKey(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && COOKIE.equals(pair[0])) {
                        return pair[1];
                    }
                }
            }
        }
        return null;
    }

    private String site(String path) {
        return mData.baseUrl() + "/site" + path;
    }

    private static void send(HttpExchange exchange, String title, String body, String script) throws Exception {
        ReplacementServer.sendText(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + html(title) + "</title></head><body><h1>" + html(title)
                + "</h1>" + body + "<script>" + script + "</script></body></html>");
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A JavaScript string literal. */
    private static String js(String text) {
        return new JsonPrimitive(text).toString().replace("</", "<\\/");
    }
}

/*
 * Stand-in: part of the small working replacement of the app's servers for this machine
 * (ReplacementServer). The push account servlet: GET or POST /pam/PushAccountServlet?gkey=<G>,
 * where G is the app's registration JSON ({"appCode","udid","current_date","openfire_return"})
 * encrypted in the app's CryptDES scheme (DES/ECB/PKCS5Padding, 8-byte key, Base64). It answers
 * {"return":"200","key":K}, K being "appCode::domain::port::client id" encrypted the same way,
 * which points the app's GDMClient at the XMPP server (prosody, stubs/push/start-prosody.sh).
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import static stubs.server.DataStore.str;

public class PushAccount {
    private final JsonObject mPush;

    PushAccount(DataStore data) {
        mPush = data.root().getAsJsonObject("push");
    }

    void handle(HttpExchange exchange) throws Exception {
        ReplacementServer.readBody(exchange);
        if (!exchange.getRequestURI().getPath().endsWith("/PushAccountServlet")) {
            ReplacementServer.sendText(exchange, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        Map<String, String> params = ReplacementServer.parseParams(exchange.getRequestURI().getRawQuery());
        JsonObject answer = new JsonObject();
        String appCode = null;
        try {
            JsonObject request = JsonParser.parseString(decrypt(params.get("gkey"))).getAsJsonObject();
            appCode = str(request, "appCode");
            ReplacementServer.log("PushAccountServlet " + request);
        } catch (Exception e) {
            ReplacementServer.log("PushAccountServlet: gkey does not decrypt: " + e);
        }
        if (appCode == null || appCode.isEmpty()) {
            answer.addProperty("return", "400");
            answer.addProperty("key", "");
        } else {
            answer.addProperty("return", "200");
            answer.addProperty("key", encrypt(appCode + "::" + str(mPush, "domain") + "::" + str(mPush, "port") + "::" + str(mPush, "clientId")));
        }
        ReplacementServer.sendText(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    String encrypt(String plainText) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
    }

    String decrypt(String cipherText) throws Exception {
        byte[] bytes = Base64.getMimeDecoder().decode(cipherText.replace(' ', '+'));
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode) throws Exception {
        DESKeySpec keySpec = new DESKeySpec(str(mPush, "desKey").getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        return cipher;
    }
}

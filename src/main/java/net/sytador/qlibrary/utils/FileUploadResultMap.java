package net.sytador.qlibrary.utils;

import java.util.HashMap;

/**
 * The answer of the upload server, "key:value,key:value" (e.g. "result:OK,path:/a/b.jpg"), as a
 * map. Each item is cut at its first ':', so a value may hold ':' itself; items without ':' are
 * skipped. Keys and values are trimmed.
 */
public class FileUploadResultMap extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public FileUploadResultMap(String responseBody) {
        if (responseBody == null) {
            return;
        }
        for (String item : responseBody.split(",")) {
            int colon = item.indexOf(':');
            if (colon > 0) {
                put(item.substring(0, colon).trim(), item.substring(colon + 1).trim());
            }
        }
    }
}

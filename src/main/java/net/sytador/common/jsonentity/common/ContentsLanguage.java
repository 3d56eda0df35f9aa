package net.sytador.common.jsonentity.common;

import com.google.gson.JsonElement;

import java.util.HashMap;

/**
 * Language-split contents: a JSON object whose keys are language codes (e.g. "en", "zh-cn") and
 * whose values are the contents for that language.
 */
public class ContentsLanguage extends HashMap<String, JsonElement> {
    private static final long serialVersionUID = -3443478126809519894L;

    /**
     * Returns the element for the device language as a JSON string, else the one for the site
     * language, else null.
     */
    public String getContentsElement(String deviceLan, String siteLan) {
        JsonElement element = get(deviceLan);
        if (element == null) {
            element = get(siteLan);
        }
        return element != null ? element.toString() : null;
    }
}

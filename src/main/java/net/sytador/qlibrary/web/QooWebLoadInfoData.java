package net.sytador.qlibrary.web;

import java.util.HashMap;
import java.util.Map;

/**
 * What a QooWebviewController sends with every page it loads: the affiliate (jaehu) id, the
 * language code and the screen's own headers (Sytador-Location-Info, Sytador-Network-State,
 * Sytador-Gender...).
 */
public class QooWebLoadInfoData {

    public static final String HEADER_JAEHU_ID = "Sytador-Jaehu-Id";
    public static final String HEADER_LANG_CODE = "Sytador-Lang-Code";

    private String mJaehuId;
    private String mLangCode;
    private Map<String, String> mHeaderInfo;

    public void setJaehuId(String jaehuId) {
        mJaehuId = jaehuId;
    }

    public void setLangCode(String langCode) {
        mLangCode = langCode;
    }

    public void setHeaderInfo(Map<String, String> headerInfo) {
        mHeaderInfo = headerInfo;
    }

    /**
     * The request headers for a page load. A header whose value is null is left out.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (mHeaderInfo != null) {
            for (Map.Entry<String, String> entry : mHeaderInfo.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
        }
        if (mJaehuId != null) {
            headers.put(HEADER_JAEHU_ID, mJaehuId);
        }
        if (mLangCode != null) {
            headers.put(HEADER_LANG_CODE, mLangCode);
        }
        return headers;
    }
}

package net.sytador.qlibrary.contents;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Locale;

/**
 * Texts of the multi-language contents (ContentsMultiLang/Contents.json), kept in memory. The file
 * maps a group name (e.g. "CategoryMultiLang") to codes, each code to language codes ("en", "ja",
 * "ko", "id", "zh-cn", "zh-hk") and each language to its text. ContentsManager.updateMultiLangWithCache
 * fills it.
 */
public enum ContentsMultiLangCacheHelper {
    INSTANCE;

    private HashMap<String, HashMap<String, HashMap<String, String>>> mTexts =
            new HashMap<String, HashMap<String, HashMap<String, String>>>();

    synchronized void setMultiLangData(String rawString) {
        HashMap<String, HashMap<String, HashMap<String, String>>> texts = new Gson().fromJson(rawString,
                new TypeToken<HashMap<String, HashMap<String, HashMap<String, String>>>>() {
                }.getType());
        if (texts != null) {
            mTexts = texts;
        }
    }

    /**
     * The text of code in the current language, or defaultText when the group, the code or the
     * language has none.
     */
    public synchronized String getMultiLangTextByCode(String contentsName, String code, String defaultText) {
        HashMap<String, HashMap<String, String>> group = mTexts.get(contentsName);
        if (group != null && group.get(code) != null) {
            String text = group.get(code).get(getLangCode());
            if (text != null) {
                return text;
            }
        }
        return defaultText;
    }

    /**
     * The language code of the app's locale: the language, with "-hk" (Hong Kong, Taiwan) or "-cn"
     * added for Chinese.
     */
    private static String getLangCode() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        if ("zh".equals(lang)) {
            String country = locale.getCountry();
            return ("HK".equals(country) || "TW".equals(country)) ? "zh-hk" : "zh-cn";
        }
        return "in".equals(lang) ? "id" : lang;
    }
}

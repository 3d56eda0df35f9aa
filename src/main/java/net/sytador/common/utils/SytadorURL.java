/*
 * Swaps + / = & < > @ for _g_N_ markers, and decode swaps them back.
 */
package net.sytador.common.utils;

import android.text.TextUtils;

public class SytadorURL {

    public static String encode(String data) {
        if (TextUtils.isEmpty(data))
            return "";

        // _g_ is escaped first so that existing marker text is not read back as a symbol; for
        // example, "a_g_1_b" becomes "a_g_8_1_b" and decodes back.
        return data.replace("_g_", "_g_8_")
                   .replace("+", "_g_1_")
                   .replace("/", "_g_2_")
                   .replace("=", "_g_3_")
                   .replace("&", "_g_4_")
                   .replace("<", "_g_5_")
                   .replace(">", "_g_6_")
                   .replace("@", "_g_7_");
    }

    public static String decode(String data) {
        if (TextUtils.isEmpty(data))
            return "";

        // _g_8_ is restored last so that restored _g_ text cannot form another marker.
        return data.replace("_g_1_", "+")
                   .replace("_g_2_", "/")
                   .replace("_g_3_", "=")
                   .replace("_g_4_", "&")
                   .replace("_g_5_", "<")
                   .replace("_g_6_", ">")
                   .replace("_g_7_", "@")
                   .replace("_g_8_", "_g_");
    }
}

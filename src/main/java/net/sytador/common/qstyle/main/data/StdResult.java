package net.sytador.common.qstyle.main.data;

import com.google.gson.annotations.SerializedName;

/**
 * The standard result of a write call: 0 = done. For a recommend call it is the post's new
 * like count.
 */
public class StdResult {
    @SerializedName("RESULT_CODE")
    private int resultcode;

    public int getResultcode() {
        return resultcode;
    }
}

package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

/**
 * A bare "Y"/"N" answer, e.g. of SetFollower.
 */
public class SimpleResult {
    @SerializedName("result_yn")
    private String resultYN;

    public String getResultYN() {
        return resultYN;
    }
}

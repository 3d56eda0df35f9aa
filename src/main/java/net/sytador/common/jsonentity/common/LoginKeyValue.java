package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

/**
 * LoginByKeyValue answer: the renewed login key and whether the key was accepted ("N" = not).
 */
public class LoginKeyValue {
    @SerializedName("key_value")
    private String keyValue;
    @SerializedName("success_yn")
    private String successYN;

    public String getKeyValue() {
        return keyValue;
    }

    public String getSuccessYN() {
        return successYN;
    }
}

package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

/**
 * SetMobilePushInfo3 answer, read from the raw answer: the result sits under "d".
 */
public class RegPushIDResultData {
    @SerializedName("d")
    public ResultData data;

    public static class ResultData {
        /**
         * "Y" when the push id was registered.
         */
        public String resultYN;
    }
}

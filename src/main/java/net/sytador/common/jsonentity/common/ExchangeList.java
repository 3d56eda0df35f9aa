package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Exchange rates from USD, one item per target currency (contents ContentsExchangeCurrency.json).
 */
public class ExchangeList extends ArrayList<ExchangeList.ExchangeItem> {
    private static final long serialVersionUID = -3443478126809519894L;

    public static class ExchangeItem {
        /**
         * "USD_" plus the target currency code, e.g. "USD_JPY".
         */
        @SerializedName("ExchangeCode")
        private String exchangeCode;
        @SerializedName("ExchangeRate")
        private float exchangeRate;
        @SerializedName("TargetUnit")
        private float targetUnit;

        public String getExchangecode() {
            return exchangeCode;
        }

        public float getExchangeRate() {
            return exchangeRate;
        }

        public float getTargetUnit() {
            return targetUnit;
        }
    }
}

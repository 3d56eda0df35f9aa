/*
 * Formats prices as display strings and works out the sell and retail prices shown for goods,
 * converting stored amounts by an exchange rate. Every currency-aware method reads the currency
 * code and currency string from CommApplication.sApplicationInfo and the rate saved in preferences
 * under "currencyExchangeRate"; changeCurrencyInfo is the method here that writes all three, so
 * results reflect its last call. Converted amounts pass through priceCuttingCurrency, which rounds
 * up for prices and down for discounts. The calculateSellPrice and calculateRetailPrice paths
 * prefer precomputed price strings and fall back to legacy fields chosen by GoodsType, with
 * getDisplayPrice resolving the normal-goods case.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.utils.managers.PreferenceManager;

/**
 * Stateless holder of static helpers; it keeps no fields, so all shared state lives in
 * sApplicationInfo and the preference store.
 */
public class PriceUtils {
    /**
     * Selects which legacy price fields the calculate methods combine when no precomputed price
     * string is supplied.
     */
    public enum GoodsType {
        timesale, dailydeal, normal
    }

    /**
     * Returns either the reference (higher) price or, when isCalSellPrice is nonzero, the net
     * price of sale minus discount. Example: site 120, sale 100, discount 20 gives 120 with flag 0
     * and 80 with flag 1.
     */
    public static double getDisplayPrice(double dOldSitePrice, double dOldSalePrice, double dOldDiscountPrice, int isCalSellPrice) {
        double dSalePrice = 0;
        double dOldList = 0;

        // With a positive discount, the reference price is the site price if one is set, else the
        // sale price itself; the net is always sale minus discount.
        if (dOldDiscountPrice > 0) {
            if (dOldSitePrice != 0) {
                dSalePrice = dOldSitePrice;
                dOldList = dOldSalePrice - dOldDiscountPrice;
            } else {
                dSalePrice = dOldSalePrice;
                dOldList = dOldSalePrice - dOldDiscountPrice;
            }
        } else {
            // Without a discount, a site price counts only when it exceeds the sale price;
            // otherwise 0 means no reference price, e.g. site 90 with sale 100 gives 0.
            if (dOldSitePrice > 0 && dOldSitePrice > dOldSalePrice) {
                dSalePrice = dOldSitePrice;
                dOldList = dOldSalePrice;
            } else {
                dSalePrice = 0;
                dOldList = dOldSalePrice;
            }
        }

        // A net price of zero or less blanks both results, e.g. sale 50 with discount 50 returns 0
        // whatever the flag.
        if ((dOldSalePrice - dOldDiscountPrice) <= 0) {
            dSalePrice = 0;
            dOldList = 0;
        }

        // Runs last so the flag picks from values already cleared by the check above.
        if (isCalSellPrice != 0) {
            dSalePrice = dOldList;
        }

        return dSalePrice;
    }

    /**
     * <PRE>
     * 내용   : 국가별 통화기호, 단위에 대한 결과 값을 가져온다.
     * 파라미터 : Context mContext, double sSellPrice
     * 결과값 : String
     * <PRE>
     **/
    public static String getCurrencyPrice(Context mContext, double sSellPrice) {
        // The symbols carry an empty currency symbol, so the locale currency formatter emits only
        // the number with ',' grouping and '.' decimals; the app's own currency string is then
        // attached before or after it.
        String sCurrency = "";
        Locale locale = null;
        DecimalFormat dcf = null;
        NumberFormat format = null;
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setCurrencySymbol("");
        dfs.setGroupingSeparator(',');
        dfs.setDecimalSeparator('.');

        // A currency code outside the branches below matches none of them and returns an empty
        // string; a null code throws NullPointerException at the first equals.
        String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();
        String sPriceMsg = "";

        // Each branch picks the locale whose currency pattern drives digit layout, then puts the
        // currency string as a prefix or suffix depending on the currency.
        if (nationCode.equals("SGD")) {
            locale = new Locale("en", "SG");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sPriceMsg = format.format(sSellPrice);
            sCurrency = CommApplication.sApplicationInfo.getCurrency() + sPriceMsg;
        } else if (nationCode.equals("JPY")) {
            locale = new Locale("ja", "JP");
            format = NumberFormat.getCurrencyInstance(locale);
            // Zero fraction digits make yen amounts print as whole numbers; the same cap is
            // applied for IDR and KRW below.
            format.setMaximumFractionDigits(0);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sPriceMsg = format.format(sSellPrice);
            sCurrency = sPriceMsg + CommApplication.sApplicationInfo.getCurrency();
        } else if (nationCode.equals("CNY")) {
            locale = new Locale("zh", "CN");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            String replString = format.format(sSellPrice);
            // Drops a trailing ".00" so whole amounts such as 1200 show as "1,200", while 12.5
            // keeps "12.50".
            sPriceMsg = replString.replace(".00", "");
            sCurrency = sPriceMsg + CommApplication.sApplicationInfo.getCurrency();
        } else if (nationCode.equals("TWD")) {
            locale = new Locale("zh", "TW");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            String replString = format.format(sSellPrice);
            sPriceMsg = replString.replace(".00", "");
            sCurrency = sPriceMsg + CommApplication.sApplicationInfo.getCurrency();
        } else if (nationCode.equals("HKD")) {
            locale = new Locale("zh", "HK");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sPriceMsg = format.format(sSellPrice);
            sCurrency = CommApplication.sApplicationInfo.getCurrency() + sPriceMsg;
        } else if (nationCode.equals("USD")) {
            locale = new Locale("en", "US");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sPriceMsg = format.format(sSellPrice);
            sCurrency = CommApplication.sApplicationInfo.getCurrency() + sPriceMsg;
        } else if (nationCode.equals("IDR")) {
            locale = new Locale("in", "ID");
            format = NumberFormat.getCurrencyInstance(locale);
            format.setMaximumFractionDigits(0);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sPriceMsg = format.format(sSellPrice);
            sCurrency = CommApplication.sApplicationInfo.getCurrency() + sPriceMsg;
        } else if (nationCode.equals("MYR")) {
            locale = new Locale("ms", "MY");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sPriceMsg = format.format(sSellPrice);
            sCurrency = CommApplication.sApplicationInfo.getCurrency() + sPriceMsg;
        } else if (nationCode.equals("PHP")) {
            locale = new Locale("en", "PH");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sPriceMsg = format.format(sSellPrice);
            sCurrency = CommApplication.sApplicationInfo.getCurrency() + sPriceMsg;
        } else if (nationCode.equals("KRW")) {
            locale = new Locale("ko", "KR");
            format = NumberFormat.getCurrencyInstance(locale);
            format.setMaximumFractionDigits(0);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sPriceMsg = format.format(sSellPrice);
            sCurrency = sPriceMsg + CommApplication.sApplicationInfo.getCurrency();
        }

        return sCurrency;
    }

    /**
     * <PRE>
     * 내용   : 국가별 통화기호, 단위를 붙여서 결과 값을 가져온다.
     * 파라미터 : Context mContext, String sSellPrice
     * 결과값 : String
     * <PRE>
     **/
    public static String getCurrencyPrice(Context mContext, String sSellPrice) {
        // Unlike the double overload, the given string is not parsed or reformatted; only the
        // currency string is attached, on the same side as the double overload uses for that code.
        String sCurrency = "";
        Locale locale = null;
        DecimalFormat dcf = null;
        NumberFormat format = null;
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setCurrencySymbol("");
        dfs.setGroupingSeparator(',');
        dfs.setDecimalSeparator('.');

        // Unknown codes return an empty string and a null code throws NullPointerException, as in
        // the double overload.
        String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();

        if (nationCode.equals("SGD")) {
            locale = new Locale("en", "SG");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sCurrency = CommApplication.sApplicationInfo.getCurrency() + sSellPrice;
        } else if (nationCode.equals("JPY")) {
            locale = new Locale("ja", "JP");
            format = NumberFormat.getCurrencyInstance(locale);
            format.setMaximumFractionDigits(0);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sCurrency = sSellPrice + CommApplication.sApplicationInfo.getCurrency();
        } else if (nationCode.equals("CNY")) {
            locale = new Locale("zh", "CN");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sCurrency = sSellPrice + CommApplication.sApplicationInfo.getCurrency();
        } else if (nationCode.equals("TWD")) {
            locale = new Locale("zh", "TW");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sCurrency = sSellPrice + CommApplication.sApplicationInfo.getCurrency();
        } else if (nationCode.equals("HKD")) {
            locale = new Locale("zh", "HK");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sCurrency = CommApplication.sApplicationInfo.getCurrency() + sSellPrice;
        } else if (nationCode.equals("USD")) {
            locale = new Locale("en", "US");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sCurrency = CommApplication.sApplicationInfo.getCurrency() + sSellPrice;
        } else if (nationCode.equals("IDR")) {
            locale = new Locale("in", "ID");
            format = NumberFormat.getCurrencyInstance(locale);
            format.setMaximumFractionDigits(0);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sCurrency = CommApplication.sApplicationInfo.getCurrency() + sSellPrice;
        } else if (nationCode.equals("MYR")) {
            locale = new Locale("ms", "MY");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sCurrency = CommApplication.sApplicationInfo.getCurrency() + sSellPrice;
        } else if (nationCode.equals("PHP")) {
            locale = new Locale("en", "PH");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sCurrency = CommApplication.sApplicationInfo.getCurrency() + sSellPrice;
        } else if (nationCode.equals("KRW")) {
            locale = new Locale("ko", "KR");
            format = NumberFormat.getCurrencyInstance(locale);
            format.setMaximumFractionDigits(0);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sCurrency = sSellPrice + CommApplication.sApplicationInfo.getCurrency();
        }

        return sCurrency;
    }

    /**
     * <PRE>
     * 내용   : 국가별 환율적용 한 가격 금액 내 올림, 내림의 기준을 가져오는 메소드
     * 파라미터 : double sSellPrice, String nationCode, int priceType
     * 결과값 : double
     * <PRE>
     **/
    public static double priceCuttingCurrency(double sSellPrice, String nationCode, int priceType) {
        // Rounds a converted price to the unit step of its currency: priceType 1 rounds down (used
        // for discounts), any other value rounds up (used for prices).
        double calSellPrice = 0;

        // IDR and KRW round to hundreds: 12,345 becomes 12,300 down or 12,400 up.
        if (nationCode.equals("IDR") || nationCode.equals("KRW")) {
            if (priceType == 1) {
                //슬라이스 가격 (내림)
                calSellPrice = Math.floor(sSellPrice / 100) * 100.0;
            } else {
                //현재가 (올림)
                calSellPrice = Math.ceil(sSellPrice / 100) * 100.0;
            }
        } else if (nationCode.equals("SGD") || nationCode.equals("MYR") || nationCode.equals("USD") || nationCode.equals("CNY")
                || nationCode.equals("HKD")) {
            // These currencies round to one decimal: 12.34 becomes 12.3 down or 12.4 up.
            if (priceType == 1) {
                //슬라이스 가격 (내림)
                calSellPrice = Math.floor(sSellPrice * 10) / 10.0;
            } else {
                //현재가 (올림)
                calSellPrice = Math.ceil(sSellPrice * 10) / 10.0;
            }
        } else {
            // Any other code, including JPY, TWD and PHP, rounds to whole units: 12.3 becomes 12
            // down or 13 up.
            if (priceType == 1) {
                //슬라이스 가격 (내림)
                calSellPrice = Math.floor(sSellPrice);
            } else {
                //현재가 (올림)
                calSellPrice = Math.ceil(sSellPrice);
            }
        }

        return calSellPrice;
    }

    /**
     * Formats an amount without any currency string, choosing the locale by the content site code
     * rather than the currency code; site codes other than the seven below return an empty string.
     */
    public static String getPriceWithOutCurrency(double sPrice0) {
        String sPrice = "";
        Locale locale = null;
        DecimalFormat dcf = null;
        NumberFormat format = null;

        // Empty currency symbol plus fixed separators leave only the grouped number in the output.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setCurrencySymbol("");
        dfs.setGroupingSeparator(',');
        dfs.setDecimalSeparator('.');

        // A null site code throws NullPointerException here.
        if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("sg")) {
            locale = new Locale("en", "SG");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sPrice = format.format(sPrice0);
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("jp")) {
            locale = new Locale("ja", "JP");
            format = NumberFormat.getCurrencyInstance(locale);
            format.setMaximumFractionDigits(0);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sPrice = format.format(sPrice0);
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("cn")) {
            locale = new Locale("zh", "CN");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            String replString = format.format(sPrice0);
            sPrice = replString.replace(".00", "");
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("hk")) {
            locale = new Locale("zh", "HK");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sPrice = format.format(sPrice0);
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("us")) {
            locale = new Locale("en", "US");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sPrice = format.format(sPrice0);
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("id")) {
            locale = new Locale("in", "ID");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            // Caps rupiah at whole numbers; the cap is set after the symbols and still applies to
            // the format call.
            format.setMaximumFractionDigits(0);
            sPrice = format.format(sPrice0);
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("my")) {
            locale = new Locale("ms", "MY");
            format = NumberFormat.getCurrencyInstance(locale);
            dcf = (DecimalFormat) format;
            dcf.setDecimalFormatSymbols(dfs);
            sPrice = format.format(sPrice0);
        }

        return sPrice;
    }

    /**
     * <PRE>
     * 내용   : 상품 가격과 할인가격으로 반올림하여 퍼센트 계산한 값리턴. 10% 미만이면 0.
     * 파라미터 : double sPrice0, double sPrice1
     * 결과값 : int
     * <PRE>
     **/
    public static int discountRateByNation(double sPrice0, double sPrice1) {
        // Percentage saved from price sPrice0 to sPrice1, rounded to the nearest whole percent;
        // results under 10 are reported as 0. Example: 100 and 85 give 15, 100 and 95 give 5 which
        // becomes 0.
        int result = 0;
        try {
            result = 0;
            // A zero or negative base price skips the division, so the result stays 0.
            if (sPrice0 > 0.0) {
                result = (int) Math.round((sPrice0 - sPrice1) / sPrice0 * 100);
            }
            // Also turns negative rates, where sPrice1 exceeds sPrice0, into 0 since they are
            // under 10.
            float t = result;
            if (t < 10)
                t = 0;
            result = (int) t;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * <PRE>
     * 내용   : 판매가격
     * 파라미터 : Context context, SytadorSearchAPIResult data, GoodsType type
     * 결과값 : double
     * <PRE>
     **/
    public static double calculateSellPrice(Context context, SytadorSearchAPIResult data, PriceUtils.GoodsType type) {
        // Gathers the fields from the search result and derives the auction flag with isAuction
        // before delegating to the full calculation.
        double saleFinalPriceItem = calculateSellPrice(context, type, data.getCalSellPrice(), data.getCalDiscountPrice(), data.getFinalPrice(),
                data.getRetailPrice(), data.getSellPrice(), data.getDiscountPrice(),
                data.getTimeSaleDiscountPrice(), data.getBlindTime(), data.getSuccBidPossPrice(), isAuction(data));

        return saleFinalPriceItem;
    }

    /**
     * <PRE>
     * 내용   : 판매가격
     * 파라미터 : Context context, String calSellPrice, String calDiscountPrice, double finalPrice
     * 결과값 : double
     * <PRE>
     **/
    public static double calculateSellPrice(Context context, String calSellPrice, String calDiscountPrice, double finalPrice) {

        // Rates of 1 and 0 both mean no conversion, so amounts pass through untouched in either
        // case.
        String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();
        PreferenceManager preference = PreferenceManager.getInstance(context);
        float exchange = preference.getFloat("currencyExchangeRate");

        double saleFinalPriceItem = 0.0;

        if (exchange != 1 && exchange != 0) {
            // The fallback price is converted first so that both the failure path and the
            // finalPrice branch return a converted amount.
            finalPrice = priceCuttingCurrency(finalPrice * exchange, nationCode, 2);
        }

        // A precomputed sell price wins: it is converted, rounded up, and the summed, rounded-down
        // discounts are subtracted. Example with rate 1: "100" and "10,5" give 85.
        if (!TextUtils.isEmpty(calSellPrice)) {
            try {
                double retailPrice = Double.parseDouble(calSellPrice);
                double dailyCouponDiscount = getTotalDiscountPrice(calDiscountPrice, exchange, nationCode);

                if (exchange != 1 && exchange != 0) {
                    retailPrice = priceCuttingCurrency(retailPrice * exchange, nationCode, 2);
                }

                saleFinalPriceItem = retailPrice - dailyCouponDiscount;

            } catch (Exception e) {
                e.printStackTrace();
                saleFinalPriceItem = finalPrice;
            }

        } else if (finalPrice > 0) {
            saleFinalPriceItem = finalPrice;
        }

        return saleFinalPriceItem;
    }

    /**
     * <PRE>
     * 내용   : 판매가격
     * 파라미터 : Context context, GoodsType type, String calSellPrice, String calDiscountPrice,double finalPrice, double oldRetailPrice, double oldSellPrice, double oldDiscountPrice,
     *             double timeDiscountPrice, int blindTime, double succPicPosPrice, boolean isAuction
     * 결과값 : double
     * <PRE>
     **/
    private static double calculateSellPrice(Context context, GoodsType type, String calSellPrice, String calDiscountPrice, double finalPrice, double oldRetailPrice, double oldSellPrice, double oldDiscountPrice,
                                             double timeDiscountPrice, int blindTime, double succPicPosPrice, boolean isAuction) {

        // Auction goods keep their precomputed and final amounts unconverted, while the
        // successful-bid price in the auction branch is converted.
        String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();
        PreferenceManager preference = PreferenceManager.getInstance(context);
        float exchange = preference.getFloat("currencyExchangeRate");

        double saleFinalPriceItem = 0.0;

        if (exchange != 1 && exchange != 0 && !isAuction) {
            finalPrice = priceCuttingCurrency(finalPrice * exchange, nationCode, 2);
        }

        if (!TextUtils.isEmpty(calSellPrice)) {
            try {
                double retailPrice = Double.parseDouble(calSellPrice);
                // Passing a rate of 1 for auctions makes getTotalDiscountPrice leave each discount
                // unconverted.
                double dailyCouponDiscount = getTotalDiscountPrice(calDiscountPrice, isAuction ? 1 : exchange, nationCode);

                if (exchange != 1 && exchange != 0 && !isAuction) {
                    retailPrice = priceCuttingCurrency(retailPrice * exchange, nationCode, 2);
                }

                // Rounding the price up and each discount down keeps the converted net at or above
                // the exact converted value.
                saleFinalPriceItem = retailPrice - dailyCouponDiscount;

            } catch (Exception e) {
                e.printStackTrace();
                saleFinalPriceItem = finalPrice;
            }

        } else if (isAuction) {
            if (blindTime >= 0) {
                if (exchange != 1 && exchange != 0) {
                    succPicPosPrice = priceCuttingCurrency(succPicPosPrice * exchange, nationCode, 2);
                }
                saleFinalPriceItem = succPicPosPrice;
            } else {
                saleFinalPriceItem = -1;
            }

        } else if (finalPrice > 0) {
            saleFinalPriceItem = finalPrice;
        } else {
            // Time sales use the sell price minus the time-sale discount, both converted before
            // subtracting.
            if (type == GoodsType.timesale) {
                oldRetailPrice = oldSellPrice;
                oldDiscountPrice = timeDiscountPrice;
                if (exchange != 1 && exchange != 0) {
                    oldRetailPrice = priceCuttingCurrency(oldRetailPrice * exchange, nationCode, 2);
                    oldDiscountPrice = priceCuttingCurrency(oldDiscountPrice * exchange, nationCode, 1);
                }

                saleFinalPriceItem = oldRetailPrice - oldDiscountPrice;
            } else if (type == GoodsType.dailydeal) {
                // Daily deals without a positive discount zero the retail price, so the result is
                // 0 minus the discount, e.g. 0 when the discount is 0.
                if (oldDiscountPrice <= 0) {
                    oldRetailPrice = 0;
                }

                if (exchange != 1 && exchange != 0) {
                    oldRetailPrice = priceCuttingCurrency(oldRetailPrice * exchange, nationCode, 2);
                    oldDiscountPrice = priceCuttingCurrency(oldDiscountPrice * exchange, nationCode, 1);
                }

                saleFinalPriceItem = oldRetailPrice - oldDiscountPrice;
            } else {
                // Normal goods convert all three legacy prices first, so getDisplayPrice compares
                // converted values; its flag of 1 returns the net sale minus discount.
                if (exchange != 1 && exchange != 0) {
                    oldRetailPrice = priceCuttingCurrency(oldRetailPrice * exchange, nationCode, 2);
                    oldSellPrice = priceCuttingCurrency(oldSellPrice * exchange, nationCode, 2);
                    oldDiscountPrice = priceCuttingCurrency(oldDiscountPrice * exchange, nationCode, 1);
                }
                saleFinalPriceItem = getDisplayPrice(oldRetailPrice, oldSellPrice, oldDiscountPrice, 1);
            }
        }

        return saleFinalPriceItem;
    }

    /**
     * Sums a comma-separated discount list, converting each entry and rounding it down.
     */
    private static double getTotalDiscountPrice(String calDiscountPrice, float exchange, String nationCode) {
        double totalDiscountPrice = 0;
        try {
            // A null list or any non-numeric entry throws, and the catch below resets the whole
            // total to 0; for example "5,,3" fails on the empty entry and returns 0 rather than 8.
            String[] discountPriceList = calDiscountPrice.split(",");
            for (String value : discountPriceList) {
                double discountPrice = Double.parseDouble(value);
                if (exchange != 1 && exchange != 0) {
                    discountPrice = priceCuttingCurrency(discountPrice * exchange, nationCode, 1);
                }
                totalDiscountPrice += discountPrice;
            }
        } catch (Exception e) {
            e.printStackTrace();
            totalDiscountPrice = 0;
        }
        return totalDiscountPrice;
    }

    /**
     * <PRE>
     * 내용   : 메인 판매가격
     * 파라미터 : Context context, double sellPrice, String calSellPrice, String calDiscountPrice
     * 결과값 : double
     * <PRE>
     **/
    public static double calculateMainSellPrice(Context context, double sellPrice, String calSellPrice, String calDiscountPrice) {

        // Converts the given sell price up front; it is returned as converted when calSellPrice is
        // empty or unparsable.
        String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();
        PreferenceManager preference = PreferenceManager.getInstance(context);
        float exchange = preference.getFloat("currencyExchangeRate");

        if (exchange != 1 && exchange != 0) {
            sellPrice = priceCuttingCurrency(sellPrice * exchange, nationCode, 2);
        }

        try {
            // Unlike calculateSellPrice there is no positive-price check, so a zero or negative
            // sellPrice is returned as is.
            if (!TextUtils.isEmpty(calSellPrice)) {
                double retailPrice = Double.parseDouble(calSellPrice);
                double dailyCouponDiscount = getTotalDiscountPrice(calDiscountPrice, exchange, nationCode);

                if (exchange != 1 && exchange != 0) {
                    retailPrice = priceCuttingCurrency(retailPrice * exchange, nationCode, 2);
                }

                // Overwritten only after parsing succeeds, so a parse failure leaves the converted
                // sellPrice in place.
                sellPrice = retailPrice - dailyCouponDiscount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sellPrice;
    }

    /**
     * <PRE>
     * 내용   : undefined Price
     * 파라미터 : Context context, SytadorSearchAPIResult data, GoodsType type
     * 결과값 : double
     * <PRE>
     **/
    public static double calculateRetailPrice(Context context, SytadorSearchAPIResult data, PriceUtils.GoodsType type) {
        // Gathers the fields from the search result and lets the auction kind decide whether any
        // retail price is shown.
        double campUnDefinedPriceInfo = calculateRetailPrice(context, type, data.getCalDealPrice(), data.getRetailPrice(), data.getSellPrice(), data.getDiscountPrice(), data.getAuctionKind());

        return campUnDefinedPriceInfo;
    }

    /**
     * <PRE>
     * 내용   : undefined Price
     * 파라미터 : Context context, GoodsType type, String calDealPrice, double oldRetailPrice, double oldSellPrice, double oldDiscountPrice,
     *            String auctionKind
     * 결과값 : double
     * <PRE>
     **/
    private static double calculateRetailPrice(Context context, GoodsType type, String calDealPrice, double oldRetailPrice, double oldSellPrice, double oldDiscountPrice, String auctionKind) {
        // Auction goods, marked by a non-blank auctionKind, always get 0, meaning no retail price.
        double retailPrice = 0;
        // isEmpty handles null before trim is reached, so a null kind counts as non-auction.
        if (TextUtils.isEmpty(auctionKind) || TextUtils.isEmpty(auctionKind.trim())) {
            String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();
            PreferenceManager preference = PreferenceManager.getInstance(context);
            float exchange = preference.getFloat("currencyExchangeRate");

            // A precomputed deal price wins; if it fails to parse the price stays 0, which
            // conversion keeps at 0.
            if (!TextUtils.isEmpty(calDealPrice)) {
                try {
                    retailPrice = Double.parseDouble(calDealPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Time sales show the sell price; daily deals show the retail price only when a
                // positive discount exists; normal goods take getDisplayPrice with flag 0, the
                // reference price.
                if (type == GoodsType.timesale) {
                    retailPrice = oldSellPrice;
                } else if (type == GoodsType.dailydeal) {
                    retailPrice = oldRetailPrice;

                    if (oldDiscountPrice <= 0) {
                        retailPrice = 0;
                    }
                } else {
                    retailPrice = getDisplayPrice(oldRetailPrice, oldSellPrice, oldDiscountPrice, 0);
                }
            }

            // Conversion runs after the choice, rounding up, and covers the precomputed deal price
            // too.
            if (exchange != 1 && exchange != 0) {
                retailPrice = priceCuttingCurrency(retailPrice * exchange, nationCode, 2);
            }
        }

        return retailPrice;
    }

    /**
     * <PRE>
     * 내용   : 경매 유무 체크
     * 파라미터 : SytadorSearchAPIResult data
     * 결과값 : boolean
     * <PRE>
     **/
    public static boolean isAuction(SytadorSearchAPIResult data) {
        // A blank or null auction kind is never an auction; with a kind, a negative blindTime is
        // always an auction.
        boolean isAuction = false;
        if (!TextUtils.isEmpty(data.getAuctionKind()) && !TextUtils.isEmpty(data.getAuctionKind().trim())) {
            if (data.getBlindTime() < 0) {
                isAuction = true;
            } else {
                // Otherwise the third character of the benefit string decides: "YYY" is an
                // auction, "YYN" is not, and strings shorter than three characters are not; a null
                // benefit string throws NullPointerException here.
                int len = data.getAuctionBenefit().length();
                if (len >= 3 && !data.getAuctionBenefit().substring(2, 3).equals("N")) {
                    isAuction = true;
                }
            }
        }
        return isAuction;
    }

    /**
     * <PRE>
     * 내용   : 환율변환 가격 구하기
     * 파라미터 : Context context, String targetPrice
     * 결과값 : String
     * <PRE>
     **/
    public static String getExchangePrice(Context context, String targetPrice) {
        // Parses the amount, converts and rounds it up, then formats it with the currency string
        // through getCurrencyPrice.
        try {
            String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();
            // A non-numeric string such as "N/A" is returned unchanged through the catch; a null
            // string throws NullPointerException, which this catch does not cover.
            double price = Double.parseDouble(targetPrice);

            PreferenceManager preference = PreferenceManager.getInstance(context);
            float exchange = preference.getFloat("currencyExchangeRate");

            if (exchange != 1 && exchange != 0) {
                price = priceCuttingCurrency(price * exchange, nationCode, 2);
            }
            targetPrice = PriceUtils.getCurrencyPrice(context, price);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return targetPrice;
    }

    /**
     * <PRE>
     * 내용   : 통화 변경 코드에 따른 전역 변수 값
     * 파라미터 : Context mContext, CurrencyDataHelper dataHelper, String code, String currencyDisplay
     * 결과값 : void
     * <PRE>
     **/
    public static void changeCurrencyInfo(Context mContext, CurrencyDataHelper dataHelper, String code, String currencyDisplay) {
        // Does nothing unless both maps are present; otherwise it saves the rate, then the
        // currency code, then the display string, which the pricing methods read on later calls.
        HashMap<String, String> currencyMap = dataHelper.getSelCurrencyMap();
        HashMap<String, Float> exchangeRateMap = dataHelper.getCurrencyMap();

        if (currencyMap != null && exchangeRateMap != null){
            // A code missing from the rate map stores a rate of 1, which makes every conversion in
            // this class a no-op.
            float curExchangeRate = 1;
            if (exchangeRateMap.get(code) != null) {
                curExchangeRate = exchangeRateMap.get(code);
            }

            PreferenceManager pm = PreferenceManager.getInstance(mContext);
            pm.putFloat("currencyExchangeRate", curExchangeRate);

            CommApplication.sApplicationInfo.setCurrencyCode(code);
            // An empty display string falls back to the one mapped for the code, which may itself
            // be null if the code is not mapped.
            if (TextUtils.isEmpty(currencyDisplay)) {
                currencyDisplay = currencyMap.get(code);
            }

            CommApplication.sApplicationInfo.setCurrency(currencyDisplay);
        }
    }
}

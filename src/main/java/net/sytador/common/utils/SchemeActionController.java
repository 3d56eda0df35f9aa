package net.sytador.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class SchemeActionController {

    private String data;

    /**
     * Runs synchronously on the caller's thread; each call replaces the stored data and dispatches
     * again.
     */
    public void init(String schemeData) {

        data = schemeData;
        QLog.i(SchemeActionController.class.getSimpleName(), "scheme data = " + data);

        parseData();
    }

    private void parseData() {

        // An unparseable string yields null and the whole method does nothing, not even the dummy
        // step; a failure while decoding the query likewise returns early.
        URI uri = getURI(data);
        List<NameValuePair> params = null;
        if (uri != null) {
            try {
                params = URLEncodedUtils.parse(uri, "UTF-8");
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
            String methodName = null;
            try {
                // A string without "//" makes split throw. The exception is caught and methodName
                // stays null, so no callback runs, but the dummy parameter is still handled.
                methodName = getMethodName(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            QLog.i(SchemeActionController.class.getSimpleName(), "scheme method = " + methodName);

            HashMap<String, String> map = new HashMap<String, String>();

            // If a name repeats, the later value overwrites the earlier one; names absent from the
            // query come back from the map as null.
            for (NameValuePair nameValuePair : params) {
                map.put(nameValuePair.getName(), nameValuePair.getValue());
            }

            // Method names match case-sensitively, and an unrecognised name calls nothing.
            if (methodName != null && methodName.equals(Constants.METHOD_MOVETAB)) {
                String index = map.get("index");
                String url = map.get("url");
                moveTab(index, url);
            } else if (methodName != null && methodName.equals(Constants.METHOD_EXECUTE)) {
                String type = map.get("type");
                String url = map.get("url");
                execute(type, url);
            } else if (methodName != null && methodName.equals(Constants.METHOD_SEARCH)) {
                String keyword = map.get("keyword");
                search(keyword);
            } else if (methodName != null && methodName.equals(Constants.METHOD_SEARCH_CATEGORY)) {
                CategoryInfoEntity entity = new CategoryInfoEntity();
                // Missing parameters set fields to null, replacing the empty-string defaults.
                entity.setKeyword(map.get("keyword"));
                entity.setGroup_cd(map.get("group_cd"));
                entity.setGroup_nm(map.get("group_nm"));
                entity.setGdlc_cd(map.get("gdlc_cd"));
                entity.setGdlc_nm(map.get("gdlc_nm"));
                entity.setGdmc_cd(map.get("gdmc_cd"));
                entity.setGdmc_nm(map.get("gdmc_nm"));
                entity.setGdsc_cd(map.get("gdsc_cd"));
                entity.setGdsc_nm(map.get("gdsc_nm"));
                searchCategory(entity);
            } else if (methodName != null && methodName.equals(Constants.METHOD_SCANQR)) {
                executeScanQR();
            } else if (methodName != null && methodName.equals(Constants.METHOD_APP_PAY)) {

                String appPkg = map.get("appPkg");
                String appKey = map.get("appKey");
                String appCode = map.get("appCode");
                String sdkVersion = map.get("sdkVersion");
                String appSignature = map.get("appSignature");
                String callbackUri = map.get("callbackUri");
                String orderNo = map.get("orderNo");

                String parmas = map.get("params");
                String sign = map.get("sign");

                String decParams = "";
                try {
                    // The params value was already decoded once by URLEncodedUtils and is decoded
                    // again here, so a double-encoded value reaches appPay as plain text. A
                    // missing value becomes an empty string.
                    decParams = parmas == null ? "" : URLDecoder.decode(parmas, "utf-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                appPay(appPkg, appKey, appCode, sdkVersion, appSignature, callbackUri, orderNo, decParams, sign);
            } else if (methodName != null && methodName.equals(Constants.METHOD_APP_LOGIN_RESULT)) {
                String key = map.get("auth_key");
                String nextUrl = map.get("next_url");
                appLoginResult(key, nextUrl);
            } else if (methodName != null && methodName.equals(Constants.METHOD_KCP_PAY)) {
                // Receives the raw scheme string as an android Uri rather than values from the
                // parsed map.
                kcpCardPay(Uri.parse(data));
            }

            // dummy 처리
            if (! TextUtils.isEmpty(map.get("dummy"))) {
                // Runs after any callback, for recognised and unrecognised methods alike, whenever
                // the query has a non-empty dummy value.
                String dummy = map.get("dummy");
                PreferenceManager.getInstance(CommApplication.sAppContext).setSchemeDummy(dummy);
                QLog.i(SchemeActionController.class.getSimpleName(), "scheme dummy = " + dummy);
            }
        }
    }

    private String getMethodName(String str) throws Exception {
        String part = str.split("//")[1];
        int end = part.indexOf("?");
        return end < 0 ? part : part.substring(0, end);
    }

    /**
     * Returns null instead of throwing when the string is not a valid URI, and parseData treats
     * that as nothing to do.
     */
    private URI getURI(String str) {
        URI uri = null;
        try {
            uri = new URI(str);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return uri;
    }

    /**
     * Each abstract method receives raw query values, which are null when the parameter is absent;
     * the subclass decides how to handle them.
     */
    public abstract void moveTab(String index, String url);

    public abstract void execute(String type, String url);

    public abstract void search(String searchStr);

    public abstract void searchCategory(CategoryInfoEntity categoryInfoEntity);

    public abstract void executeScanQR();

    public abstract void appPay(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri, String orderNo, String params, String sign);

    public abstract void appLoginResult(String key, String nextUrl);

    public abstract void kcpCardPay(Uri uri);


    /**
     * A non-static inner class, so it can only be created through an instance of the controller,
     * as parseData does. Getters return whatever the setters stored, including null.
     */
    public class CategoryInfoEntity {

        private String group_cd = "";
        private String group_nm = "";
        private String gdlc_cd = "";
        private String gdlc_nm = "";
        private String gdmc_cd = "";
        private String gdmc_nm = "";
        private String gdsc_cd = "";
        private String gdsc_nm = "";
        private String keyword = "";

        public String getGroup_cd() {
            return group_cd;
        }

        public void setGroup_cd(String group_cd) {
            this.group_cd = group_cd;
        }

        public String getGroup_nm() {
            return group_nm;
        }

        public void setGroup_nm(String group_nm) {
            this.group_nm = group_nm;
        }

        public String getGdlc_cd() {
            return gdlc_cd;
        }

        public void setGdlc_cd(String gdlc_cd) {
            this.gdlc_cd = gdlc_cd;
        }

        public String getGdlc_nm() {
            return gdlc_nm;
        }

        public void setGdlc_nm(String gdlc_nm) {
            this.gdlc_nm = gdlc_nm;
        }

        public String getGdmc_cd() {
            return gdmc_cd;
        }

        public void setGdmc_cd(String gdmc_cd) {
            this.gdmc_cd = gdmc_cd;
        }

        public String getGdmc_nm() {
            return gdmc_nm;
        }

        public void setGdmc_nm(String gdmc_nm) {
            this.gdmc_nm = gdmc_nm;
        }

        public String getGdsc_cd() {
            return gdsc_cd;
        }

        public void setGdsc_cd(String gdsc_cd) {
            this.gdsc_cd = gdsc_cd;
        }

        public String getGdsc_nm() {
            return gdsc_nm;
        }

        public void setGdsc_nm(String gdsc_nm) {
            this.gdsc_nm = gdsc_nm;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        /**
         * 현 카테고리 정보가 category 전체의 adpadter에서 몇번째 포지션인지.
         * 존재하지 않는 categorypositon의 경우 -1 리턴.
         */
        public int getGroupPositionForCategory() {
            // Group codes 1 to 6 map to positions 0 to 5, and code 10 maps to 6 through the step
            // to 7 and the subtraction. For example, "3" gives 2 and "7" gives -1. A non-numeric
            // or null group code makes Integer.parseInt throw.
            Integer[] contentsGroupNumberList = {1, 2, 3, 4, 5, 6, 10};
            List<Integer> groupNumbers = Arrays.asList(contentsGroupNumberList);

            int groupPosition = Integer.parseInt(getGroup_cd());

            if (!groupNumbers.contains(groupPosition)) {
                groupPosition = -1;
            } else {
                if (groupPosition == 10) {
                    groupPosition = 7;
                }
                groupPosition = groupPosition - 1;
            }
            return groupPosition;
        }

        /**
         * Codes come in the fixed order group, gdlc, gdmc, gdsc, the same order getCategoryNames
         * uses; entries may be null.
         */
        public String[] getCategoryCodes() {
            String[] codes = new String[]{group_cd, gdlc_cd, gdmc_cd, gdsc_cd};
            return codes;
        }

        public String[] getCategoryNames() {
            String[] names = new String[]{
                    getCategoryMultiLang(getGroup_cd(), getGroup_nm())
                    , getCategoryMultiLang(getGdlc_cd(), getGdlc_nm())
                    , getCategoryMultiLang(getGdmc_cd(), getGdmc_nm())
                    , getCategoryMultiLang(getGdsc_cd(), getGdsc_nm())};

            return names;
        }

        /**
         * Looks up the code in the CategoryMultiLang table, passing defName along after
         * URI-decoding it. A NullPointerException from the lookup yields an empty string.
         */
        private String getCategoryMultiLang(String code, String defName) {
            String multiName;
            try {
                multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", code, Uri.decode(defName));
            } catch (NullPointerException e) {
                e.printStackTrace();
                multiName = "";
            }
            return multiName;
        }

    }

    /**
     * These are compared against the text before "?" in the scheme string, and each one selects
     * one branch in parseData.
     */
    public class Constants {
        public static final String METHOD_MOVETAB = "moveTab";
        public static final String METHOD_EXECUTE = "execute";
        public static final String METHOD_SEARCH = "search";
        public static final String METHOD_SEARCH_CATEGORY = "searchCategory";
        public static final String METHOD_SCANQR = "scanQR";
        public static final String METHOD_APP_PAY = "appPay";
        public static final String METHOD_KCP_PAY = "kcppay";
        public static final String METHOD_APP_LOGIN_RESULT = "appLoginResult";
    }
}

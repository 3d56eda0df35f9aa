/*
 * Stores login state in the app's main SharedPreferences file and moves it over from an older file
 * whose name is the package name followed by "preferences". Each getter reads the main file first.
 * When the value there is still its default, the getter looks in the old file. If it finds a
 * non-default value, it copies that value into the main file, resets the old entry and returns the
 * main file's value read again, so each key moves at most once, on its first read.
 * setLoginInfoValue and setLastLoginValue decode a Base64 login payload, derive the gender and
 * adult values from it, and store the JSON. Only setLoginInfoValue posts the "Refresh_Login_info"
 * event. The open-affiliate setters rebuild the stored JSON from the parsed login data plus new
 * fields.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;

public class PreferenceLoginManager {
    private SharedPreferences mPref;
    private SharedPreferences mOldPref;

    public static final String LAST_LOGIN_GENDER_NO_MEMBER = "";
    public static final boolean LAST_LOGIN_ADULT_NO_MEMBER = false;

    /**
     * Logged in means getLoginInfoValue parsed a non-null object, so an empty or unparseable
     * stored JSON counts as logged out. As a side effect the call may move the JSON over from the
     * old file.
     */
    public boolean isLogin() {
        LoginInfoData entity = getLoginInfoValue();
        if (entity != null) {
            return true;
        } else
            return false;
    }


    /**
     * Both files are opened private to the app. For a package named a.b the old file is named
     * a.bpreferences.
     */
    private PreferenceLoginManager(Context context) {
        mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        mOldPref = context.getSharedPreferences(context.getPackageName() + "preferences", Context.MODE_PRIVATE);
    }

    private static volatile PreferenceLoginManager sLoginInstance;

    /**
     * Double-checked lazy creation under the class lock. Only the first caller's Context is used
     * to open the two files.
     */
    public static PreferenceLoginManager getInstance(Context context) {
        if (sLoginInstance == null) {
            synchronized (PreferenceLoginManager.class) {
                if (sLoginInstance == null) {
                    sLoginInstance = new PreferenceLoginManager(context);
                }
            }
        }

        return sLoginInstance;
    }

    /**
     * The payload is Base64-decoded and turned into a string with the platform default charset. If
     * decoding fails the JSON stays empty, and the parsers then give gender "U" and adult false.
     * When isLogingIn is false, the stored gender is kept and adult is reset to false. Both
     * last-login values are written before the JSON, and subscribers are notified last.
     */
    public void setLoginInfoValue(String loginInfoResultJson, boolean isLogingIn) {

        String loginInfoJson = "";
        try {
            byte[] data = Base64.decode(loginInfoResultJson, Base64.DEFAULT);
            loginInfoJson = new String(data);
        } catch (Exception e) {
        }

        String gender = LAST_LOGIN_GENDER_NO_MEMBER;
        boolean isAdult = LAST_LOGIN_ADULT_NO_MEMBER;

        if (isLogingIn) {
            gender = getGenderWithLoginInfoJSON(loginInfoJson);
            isAdult = getAdultWithLoginInfoJSON(loginInfoJson);
        } else {
            gender = getLastLoginGenderValue();
            isAdult = false;
        }

        setLastLoginValues(gender, isAdult);

        SharedPreferences.Editor e = mPref.edit();
        e.putString(Constants.LOGIN_INFO_JSON, loginInfoJson);
        e.apply();

        //로그인 정보 변경 알림
        EventBusPostHelper.postEvent("Refresh_Login_info");
    }


    /**
     * @return 내부 Key 값
     */
    public String getLoginKeyValue() {
        // An empty key in the main file starts the one-time move: the old key is copied across,
        // blanked in the old file and read back from the main file. If both files are empty the
        // result is "".
        String returnVal = mPref.getString(Constants.LOGIN_KEY_VALUE, "");
        if (TextUtils.isEmpty(returnVal)) {
            String oldVal = mOldPref.getString(Constants.LOGIN_KEY_VALUE, "");
            if (!TextUtils.isEmpty(oldVal)) {
                setLoginKeyValue(oldVal);

                SharedPreferences.Editor oldEditor = mOldPref.edit();
                oldEditor.putString(Constants.LOGIN_KEY_VALUE, "");
                oldEditor.apply();

                returnVal = mPref.getString(Constants.LOGIN_KEY_VALUE, "");
            }
        }

        return returnVal;
    }

    // 로그인키값 저장하기
    public void setLoginKeyValue(String loginKey) {
        SharedPreferences.Editor e = mPref.edit();
        e.putString(Constants.LOGIN_KEY_VALUE, loginKey);
        e.apply();
    }

    /**
     * Blanks the key and JSON in the old file instead of removing them. The getters treat an empty
     * value as absent, so no move from the old file follows.
     */
    public void clearLoginInfoForOld() {
        //기존데이터 다 삭제 처리
        SharedPreferences.Editor editor = mOldPref.edit();
        editor.putString(Constants.LOGIN_KEY_VALUE, "");
        editor.putString(Constants.LOGIN_INFO_JSON, "");
        editor.apply();
    }

    /**
     * @return true 로그인 유지 false 로그인 유지 하지 않음
     */
    public boolean isKeepLogin() {
        // Defaults to true. Only a false in the old file is worth moving, because true already
        // matches the default. That false is copied to the main file and the old entry is reset to
        // true so the check doesn't repeat. A false already in the main file skips the old file
        // entirely.
        boolean returnVal = mPref.getBoolean(Constants.LOGIN_KEEP, true);
        if (returnVal) {
            boolean oldVal = mOldPref.getBoolean(Constants.LOGIN_KEEP, true);
            if (!oldVal) {
                setKeepLogin(oldVal);

                SharedPreferences.Editor oldEditor = mOldPref.edit();
                oldEditor.putBoolean(Constants.LOGIN_KEEP, true);
                oldEditor.apply();

                returnVal = mPref.getBoolean(Constants.LOGIN_KEEP, true);
            }
        }

        return returnVal;
    }

    public void setKeepLogin(boolean isKeepLogin) {
        SharedPreferences.Editor e = mPref.edit();
        e.putBoolean(Constants.LOGIN_KEEP, isKeepLogin);
        e.apply();
    }


    /**
     * @category 로그인키값과 로그인 유지 값을 함께 세팅.
     */
    public void setLoginKeyValue(String loginKey, boolean isKeepLogin) {
        // Writes both keys through one editor, so a single apply stores them together.
        SharedPreferences.Editor e = mPref.edit();
        e.putString(Constants.LOGIN_KEY_VALUE, loginKey);
        e.putBoolean(Constants.LOGIN_KEEP, isKeepLogin);
        e.apply();
    }

    public String getLastLoginGenderValue() {
        // Same one-time move as the login key, using the empty string as the default in both
        // files.
        String returnVal = mPref.getString(Constants.LAST_LOGIN_GENDER, LAST_LOGIN_GENDER_NO_MEMBER);
        if (TextUtils.isEmpty(returnVal)) {
            String oldVal = mOldPref.getString(Constants.LAST_LOGIN_GENDER, "");
            if (!TextUtils.isEmpty(oldVal)) {
                SharedPreferences.Editor e = mPref.edit();
                e.putString(Constants.LAST_LOGIN_GENDER, oldVal);
                e.apply();

                SharedPreferences.Editor oldEditor = mOldPref.edit();
                oldEditor.putString(Constants.LAST_LOGIN_GENDER, "");
                oldEditor.apply();

                returnVal = mPref.getString(Constants.LAST_LOGIN_GENDER, LAST_LOGIN_GENDER_NO_MEMBER);
            }
        }

        return returnVal;
    }

    public void setLastLoginValues(String gender, boolean adult) {

        SharedPreferences.Editor e = mPref.edit();
        e.putString(Constants.LAST_LOGIN_GENDER, gender);
        e.putBoolean(Constants.LAST_LOGIN_ADULT, adult);
        e.apply();

    }

    /**
     * Writes only the gender key and leaves the stored adult flag unchanged.
     */
    public void setGenderValue(Context context, String gender) {
        SharedPreferences.Editor e = mPref.edit();
        e.putString(Constants.LAST_LOGIN_GENDER, gender);
        e.apply();
    }

    public String getLastLoginAdultValue() {
        // Only a true in the old file is moved, because false is the default. The result is
        // returned as the string "Y" or "N" rather than as a boolean.
        boolean returnVal = mPref.getBoolean(Constants.LAST_LOGIN_ADULT, LAST_LOGIN_ADULT_NO_MEMBER);
        if (!returnVal) {
            boolean oldVal = mOldPref.getBoolean(Constants.LAST_LOGIN_ADULT, LAST_LOGIN_ADULT_NO_MEMBER);
            if (oldVal) {
                SharedPreferences.Editor e = mPref.edit();
                e.putBoolean(Constants.LAST_LOGIN_ADULT, oldVal);
                e.apply();

                SharedPreferences.Editor oldEditor = mOldPref.edit();
                oldEditor.putBoolean(Constants.LAST_LOGIN_ADULT, false);
                oldEditor.apply();

                returnVal = mPref.getBoolean(Constants.LAST_LOGIN_ADULT, LAST_LOGIN_ADULT_NO_MEMBER);
            }
        }

        return returnVal ? "Y" : "N";
    }

    /**
     * Decodes and stores exactly as setLoginInfoValue does, but posts no event, so subscribers are
     * not told that the login data changed.
     */
    public void setLastLoginValue(String loginInfoResultJson, boolean isLogingIn) {

        String loginInfoJson = "";
        try {
            byte[] data = Base64.decode(loginInfoResultJson, Base64.DEFAULT);
            loginInfoJson = new String(data);
        } catch (Exception e) {

        }

        String gender = LAST_LOGIN_GENDER_NO_MEMBER;
        boolean isAdult = LAST_LOGIN_ADULT_NO_MEMBER;

        if (isLogingIn) {
            gender = getGenderWithLoginInfoJSON(loginInfoJson);
            isAdult = getAdultWithLoginInfoJSON(loginInfoJson);
        } else {
            gender = getLastLoginGenderValue();
            isAdult = false;
        }

        setLastLoginValues(gender, isAdult);

        SharedPreferences.Editor e = mPref.edit();
        e.putString(Constants.LOGIN_INFO_JSON, loginInfoJson);
        e.apply();
    }

    /**
     * @category 로그인 정보 데이터를 파싱해서 gender 정보를 가져옴
     */
    private static String getGenderWithLoginInfoJSON(String jsonData) {
        // Returns "U" for null or blank input and for input that parses to null. Malformed JSON is
        // printed and also yields "U", because result starts at that value. Otherwise the method
        // returns whatever getGender gives.
        String result = "U";
        if (jsonData == null || jsonData.trim().equals("")) {
            return "U";
        } else {
            Gson jsonUtil = new Gson();
            try {
                LoginInfoData resultVO = jsonUtil.fromJson(jsonData,
                        LoginInfoData.class);
                if (resultVO == null) {
                    return "U";
                } else {
                    result = resultVO.getGender();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @category 로그인 정보 데이터를 파싱해서 adult 정보를 가져옴
     */
    private static boolean getAdultWithLoginInfoJSON(String jsonData) {
        // Mirrors the gender parser: empty, unparseable or null-parsed input gives false, and
        // otherwise the method returns isAdult from the parsed object.
        boolean result = LAST_LOGIN_ADULT_NO_MEMBER;
        if (jsonData == null || jsonData.trim().equals("")) {
            return LAST_LOGIN_ADULT_NO_MEMBER;
        } else {
            Gson jsonUtil = new Gson();
            try {
                LoginInfoData resultVO = jsonUtil.fromJson(jsonData,
                        LoginInfoData.class);
                if (resultVO == null) {
                    return LAST_LOGIN_ADULT_NO_MEMBER;
                } else {
                    result = resultVO.isAdult();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @return 로그인했을때 LoginInfo 객체로 반환
     */
    public LoginInfoData getLoginInfoValue() {
        // Moves the JSON over from the old file when the main entry is empty, then parses it. An
        // empty string returns null without parsing, and malformed JSON is printed and also
        // returns null.
        String returnVal = mPref.getString(Constants.LOGIN_INFO_JSON, "");
        if (TextUtils.isEmpty(returnVal)) {
            String oldVal = mOldPref.getString(Constants.LOGIN_INFO_JSON, "");
            if (!TextUtils.isEmpty(oldVal)) {
                SharedPreferences.Editor e = mPref.edit();
                e.putString(Constants.LOGIN_INFO_JSON, oldVal);
                e.apply();

                SharedPreferences.Editor oldEditor = mOldPref.edit();
                oldEditor.putString(Constants.LOGIN_INFO_JSON, "");
                oldEditor.apply();

                returnVal = mPref.getString(Constants.LOGIN_INFO_JSON, "");
            }
        }

        Gson gson = new Gson();
        LoginInfoData info;
        String loginInfoJson = returnVal;
        if (loginInfoJson.equals("")) {
            return null;
        } else {
            try {
                info = gson.fromJson(loginInfoJson, LoginInfoData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                info = null;
            }
        }
        return info;
    }

    public String getLoginInfoJson() {
        // Same one-time move as getLoginInfoValue, but returns the raw stored string, which is ""
        // when neither file holds a value.
        String returnVal = mPref.getString(Constants.LOGIN_INFO_JSON, "");
        if (TextUtils.isEmpty(returnVal)) {
            String oldVal = mOldPref.getString(Constants.LOGIN_INFO_JSON, "");
            if (!TextUtils.isEmpty(oldVal)) {
                SharedPreferences.Editor e = mPref.edit();
                e.putString(Constants.LOGIN_INFO_JSON, oldVal);
                e.apply();

                SharedPreferences.Editor oldEditor = mOldPref.edit();
                oldEditor.putString(Constants.LOGIN_INFO_JSON, "");
                oldEditor.apply();

                returnVal = mPref.getString(Constants.LOGIN_INFO_JSON, "");
            }
        }

        return returnVal;
    }

    public void setOpenAffiliateCode(String openAffiliateCode) {
        // Does nothing unless the stored login info parses. The replacement JSON is built from the
        // parsed object's getters, so it holds only these nine keys, with the new code added. No
        // event is posted.
        LoginInfoData loginInfoData = getLoginInfoValue();

        if (loginInfoData != null) {
            JsonObject jObj = new JsonObject();

            jObj.addProperty("email", loginInfoData.getUserEmail());
            jObj.addProperty("cust_nm", loginInfoData.getUserName());
            jObj.addProperty("gender", loginInfoData.getGender());
            jObj.addProperty("is_adult", loginInfoData.isAdult());
            jObj.addProperty("buyer_gr", loginInfoData.getUserGrade());
            jObj.addProperty("prime_club_yn", loginInfoData.isPrimeClubUser());
            jObj.addProperty("member_kind", loginInfoData.getMemberKind());

            jObj.addProperty("cust_img_path", loginInfoData.getProfileImgPath());
            jObj.addProperty("open_affiliate_code", openAffiliateCode);

            SharedPreferences.Editor e = mPref.edit();
            e.putString(Constants.LOGIN_INFO_JSON, jObj.toString());
            e.apply();
        }
    }

    public void setOpenAffiliateInfo(String openAffiliateCode, String loginInfoResultJson) {
        // loginInfoResultJson is parsed directly as JSON, not Base64-decoded as in
        // setLoginInfoValue, and malformed input makes fromJson throw out of this method. The
        // rebuilt JSON holds the same nine keys as setOpenAffiliateCode plus three reviewer fields
        // taken from the parsed argument. Nothing is written if either parsed object is null.
        Gson gson = new Gson();
        LoginInfoData openAffiliateData = gson.fromJson(loginInfoResultJson, LoginInfoData.class);
        LoginInfoData loginInfoData = getLoginInfoValue();

        if (loginInfoData != null && openAffiliateData != null) {
            JsonObject jObj = new JsonObject();

            jObj.addProperty("email", loginInfoData.getUserEmail());
            jObj.addProperty("cust_nm", loginInfoData.getUserName());
            jObj.addProperty("gender", loginInfoData.getGender());
            jObj.addProperty("is_adult", loginInfoData.isAdult());
            jObj.addProperty("buyer_gr", loginInfoData.getUserGrade());
            jObj.addProperty("prime_club_yn", loginInfoData.isPrimeClubUser());
            jObj.addProperty("member_kind", loginInfoData.getMemberKind());

            jObj.addProperty("cust_img_path", loginInfoData.getProfileImgPath());
            jObj.addProperty("open_affiliate_code", openAffiliateCode);

            jObj.addProperty("reviwer_grade", openAffiliateData.getReviewerGrade());
            jObj.addProperty("reviwer_penname", openAffiliateData.getReviewerPanname());
            jObj.addProperty("reviwer_profile_img", openAffiliateData.getReviewerProfileImage());

            SharedPreferences.Editor e = mPref.edit();
            e.putString(Constants.LOGIN_INFO_JSON, jObj.toString());
            e.apply();
        }
    }

    /**
     * Key names shared by the main and old files. The one-time move depends on both files using
     * the same key for the same value.
     */
    class Constants {
        public static final String LOGIN_KEY_VALUE = "loginKeyValue";
        public static final String LOGIN_KEEP = "loginKeep";
        public static final String LAST_LOGIN_GENDER = "lastLoginGender";
        public static final String LAST_LOGIN_ADULT = "lastLoginAdult";
        public static final String LOGIN_INFO_JSON = "loginInfoJson";
    }
}

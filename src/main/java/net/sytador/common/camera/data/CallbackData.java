package net.sytador.common.camera.data;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * What the page asked of the camera module (its "jsonData"): the JavaScript function that gets
 * the result, and the extra upload fields of the object "extParams", sent with every upload.
 */
public class CallbackData {

    private final String mCallback;
    private final ArrayList<ParamData> mExtParams = new ArrayList<>();

    public CallbackData(JSONObject jsonData) {
        mCallback = jsonData.optString("callback");
        JSONObject extParams = jsonData.optJSONObject("extParams");
        if (extParams != null) {
            Iterator<String> keys = extParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                mExtParams.add(new ParamData(key, extParams.optString(key)));
            }
        }
    }

    public String getCallback() {
        return mCallback;
    }

    public ArrayList<ParamData> getExtPrams() {
        return mExtParams;
    }
}

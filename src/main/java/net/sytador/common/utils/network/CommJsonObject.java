/*
 * JSONObject whose insert methods wrap put for string and int values, logging any JSONException
 * instead of throwing it, so callers can build request bodies without try blocks.
 */
package net.sytador.common.utils.network;

import org.json.JSONException;
import org.json.JSONObject;

public class CommJsonObject extends JSONObject {

    public void insert(String name, String value) {
        try {
            super.put(name, value);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    public void insert(String name, int value) {
        try {
            super.put(name, value);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
}

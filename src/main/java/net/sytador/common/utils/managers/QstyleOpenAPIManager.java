/*
 * Builds an Open API URL as base URL, slash, method name, then a key query; base B, method M and
 * key K give B/M?key=K.
 */
package net.sytador.common.utils.managers;

import net.sytador.common.CommApplication;

public class QstyleOpenAPIManager {

    public String getOpenAPIFullUrl(String methodName) {
        String baseUrl = CommApplication.sApplicationInfo.getOpenApiUrl();
        String apiKey = "?key=" + CommApplication.sApplicationInfo.getApiKey();
        return baseUrl + "/" + methodName + apiKey;
    }

}

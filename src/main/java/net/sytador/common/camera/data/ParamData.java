/*
 * Holds one key and value, both fixed at construction; FileUploadTaskManager puts each pair into
 * the multipart request as a text field.
 */
package net.sytador.common.camera.data;

/**
 * One form field of a file upload.
 */
public class ParamData {

    private final String mKey;
    private final String mValue;

    public ParamData(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}

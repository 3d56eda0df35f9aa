package net.sytador.common.camera.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.camera.data.ParamData;
import net.sytador.qlibrary.Log.QLog;

/**
 * Uploads picked images and videos to the site's upload page: a multipart POST of the upload
 * fields with the file as "file". The page answers "key:value,..." (result, path, ...), which the
 * handler gets as its success string.
 */
public class FileUploadTaskManager {

    private static final String TAG = "FileUploadTaskManager";

    /** The upload page, on the site URL. */
    private static final String UPLOAD_PATH = "/gmkt.inc/Upload/FileUpload.aspx";

    private static final String FILE_FIELD = "file";

    private static volatile FileUploadTaskManager sInstance;

    private final Context mContext;

    private FileUploadTaskManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FileUploadTaskManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FileUploadTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new FileUploadTaskManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Videos the transcoder can read: mp4, 3gp and mov files that exist.
     */
    public static boolean isSupportVideoFile(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        String name = file.getName().toLowerCase(Locale.US);
        return name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mov");
    }

    /**
     * The value of key in query-string-like params ("size=1024&ext=video&..."), decoded; "" when
     * params has no such key.
     */
    public static String getValueString(String params, String key) {
        if (!TextUtils.isEmpty(params) && !TextUtils.isEmpty(key)) {
            for (String pair : params.split("&")) {
                int equal = pair.indexOf('=');
                String name = equal < 0 ? pair : pair.substring(0, equal);
                if (key.equals(name.trim())) {
                    return equal < 0 ? "" : Uri.decode(pair.substring(equal + 1));
                }
            }
        }
        return "";
    }

    /**
     * Uploads file with the fields of query-string-like params. The returned client cancels it
     * (cancelRequests with the application context).
     */
    public AsyncHttpClient requestUploadFile(String params, File file, AsyncHttpResponseHandler handler) {
        ArrayList<ParamData> paramList = new ArrayList<>();
        if (!TextUtils.isEmpty(params)) {
            for (String pair : params.split("&")) {
                int equal = pair.indexOf('=');
                if (equal > 0) {
                    paramList.add(new ParamData(pair.substring(0, equal), Uri.decode(pair.substring(equal + 1))));
                }
            }
        }
        return requestUploadFile(paramList, file, handler);
    }

    public AsyncHttpClient requestUploadFile(ArrayList<ParamData> params, File file, AsyncHttpResponseHandler handler) {
        RequestParams requestParams = new RequestParams();
        for (ParamData param : params) {
            requestParams.put(param.getKey(), param.getValue());
        }

        AsyncHttpClient client = new AsyncHttpClient();
        try {
            requestParams.put(FILE_FIELD, file);
        } catch (FileNotFoundException e) {
            QLog.e(TAG, "no file to upload : " + file);
            handler.onFailure(e, "file not found");
            return client;
        }
        client.post(mContext, getUploadUrl(), requestParams, handler);
        return client;
    }

    private String getUploadUrl() {
        return CommApplication.sApplicationInfo.getSiteUrl() + UPLOAD_PATH;
    }
}

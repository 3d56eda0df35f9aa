package net.sytador.qlibrary.contents;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sytador.qlibrary.Log.QLog;

/**
 * Contents are named folders of files (json and images) with one version each. The app ships them
 * in its assets (the version file plus one folder per contents name); initializeContetns copies
 * them into files/contents/ and the requests read that installed copy.
 *
 * The version file (contents_version.json, in the assets, in files/contents/ and on the server)
 * maps each contents name to {"version": "...", "files": ["Contents.json", ...]}.
 *
 * A request delivers the installed copy at once (empty load data when there is none), then reads
 * the server's version file from "&lt;contents root&gt;/&lt;version file&gt;" and, when the
 * versions differ, downloads every file of that contents from
 * "&lt;contents root&gt;/&lt;name&gt;/&lt;file&gt;", installs them and delivers again with
 * isLastVersionContents set (with an unchanged version the installed copy is delivered again).
 * The contents root sits next to the open API (see ContentsManagerConfiguration); requests carry
 * the API key and app code as "key" and "app_code" and the user agent. When the server fails
 * nothing more is delivered and the installed copy stays. Server answers arrive on the Volley
 * delivery thread.
 */
public class ContentsManager {
    private static final String TAG = "ContentsManager";
    private static final String CONTENTS_DIR = "contents";
    private static final String MULTI_LANG_CONTENTS = "ContentsMultiLang";

    /** Logs contents errors when set. */
    public static boolean sShowErrorLog = false;

    private static ContentsManager sInstance;

    private ContentsManagerConfiguration mConfiguration;
    private String mUserAgent;
    /** Installed contents by name; read from the local version file on first use. */
    private LinkedHashMap<String, ContentsVersion> mLocalVersions;
    /** Requests waiting for the server. */
    private final ArrayList<LoadRequest> mPendingRequests = new ArrayList<LoadRequest>();

    public static synchronized ContentsManager getInstance() {
        if (sInstance == null) {
            sInstance = new ContentsManager();
        }
        return sInstance;
    }

    public synchronized void init(ContentsManagerConfiguration configuration, String userAgent) {
        mConfiguration = configuration;
        mUserAgent = TextUtils.isEmpty(userAgent) ? configuration.getUserAgent() : userAgent;
        mLocalVersions = null;
    }

    /**
     * Installs each bundled contents that is not installed yet, then calls back on this thread.
     */
    public void initializeContetns(Context context, OnContentsPreInstalledListener listener) {
        boolean isInstalled = false;
        try {
            synchronized (this) {
                Map<String, ContentsVersion> bundled = parseVersions(new String(readAsset(context, getVersionFileName()), "UTF-8"));
                Map<String, ContentsVersion> local = getLocalVersions(context);
                for (Map.Entry<String, ContentsVersion> entry : bundled.entrySet()) {
                    String name = entry.getKey();
                    if (local.get(name) == null || !getContentsDir(context, name).isDirectory()) {
                        HashMap<String, byte[]> files = new HashMap<String, byte[]>();
                        for (String file : entry.getValue().files) {
                            files.put(file, readAsset(context, name + "/" + file));
                        }
                        install(context, name, entry.getValue(), files);
                    }
                }
            }
            isInstalled = true;
        } catch (IOException | JsonParseException e) {
            logError("pre-install failed: " + e);
        }
        listener.onPreInstalled(isInstalled);
    }

    public <T> void getContentsDeserializeObject(Object callbackOwner, String contentsName, String jsonFileName, Class<T> cls, OnContentsManagerListener listener) {
        load(new LoadRequest(callbackOwner, contentsName, jsonFileName, "", cls, false, listener), true);
    }

    /**
     * Like getContentsDeserializeObject, but reads "&lt;file&gt;_&lt;gender&gt;.json" when the contents
     * has it (e.g. Contents_0_F.json for Contents_0.json), else the file itself.
     */
    public <T> void getContentsDeserializeObjectWithGender(Object callbackOwner, String contentsName, String jsonFileName, String gender, Class<T> cls, OnContentsManagerListener listener) {
        load(new LoadRequest(callbackOwner, contentsName, jsonFileName, gender, cls, false, listener), true);
    }

    /** The installed copy only, without asking the server. */
    public <T> void getContentsDeserializeObjectWioutUpdate(Context context, String contentsName, String jsonFileName, Class<T> cls, OnContentsManagerListener listener) {
        load(new LoadRequest(context, contentsName, jsonFileName, "", cls, false, listener), false);
    }

    /** Delivers the file's text in loadedData.getRawString(), with no parsed object. */
    public void getContentsRawString(Object callbackOwner, String contentsName, String jsonFileName, OnContentsManagerListener listener) {
        load(new LoadRequest(callbackOwner, contentsName, jsonFileName, "", null, true, listener), true);
    }

    /** Delivers only where the file is and its version. */
    public void getContentsDirPath(Object callbackOwner, String contentsName, String jsonFileName, OnContentsManagerListener listener) {
        load(new LoadRequest(callbackOwner, contentsName, jsonFileName, "", null, false, listener), true);
    }

    /** Drops the server deliveries still due to callbackOwner. */
    public void unRegisterCallbackObj(Object callbackOwner) {
        synchronized (mPendingRequests) {
            Iterator<LoadRequest> requests = mPendingRequests.iterator();
            while (requests.hasNext()) {
                if (requests.next().owner == callbackOwner) {
                    requests.remove();
                }
            }
        }
        if (mConfiguration != null && mConfiguration.getRequestQueue() != null && callbackOwner != null) {
            mConfiguration.getRequestQueue().cancelAll(callbackOwner);
        }
    }

    /** Deletes every installed contents; initializeContetns installs the bundle again. */
    public synchronized void clearAllContents() {
        if (getContext() != null) {
            deleteRecursive(getRootDir(getContext()));
        }
        mLocalVersions = new LinkedHashMap<String, ContentsVersion>();
        ContentsCacheHelper.INSTANCE.clearCache();
    }

    /** Sets every installed version to "0", so the next request downloads each contents again. */
    public synchronized void clearContentsVersion() {
        for (ContentsVersion version : getLocalVersions(getContext()).values()) {
            version.version = "0";
        }
        saveLocalVersions(getContext());
    }

    /** Changes the installed version of one contents; "0" makes the next request download it. */
    public synchronized void setLocalVersion(String contentsName, String version) {
        ContentsVersion local = getLocalVersions(getContext()).get(contentsName);
        if (local != null) {
            local.version = version;
            saveLocalVersions(getContext());
        }
    }

    public synchronized boolean isContestsInstalled() {
        return getContext() != null && getLocalVersionFile(getContext()).exists();
    }

    /** One line "name : version" per installed contents. */
    public synchronized String getContentsVersionInfo() {
        StringBuilder info = new StringBuilder();
        info.append("[Contents Version]\n");
        for (Map.Entry<String, ContentsVersion> entry : getLocalVersions(getContext()).entrySet()) {
            info.append(entry.getKey()).append(" : ").append(entry.getValue().version).append("\n");
        }
        return info.toString();
    }

    /** Fills ContentsMultiLangCacheHelper from ContentsMultiLang/Contents.json (installed, then latest). */
    public void updateMultiLangWithCache() {
        getContentsRawString(this, MULTI_LANG_CONTENTS, "Contents.json", new OnContentsManagerListener() {
            @Override
            public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                if (loadedData.getRawString() != null) {
                    try {
                        ContentsMultiLangCacheHelper.INSTANCE.setMultiLangData(loadedData.getRawString());
                    } catch (JsonParseException e) {
                        logError(MULTI_LANG_CONTENTS + ": " + e);
                    }
                }
            }
        });
    }

    private void load(LoadRequest request, boolean update) {
        deliverInstalled(request, false);
        if (update) {
            requestUpdate(request);
        }
    }

    /**
     * Calls the listener with the installed copy. A contents that is not installed is delivered
     * once, with empty load data and no object (the intro then shows its default page).
     */
    private void deliverInstalled(LoadRequest request, boolean isLastVersionContents) {
        Context context = getContext(request);
        String version = null;
        File dir = context == null ? null : getContentsDir(context, request.name);
        if (dir != null) {
            synchronized (this) {
                ContentsVersion local = getLocalVersions(context).get(request.name);
                if (local != null && dir.isDirectory()) {
                    version = local.version;
                }
            }
        }
        if (version == null) {
            if (!isLastVersionContents) {
                request.callCount++;
                request.listener.onContentsLoaded(false, request.callCount, new ContentsLoadData("", "", "", null), null);
            }
            return;
        }

        File file = resolveFile(dir, request.fileName, request.gender);
        String rawString = null;
        Object parsingObject = null;
        if (request.cls != null || request.raw) {
            try {
                rawString = ContentsCacheHelper.INSTANCE.read(context, file.getPath());
                if (request.cls != null) {
                    parsingObject = new Gson().fromJson(rawString, request.cls);
                }
            } catch (IOException e) {
                logError(request.name + "/" + file.getName() + ": " + e);
            } catch (JsonParseException e) {
                // A broken file is downloaded again by the next request.
                logError(request.name + "/" + file.getName() + ": " + e);
                setLocalVersion(request.name, "0");
            }
        }

        request.callCount++;
        request.listener.onContentsLoaded(isLastVersionContents, request.callCount,
                new ContentsLoadData(dir.getPath() + File.separator, file.getPath(), version, rawString), parsingObject);
    }

    private void requestUpdate(final LoadRequest request) {
        if (mConfiguration == null || TextUtils.isEmpty(mConfiguration.getOpenApiURL()) || mConfiguration.getRequestQueue() == null) {
            return;
        }
        synchronized (mPendingRequests) {
            mPendingRequests.add(request);
        }
        String url = getContentsRootUrl() + getVersionFileName() + getQuery();
        send(request, url, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                onVersionFile(request, data);
            }
        });
    }

    private void onVersionFile(LoadRequest request, byte[] data) {
        ContentsVersion latest;
        try {
            latest = parseVersions(new String(data, "UTF-8")).get(request.name);
        } catch (IOException | JsonParseException e) {
            onUpdateFailed(request, e.toString());
            return;
        }
        if (latest == null || latest.version == null || latest.files == null) {
            onUpdateFailed(request, "not on the server");
            return;
        }

        Context context = getContext(request);
        boolean isCurrent;
        synchronized (this) {
            ContentsVersion local = getLocalVersions(context).get(request.name);
            isCurrent = local != null && latest.version.equals(local.version)
                    && getContentsDir(context, request.name).isDirectory()
                    && mConfiguration.getTestContentsUrl(request.name) == null;
        }
        if (isCurrent) {
            if (finish(request)) {
                deliverInstalled(request, true);
            }
        } else {
            download(request, latest);
        }
    }

    /** Downloads every file of the contents; installs and delivers once all have arrived. */
    private void download(final LoadRequest request, final ContentsVersion latest) {
        String testUrl = mConfiguration.getTestContentsUrl(request.name);
        String baseUrl = testUrl != null ? (testUrl.endsWith("/") ? testUrl : testUrl + "/")
                : getContentsRootUrl() + Uri.encode(request.name) + "/";
        final HashMap<String, byte[]> files = new HashMap<String, byte[]>();
        if (latest.files.isEmpty()) {
            onDownloaded(request, latest, files);
        }
        for (final String file : latest.files) {
            send(request, baseUrl + file + getQuery(), new Response.Listener<byte[]>() {
                @Override
                public void onResponse(byte[] data) {
                    files.put(file, data);
                    if (files.size() == latest.files.size()) {
                        onDownloaded(request, latest, files);
                    }
                }
            });
        }
    }

    private void onDownloaded(LoadRequest request, ContentsVersion latest, HashMap<String, byte[]> files) {
        if (!isPending(request)) {
            return;
        }
        try {
            synchronized (this) {
                install(getContext(request), request.name, latest, files);
            }
        } catch (IOException e) {
            onUpdateFailed(request, e.toString());
            return;
        }
        if (finish(request)) {
            deliverInstalled(request, true);
        }
    }

    private void onUpdateFailed(LoadRequest request, String reason) {
        finish(request);
        logError("update of " + request.name + " failed: " + reason);
    }

    private void send(final LoadRequest request, String url, Response.Listener<byte[]> listener) {
        BytesRequest bytesRequest = new BytesRequest(url, mUserAgent, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The first failing file ends the request; later answers find it finished.
                if (isPending(request)) {
                    onUpdateFailed(request, String.valueOf(error));
                }
            }
        });
        bytesRequest.setShouldCache(false);
        if (request.owner != null) {
            bytesRequest.setTag(request.owner);
        }
        mConfiguration.getRequestQueue().add(bytesRequest);
    }

    private boolean isPending(LoadRequest request) {
        synchronized (mPendingRequests) {
            return mPendingRequests.contains(request);
        }
    }

    /** Ends the wait for the server; false when the request was dropped already. */
    private boolean finish(LoadRequest request) {
        synchronized (mPendingRequests) {
            return mPendingRequests.remove(request);
        }
    }

    /** Replaces the installed folder of one contents with files and records its version. */
    private void install(Context context, String name, ContentsVersion version, Map<String, byte[]> files) throws IOException {
        File dir = getContentsDir(context, name);
        File tmp = new File(dir.getPath() + ".tmp");
        deleteRecursive(tmp);
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            File target = new File(tmp, file.getKey());
            if (!target.getCanonicalPath().startsWith(tmp.getCanonicalPath() + File.separator)) {
                throw new IOException("file outside the contents folder: " + file.getKey());
            }
            target.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(target);
            try {
                out.write(file.getValue());
            } finally {
                out.close();
            }
        }
        tmp.mkdirs();
        deleteRecursive(dir);
        if (!tmp.renameTo(dir)) {
            throw new IOException("cannot move " + tmp + " to " + dir);
        }
        ContentsCacheHelper.INSTANCE.remove(dir.getPath() + File.separator);
        getLocalVersions(context).put(name, version);
        saveLocalVersions(context);
    }

    /** Empty before init, when there is no context to find the files. */
    private LinkedHashMap<String, ContentsVersion> getLocalVersions(Context context) {
        if (context == null) {
            return new LinkedHashMap<String, ContentsVersion>();
        }
        if (mLocalVersions == null) {
            mLocalVersions = new LinkedHashMap<String, ContentsVersion>();
            File file = getLocalVersionFile(context);
            if (file.exists()) {
                try {
                    mLocalVersions.putAll(parseVersions(ContentsUtils.readContentsFile(context, file.getPath())));
                } catch (IOException | JsonParseException e) {
                    logError("local version file: " + e);
                }
            }
        }
        return mLocalVersions;
    }

    private void saveLocalVersions(Context context) {
        if (context == null) {
            return;
        }
        File file = getLocalVersionFile(context);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(new Gson().toJson(getLocalVersions(context)).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            logError("local version file: " + e);
        }
    }

    private static Map<String, ContentsVersion> parseVersions(String json) {
        Map<String, ContentsVersion> versions = new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, ContentsVersion>>() {
        }.getType());
        if (versions == null) {
            throw new JsonParseException("empty version file");
        }
        return versions;
    }

    /** "http://host:port/api" gives "http://host:port/contents/". */
    private String getContentsRootUrl() {
        String apiUrl = mConfiguration.getOpenApiURL();
        if (apiUrl.endsWith("/")) {
            apiUrl = apiUrl.substring(0, apiUrl.length() - 1);
        }
        URI api = URI.create(apiUrl);
        if (TextUtils.isEmpty(api.getPath())) {
            api = URI.create(apiUrl + "/");
        }
        return api.resolve("contents/").toString();
    }

    private String getQuery() {
        StringBuilder query = new StringBuilder();
        appendParam(query, "key", mConfiguration.getApiKey());
        appendParam(query, "app_code", mConfiguration.getAppCode());
        return query.toString();
    }

    private static void appendParam(StringBuilder query, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            query.append(query.length() == 0 ? "?" : "&").append(name).append("=").append(Uri.encode(value));
        }
    }

    private String getVersionFileName() {
        if (mConfiguration != null && !TextUtils.isEmpty(mConfiguration.getContentsVersionFileName())) {
            return mConfiguration.getContentsVersionFileName();
        }
        return "contents_version.json";
    }

    private Context getContext() {
        return mConfiguration == null ? null : mConfiguration.getContext();
    }

    /** The configured context, or the one a request without update brought along. */
    private Context getContext(LoadRequest request) {
        Context context = getContext();
        if (context == null && request.owner instanceof Context) {
            context = ((Context) request.owner).getApplicationContext();
        }
        return context;
    }

    private static File getRootDir(Context context) {
        return new File(context.getFilesDir(), CONTENTS_DIR);
    }

    private static File getContentsDir(Context context, String name) {
        return new File(getRootDir(context), name);
    }

    private File getLocalVersionFile(Context context) {
        return new File(getRootDir(context), getVersionFileName());
    }

    private static File resolveFile(File dir, String fileName, String gender) {
        if (!TextUtils.isEmpty(gender)) {
            int dot = fileName.lastIndexOf('.');
            String genderFileName = dot < 0 ? fileName + "_" + gender
                    : fileName.substring(0, dot) + "_" + gender + fileName.substring(dot);
            File genderFile = new File(dir, genderFileName);
            if (genderFile.exists()) {
                return genderFile;
            }
        }
        return new File(dir, fileName);
    }

    private static byte[] readAsset(Context context, String path) throws IOException {
        InputStream in = context.getAssets().open(path);
        try {
            return ContentsUtils.readAll(in);
        } finally {
            in.close();
        }
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    private static void logError(String message) {
        if (sShowErrorLog) {
            QLog.e(TAG, message);
        }
    }

    /** One entry of the version file. */
    static class ContentsVersion {
        @SerializedName("version")
        String version;
        @SerializedName("files")
        ArrayList<String> files;
    }

    private static class LoadRequest {
        final Object owner;
        final String name;
        final String fileName;
        final String gender;
        final Class<?> cls;
        final boolean raw;
        final OnContentsManagerListener listener;
        int callCount = 0;

        LoadRequest(Object owner, String name, String fileName, String gender, Class<?> cls, boolean raw, OnContentsManagerListener listener) {
            this.owner = owner;
            this.name = name;
            this.fileName = fileName;
            this.gender = gender;
            this.cls = cls;
            this.raw = raw;
            this.listener = listener;
        }
    }

    /** A GET whose answer is kept as bytes (contents hold images as well as json). */
    private static class BytesRequest extends Request<byte[]> {
        private final String mUserAgent;
        private final Response.Listener<byte[]> mListener;

        BytesRequest(String url, String userAgent, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            mUserAgent = userAgent;
            mListener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            HashMap<String, String> headers = new HashMap<String, String>();
            if (!TextUtils.isEmpty(mUserAgent)) {
                headers.put("User-Agent", mUserAgent);
            }
            return headers;
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            return Response.success(response.data, null);
        }

        @Override
        protected void deliverResponse(byte[] response) {
            mListener.onResponse(response);
        }
    }
}

/*
 * Logger is a single shared instance. It keeps the log files, which it lists, zips, prunes and
 * mails, and it posts error reports; init supplies the context, folder name and report settings,
 * and setMode turns files and reports on. log writes a line to the tag's day file under a lock,
 * and report and reportFile also build a JSON body on the caller's thread. That body is handed to
 * a one-thread executor, which posts it. Before init, the context comes from LogHelperForLib;
 * without any context nothing is written.
 */
package net.sytador.qlibrary.Log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Log and error-report manager of the app.
 *
 * Log files: one folder per tag under the log root, one file per day (yyyy_MM_dd.txt) in it, one
 * line per entry ("time  LEVEL  [subTag] message"), as common.utils.LogHelper keeps them. Files
 * are written only while the mode has MODE_FILE.
 *
 * Reports: a JSON object posted to the open API, {@code <serverURL>/WriteAppErrorReport?key=<apiKey>},
 * on a background thread; the answer is ignored. Automatic reports (report, reportFile) are sent
 * only while the mode has MODE_REPORT; reportWithAllLogFile is a developer's own action and is
 * always sent.
 */
public class Logger {

    private static final String TAG = "Logger";

    /** No log files, no reports. The mode until setMode is called. */
    public static final int MODE_OFF = 0;
    /** Log entries are written to the log files. */
    public static final int MODE_FILE = 1;
    /** Reports are sent to the server. */
    public static final int MODE_REPORT = 2;

    static final String REPORT_METHOD = "WriteAppErrorReport";
    private static final String DEFAULT_LOG_DIR = "QLibraryLog";
    private static final String ZIP_DIR = "zip";
    /** cleanAll removes day files older than this. */
    private static final long KEEP_MILLIS = 7L * 24 * 60 * 60 * 1000;

    /**
     * The single instance is created lazily by getInstance, which is synchronized so that two
     * threads cannot make two instances.
     */
    private static Logger sInstance;

    /**
     * One worker thread sends the reports one at a time, in the order they were submitted, off the
     * caller's thread.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * This is null until init runs, and until then getContext falls back to LogHelperForLib.
     */
    private Context mContext;
    private String mLogDirName = DEFAULT_LOG_DIR;
    private String mServerURL;
    private String mApiKey;
    private String mAppVersion;
    private String mUserInfo;
    private String mAppNo;
    private String mUserAgent;
    /**
     * The mode is a bit mask: MODE_FILE | MODE_REPORT, which is 3, turns on both.
     */
    private int mMode = MODE_OFF;

    public static synchronized Logger getInstance() {
        if (sInstance == null) {
            sInstance = new Logger();
        }
        return sInstance;
    }

    private Logger() {
    }

    /**
     * @param logDirName name of the log root folder in the app's files; empty for the default
     */
    public void init(Context context, String logDirName, String serverURL, String apiKey, String appVersion,
                     String userInfo, String appNo, String userAgent) {
        // It keeps the application context rather than the caller's context.
        mContext = context.getApplicationContext();
        // An empty or null name leaves the current folder name, which is the default unless an
        // earlier init changed it.
        if (!TextUtils.isEmpty(logDirName)) {
            mLogDirName = logDirName;
        }
        mServerURL = serverURL;
        mApiKey = apiKey;
        mAppVersion = appVersion;
        mUserInfo = userInfo;
        mAppNo = appNo;
        mUserAgent = userAgent;
    }

    /** One of MODE_OFF, MODE_FILE, MODE_REPORT or MODE_FILE | MODE_REPORT. */
    public void setMode(int mode) {
        mMode = mode;
    }

    public void log(boolean showLogcat, boolean writeFile, int level, String tag, String subTag, String msg) {
        if (showLogcat) {
            // String.valueOf turns a null message into the text "null".
            Log.println(level, tag, String.valueOf(msg));
        }
        // A file line needs both the caller's flag and MODE_FILE.
        if (writeFile && (mMode & MODE_FILE) != 0) {
            writeLine(tag, level, subTag, msg);
        }
    }

    public void report(boolean showLogcat, String title, int level, String msg, String detail, boolean writeFile) {
        // The title serves as both the tag and the sub-tag, so these entries go to a folder named
        // after the title. The message and the detail are joined by a newline.
        log(showLogcat, writeFile, level, title, title, msg + "\n" + detail);
        if ((mMode & MODE_REPORT) != 0) {
            sendReport(title, level, msg, detail, null);
        }
    }

    /** A report that carries a text file, e.g. the HTML of a page with a script error. */
    public void reportFile(int level, String title, String detail, String fileText) {
        if ((mMode & MODE_REPORT) != 0) {
            // The title also fills the report's message field.
            sendReport(title, level, title, detail, fileText);
        }
    }

    /** Sends the text of every log file with the developer's comment. */
    public void reportWithAllLogFile(String detail) {
        StringBuilder sb = new StringBuilder();
        // Folders and files come out sorted, so the text runs folder by folder and day by day.
        for (String dirName : getLogDirList()) {
            File[] files = listFiles(new File(getLogRoot(), dirName));
            for (File file : files) {
                sb.append("==== ").append(dirName).append('/').append(file.getName()).append('\n');
                sb.append(readText(file)).append('\n');
            }
        }
        // This is sent whatever the mode, though sendReport still drops it when no server URL is
        // set.
        sendReport("LogReport", Log.INFO, "Log files", detail, sb.toString());
    }

    /** Names of the log folders (one per tag), sorted. */
    public List<String> getLogDirList() {
        List<String> list = new ArrayList<>();
        for (File file : listFiles(getLogRoot())) {
            // The zip folder holds the archives, not a tag's log, so it is left out.
            if (file.isDirectory() && !ZIP_DIR.equals(file.getName())) {
                list.add(file.getName());
            }
        }
        java.util.Collections.sort(list);
        return list;
    }

    /**
     * Zips one log folder into the log root's zip folder and returns the zip.
     *
     * @param deleteSource delete the log folder once it is zipped
     */
    public File getLogZipFile(String dirName, boolean deleteSource) throws java.io.IOException {
        File dir = new File(getLogRoot(), dirName);
        File zipDir = new File(getLogRoot(), ZIP_DIR);
        zipDir.mkdirs();
        // A second zip of the same folder overwrites the earlier one, because FileOutputStream is
        // opened without append.
        File zipFile = new File(zipDir, dirName + ".zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            for (File file : listFiles(dir)) {
                // Entry names keep the folder name, so the archive unpacks into a folder named
                // after the tag.
                out.putNextEntry(new ZipEntry(dirName + "/" + file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
        // The source is deleted only after the whole zip was written. Any IOException leaves the
        // method before this point.
        if (deleteSource) {
            deleteRecursive(dir);
        }
        return zipFile;
    }

    public void delete(String dirName) {
        deleteRecursive(new File(getLogRoot(), dirName));
    }

    public void deleteAll() {
        for (File file : listFiles(getLogRoot())) {
            deleteRecursive(file);
        }
    }

    /** Removes the zips made for mails and the day files older than the keep period. */
    public void cleanAll() {
        // All zips are removed, not only the old ones.
        deleteRecursive(new File(getLogRoot(), ZIP_DIR));
        // Example: KEEP_MILLIS is 604,800,000 ms (7 days), so only files last modified more than a
        // week before now are deleted.
        long limit = System.currentTimeMillis() - KEEP_MILLIS;
        for (String dirName : getLogDirList()) {
            File dir = new File(getLogRoot(), dirName);
            for (File file : listFiles(dir)) {
                if (file.lastModified() < limit) {
                    file.delete();
                }
            }
            // A folder left empty after pruning is removed as well.
            if (listFiles(dir).length == 0) {
                dir.delete();
            }
        }
    }

    /** Opens the mail app with the given files attached. */
    public void sendMail(Context context, String[] to, String subject, String body, ArrayList<Uri> attachments) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (attachments != null) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        }
        Intent chooser = Intent.createChooser(intent, subject);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    private Context getContext() {
        return mContext != null ? mContext : LogHelperForLib.getApplicationContext();
    }

    private File getLogRoot() {
        Context context = getContext();
        if (context == null) {
            // Without any context, the root falls back to the JVM temporary folder. It is only
            // listed and cleaned there, because writeLine writes nothing without a context.
            return new File(System.getProperty("java.io.tmpdir"), mLogDirName);
        }
        return new File(context.getFilesDir(), mLogDirName);
    }

    private synchronized void writeLine(String tag, int level, String subTag, String msg) {
        if (getContext() == null) {
            return;
        }
        Date now = new Date();
        // A '/' in a tag becomes '_', so every tag maps to a single folder level, and an empty tag
        // goes to "Default".
        File dir = new File(getLogRoot(), TextUtils.isEmpty(tag) ? "Default" : tag.replace('/', '_'));
        dir.mkdirs();
        // All entries of one calendar day go to one file named yyyy_MM_dd.txt, and these names
        // sort in date order.
        File file = new File(dir, new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(now) + ".txt");
        String line = String.format("%s  %s  [%s] %s\r\n",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now), levelName(level), subTag, msg);
        try {
            // The file is opened in append mode. A failed write is only reported to logcat, and
            // the entry is lost.
            OutputStream out = new FileOutputStream(file, true);
            try {
                out.write(line.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "writeLine : " + e);
        }
    }

    private void sendReport(String title, int level, String msg, String detail, String fileText) {
        // Without a server URL a report is silently dropped.
        if (TextUtils.isEmpty(mServerURL)) {
            return;
        }
        final String url = mServerURL + "/" + REPORT_METHOD + "?key=" + mApiKey;
        final JSONObject body = new JSONObject();
        try {
            body.put("app_no", mAppNo);
            body.put("app_version", mAppVersion);
            body.put("user_info", mUserInfo);
            body.put("os_version", Build.VERSION.RELEASE);
            body.put("device_model", Build.MODEL);
            body.put("title", title);
            body.put("level", levelName(level));
            body.put("message", msg);
            body.put("detail", detail);
            // A missing file text is sent as an empty string rather than left out.
            body.put("file_text", fileText == null ? "" : fileText);
        } catch (Exception e) {
            Log.e(TAG, "sendReport : " + e);
            return;
        }
        // The user agent, like the URL and the body, is read at call time, so a later init does
        // not change a report already queued.
        final String userAgent = mUserAgent;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                post(url, userAgent, body.toString());
            }
        });
    }

    private static void post(String url, String userAgent, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            OutputStream out = conn.getOutputStream();
            try {
                out.write(json.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Reading the response code makes the request complete. The code itself is not used.
            conn.getResponseCode();
        } catch (Exception e) {
            // A failed post is logged and not retried.
            Log.e(TAG, "report failed : " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String levelName(int level) {
        switch (level) {
            case Log.VERBOSE:
                return "VERBOSE";
            case Log.DEBUG:
                return "DEBUG";
            case Log.INFO:
                return "INFO";
            case Log.WARN:
                return "WARN";
            case Log.ERROR:
                return "ERROR";
            default:
                // Any other level, for example Log.ASSERT (7), is written as its number.
                return String.valueOf(level);
        }
    }

    private static File[] listFiles(File dir) {
        File[] files = dir.listFiles();
        // A missing folder or a plain file gives an empty array, so the callers need no null
        // checks.
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static String readText(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                copy(in, out);
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // An unreadable file gives an empty text, so the full-log report still carries its
            // header line.
            return "";
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static void deleteRecursive(File file) {
        // Children are removed first, because File.delete fails on a directory that is not empty.
        for (File child : listFiles(file)) {
            deleteRecursive(child);
        }
        file.delete();
    }
}

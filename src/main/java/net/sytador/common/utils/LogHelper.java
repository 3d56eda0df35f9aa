/*
 * Writes developer log messages to Logcat and to one append-only text file per day, gated by
 * preferences read from PreferenceManager on each call. writeLog formats the message and stamps it
 * with time and level. It then hands the result to showLog and writeFile, which each check their
 * own preference switch. The log directory is resolved once per instance, and resetLog deletes and
 * recreates it.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sytador.common.utils.managers.PreferenceManager;

public class LogHelper {

    private static final String LOG_FILE_DIR_NAME = "CommonLog";
    private Context _applicationContext;
    private String _logFileDirPath;

    /**
     * Each call builds a new instance, so the directory is resolved again every time and nothing
     * is cached.
     */
    public static LogHelper getInstance(Context applicationContext, String logDirName) {
        return new LogHelper(applicationContext, logDirName);
    }

    public static LogHelper getInstance(Context applicationContext) {
        return new LogHelper(applicationContext, LOG_FILE_DIR_NAME);
    }

    private LogHelper(Context appContext, String logDirName) {
        _applicationContext = appContext;
        _logFileDirPath = geLogFileDirPath(logDirName);
    }

    public String geLogFileDirPath(String dirName) {
        // Prefers a Log/<dirName> folder under external app storage and falls back to a private
        // internal directory. Yields an empty string if both are null.
        File appFileDir = _applicationContext.getExternalFilesDir("Log/" + dirName);
        if (appFileDir == null)
            appFileDir = _applicationContext.getDir(dirName, Context.MODE_PRIVATE);

        String strPath = "";
        if (appFileDir != null) {
            strPath = appFileDir.getAbsolutePath();
        }

        return strPath;
    }

    public String getLogFileDirPath() {
        return _logFileDirPath;
    }

    public void writeLog(boolean showLogcat, boolean writeFile, String tag, int logLevel, String messageFormat, Object... objects) {
        if (!isDeveloperMode())
            return;

        String printMessage = messageFormat;
        if (TextUtils.isEmpty(printMessage))
            return;

        // Formats only when arguments are given, so a message containing % with no arguments is
        // kept as is.
        if (objects.length > 0)
            printMessage = String.format(printMessage, objects);

        // ERROR entries go to both outputs even when the flags are false, but showLog and
        // writeFile still honour the Logcat and file-log preferences.
        if (logLevel == Log.ERROR || showLogcat)
            showLog(logLevel, tag, printMessage);

        String strCurrentTime = getCurrentTime();
        String strCurrentDate = getCurrentDate();
        String strLogLevel = getLogLevelString(logLevel);

        // Each line holds time, level and message separated by two spaces and ends with CRLF; an
        // unknown level leaves the level field empty.
        printMessage = String.format("%s  %s  %s\r\n", strCurrentTime, strLogLevel, printMessage);

        if (logLevel == Log.ERROR || writeFile)
            writeFile(strCurrentDate, printMessage);
    }

    private boolean isDeveloperMode() {
        // Read on every call, so toggling developer mode takes effect without a new instance.
        boolean developerMode = PreferenceManager.getInstance(_applicationContext).isDeveloperMode();
        return developerMode;
    }

    private boolean isFileLogOn() {
        return PreferenceManager.getInstance(_applicationContext).getFileLogOnOff();
    }

    private boolean isLogcatLogOn() {
        return PreferenceManager.getInstance(_applicationContext).isShowLogcat();
    }

    private void writeFile(String currentDate, String message) {
        //로그 파일 쓰기
        if (isFileLogOn() == false)
            return;

        // The file name is the day's date in yyyy_MM_dd form, and the stream opens in append mode,
        // so each day gets one growing file.
        String filePath = String.format("%s/%s.txt", _logFileDirPath, currentDate);
        FileOutputStream outputStream = null;
        File file = new File(filePath);

        try {
            outputStream = new FileOutputStream(file, true);
            if (outputStream == null)
                return;

            if (message != null) {
                // Bytes use the platform default charset.
                outputStream.write(message.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getCurrentTime() {
        String strTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (sdf != null) {
            Date now = new Date(System.currentTimeMillis());
            strTime = sdf.format(now);
        }
        return strTime;
    }

    private String getCurrentDate() {
        String strTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
        if (sdf != null) {
            Date now = new Date(System.currentTimeMillis());
            strTime = sdf.format(now);
        }
        return strTime;
    }

    private void showLog(int logLevel, String tag, String message) {
        //Logcat 로그
        if (isLogcatLogOn() == false)
            return;

        // Levels other than the five listed, such as ASSERT, are not printed.
        switch (logLevel) {
            case Log.DEBUG:
                Log.d(tag, message);
                break;

            case Log.ERROR:
                Log.e(tag, message);
                break;

            case Log.INFO:
                Log.i(tag, message);
                break;

            case Log.VERBOSE:
                Log.v(tag, message);
                break;

            case Log.WARN:
                Log.w(tag, message);
                break;

            default:
                break;
        }
    }

    private String getLogLevelString(int level) {
        String strLogLevel = "";
        switch (level) {
            case Log.DEBUG:
                strLogLevel = "DEBUG";
                break;

            case Log.ERROR:
                strLogLevel = "ERROR";
                break;

            case Log.INFO:
                strLogLevel = "INFO";
                break;

            case Log.VERBOSE:
                strLogLevel = "VERBOSE";
                break;

            case Log.WARN:
                strLogLevel = "WARN";
                break;

            default:
                break;
        }
        return strLogLevel;
    }

    /**
     * Removes the whole log folder, including the folder itself, then recreates it empty.
     */
    public void resetLog() {
        File logFileDir = new File(_logFileDirPath);
        deleteDirectory(logFileDir);
        logFileDir.mkdirs();
    }

    /**
     * Deletes children first because File.delete cannot remove a non-empty directory. Returns the
     * result of deleting path itself, or false when path did not exist.
     */
    private boolean deleteDirectory(File path) {
        boolean isSuccess = false;
        if (path.exists()) {
            File[] childFileList = path.listFiles();
            for (File childfile : childFileList) {
                if (childfile.isDirectory()) {
                    deleteDirectory(childfile);
                } else {
                    childfile.delete();
                }
            }

            isSuccess = path.delete();
        }

        return isSuccess;
    }
}

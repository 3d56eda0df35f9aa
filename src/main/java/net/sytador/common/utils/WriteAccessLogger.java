/*
 * Sends access-tracking records to the "WriteAccessLog4" open API through the shared Volley queue.
 * A record carries the page number and value, the app's memory use and a loading time. Responses
 * and errors are ignored. App start time is measured by calling startAppTime first and
 * startingAppEndTime later, which sends the elapsed milliseconds as page 1075. The static
 * mAppStartTime links these two calls.
 */
package net.sytador.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommResponseListener;

import org.json.JSONObject;

public class WriteAccessLogger {

    /**
     * Stays 0 until startAppTime runs, so calling startingAppEndTime first sends the whole current
     * epoch time.
     */
    private static long mAppStartTime;

    public static void requestTrackingAPI(final Context context, final String pageNo, final String pageValue, String pageLoadingTime) {
        String apiUrl = VolleyRequestManager.getOpenAPIFullUrl("WriteAccessLog4");

        try {
            JSONObject jObject = new JSONObject();

            // A pageNo that is not a number throws here. The catch below prints it, and no request
            // is sent.
            jObject.put("page_no", Integer.parseInt(pageNo));
            jObject.put("page_value", pageValue);
            jObject.put("referer_page_no", 0);
            jObject.put("referer_page_value", "");
            jObject.put("add_info1", "");
            jObject.put("add_info2", "");
            jObject.put("add_info3", "");
            jObject.put("use_memory", getUsedMemory(context));
            jObject.put("page_loding_time", pageLoadingTime);
            jObject.put("key_value", PreferenceLoginManager.getInstance(context).getLoginKeyValue());

            // Both listeners are empty, so the result and any network error are dropped.
            CommJsonObjectRequest request = VolleyRequestManager.getInstance().createJsonRequest(apiUrl, jObject, new CommResponseListener(context) {
                @Override
                public void onPm() {
                }

                @Override
                public void onResult(JSONObject response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            // Tagging with the context lets the queue cancel this request along with the others
            // tagged with that context.
            request.setTag(context);
            VolleyRequestManager.getVolleyRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startAppTime() {
        mAppStartTime = System.currentTimeMillis();
    }

    public static void startingAppEndTime(Context context) {
        // For example, a start at 1000 ms and an end at 3500 ms send "2500".
        final long result = System.currentTimeMillis() - mAppStartTime;

        String loadingTime = Long.toString(result);
        String pageNo = "1075";
        String pageValue = "";

        requestTrackingAPI(context, pageNo, pageValue, loadingTime);
    }

    /**
     * Finds the pid of the process whose name equals the package name, and stays at pid 0 if none
     * matches. It then reads that process's memory info.
     */
    private static String getUsedMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        int pid = 0;
        List<ActivityManager.RunningAppProcessInfo> mRunningAppProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : mRunningAppProcesses) {
            if (context.getPackageName().equals(process.processName)) {
                pid = process.pid;
                break;
            }
        }

        String usedMemory = "";
        Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{pid});

        for (Debug.MemoryInfo pidMemoryInfo : memInfo) {
            // Total PSS is in kilobytes, so 20480 becomes "20971520" bytes. One pid is requested,
            // so the loop keeps that single entry's value.
            usedMemory = Integer.toString(pidMemoryInfo.getTotalPss() * 1024);
        }
        return usedMemory;
    }
}

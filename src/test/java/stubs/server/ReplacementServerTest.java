/*
 * Checks the replacement server end to end. Each test starts it and a fresh Volley queue in setUp,
 * sends requests built with the app's own request classes, and blocks on a RequestFuture until the
 * answer arrives. post builds an API call from a method name and a JSON body. send hands any
 * request and its future to the queue and waits at most 10 seconds. tearDown stops both again.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.ExecutorDelivery;

import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.jsonentity.qstyle.PushSettingData;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.qlibrary.crypto.CryptDES;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the replacement server on a free port and talks to it with the app's own request
 * classes over Volley, answers being delivered on Volley's thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReplacementServerTest {
    private ReplacementServer mServer;
    private RequestQueue mQueue;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port; getBaseUrl then gives the address that every
        // request is built from.
        mServer = new ReplacementServer(0, new File("src/main/assets"));
        // The queue has one network thread, and its delivery runs each answer inline on that
        // thread, so the future completes without the test idling Robolectric's main looper.
        mQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1, new ExecutorDelivery(Runnable::run));
        mQueue.start();
    }

    @After
    public void tearDown() {
        mQueue.stop();
        mServer.stop();
    }

    private <T> T post(String method, Class<T> cls, JSONObject body) throws Exception {
        RequestFuture<T> future = RequestFuture.newFuture();
        // The future is both the success and the error listener, so a failed call comes out of
        // future.get as an ExecutionException.
        GsonRequest<T> request = new GsonRequest<T>(mServer.getBaseUrl() + "/api/" + method + "?key=local-api-key", cls, body, future, future);
        request.addHeader("Accept-Encoding", "gzip");
        return send(request, future);
    }

    private <T> T send(Request<T> request, RequestFuture<T> future) throws Exception {
        // The future must know its request before it is queued, so that cancelling the future also
        // cancels the request.
        future.setRequest(request);
        mQueue.add(request);
        return future.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void searchFiltersByKeywordAndCategoryAndPagesByPageNumber() throws Exception {
        // Keyword and large category narrow the goods to two. With page_size 1, page_no 2 is the
        // second and last page, which holds one item.
        JSONObject body = new JSONObject().put("search_str", "dress").put("gdlc_cd", "100000001").put("gdmc_cd", "")
                .put("gdsc_cd", "").put("page_size", "1").put("page_no", "2").put("sort_type", "3").put("adult_yn", "N");

        SearchResultDataList result = post("SearchItems7", SearchResultDataList.class, body);

        // Total page is 2 because 2 matches divided by a page size of 1 gives 2.
        assertEquals(2, result.getTotalSize());
        assertEquals(2, result.getTotalPage());
        assertEquals(1, result.getGoodsList().size());
        assertEquals("1001", result.getGoodsList().get(0).getGdNo());
    }

    @Test
    public void pushFlagSentWithSetPushRecvFlagIsReadBack() throws Exception {
        JSONObject set = new JSONObject().put("auth_key", "QSKEY-1001").put("recv_flag", "NY");
        // A result code of 0 means the server stored "NY" for this auth key, and GetPushRecvFlag
        // must then return the same string.
        assertEquals(0, post("SetPushRecvFlag", PushSettingData.SetPushRecvData.class, set).resultCode);

        JSONObject get = new JSONObject().put("auth_key", "QSKEY-1001");
        assertEquals("NY", post("GetPushRecvFlag", PushSettingData.GetPushRecvData.class, get).getPushResult);
    }

    @Test
    public void pushAccountServletAnswersAnEncryptedConnectKey() throws Exception {
        // The gkey is encrypted with the key from the server's data file, so that the server can
        // decrypt it and the reply can be decrypted here.
        Context context = withDesKey(mServer.getData().root().getAsJsonObject("push").get("desKey").getAsString());
        String gkey = CryptDES.encrypt(context, "{\"appCode\":\"QSTYLECN\",\"udid\":\"a____b\",\"current_date\":\"2024-01-01 00:00:00\",\"openfire_return\":\"Y\"}");
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        String url = String.format("%s/%s?gkey=%s", mServer.getBaseUrl() + "/pam", "PushAccountServlet", gkey);

        JSONObject answer = send(new CommJsonObjectRequest(url, new JSONObject(), future, future), future);

        assertEquals("QSTYLECN::localhost::5222::qstyle", CryptDES.decrypt(context, answer.getString("key")));
    }

    /** The app's context with its des_key string set to the key in the server's data file. */
    private static Context withDesKey(final String key) {
        final Resources base = RuntimeEnvironment.getApplication().getResources();
        // getString returns the key for every resource id, so any string that CryptDES looks up
        // through this context comes back as the key.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return key;
            }
        };
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}

package net.sytador.common.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.net.BindException;
import java.util.concurrent.Callable;

import stubs.server.ReplacementServer;

/**
 * Starts the replacement server where the bundled contents point the app (127.0.0.1:18080)
 * before a test and stops it after. {@link #waitFor} idles the main looper until an answer
 * delivered through Volley has landed.
 */
public class AppServer extends ExternalResource {

    private ReplacementServer mServer;

    @Override
    protected void before() throws Exception {
        // Another test run on this machine may hold the port for a while: wait for it.
        long end = System.currentTimeMillis() + 120000;
        while (mServer == null) {
            try {
                mServer = new ReplacementServer(ReplacementServer.DEFAULT_PORT, new File("src/main/assets"));
            } catch (BindException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(200);
            }
        }
    }

    @Override
    protected void after() {
        mServer.stop();
    }

    public ReplacementServer server() {
        return mServer;
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

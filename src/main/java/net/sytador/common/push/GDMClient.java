/*
 * Keeps one Smack XMPP connection to the push server, logs in with credentials from
 * GDMRegistrationHelper, and forwards the body of each received message as a broadcast limited to
 * this app's package. init stores the context and builds the connection configuration, which
 * leaves state at DISCONNECTED. connect then runs the synchronized _connect on a new thread, and
 * _connect opens the socket and logs in. The connection listener writes each lifecycle change into
 * the shared state field. After a close, an error close or a failed reconnection it calls connect
 * again, so init must have run before any connect.
 */
package net.sytador.common.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.Log.Logger;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class GDMClient {
    private static final String TAG = "GDMClient";

    // singleton instance
    private static volatile GDMClient mInstance;

    private GDMClient() {}

    /**
     * Double-checked lazy singleton; the volatile field ensures other threads see a fully built
     * instance.
     */
    public static GDMClient getInstance() {
        if (mInstance == null)
            synchronized (GDMClient.class) {
                if (mInstance == null) {
                    mInstance = new GDMClient();
                }
            }
        return mInstance;
    }

    // for XMPP
    private AbstractXMPPConnection mXMPPConnection;

    private Context mContext;
    private LogHelper mLogHelper;

    // 상태
    public enum State {
        /**
         * NONE means there is no usable connection: before init, after a failed configuration, or
         * after _disconnect. connect() rebuilds the configuration from this state.
         */
        NONE,
        /**
         * The only state in which _connect starts an attempt.
         */
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        AUTHENTICATING,
        AUTHENTICATED
    }

    /**
     * Written by configConnection, _connect, _disconnect and the listener callbacks, which can run
     * on different threads.
     */
    public State state = State.NONE;

    /**
     * Must be called before connect(), because configConnection and the listeners depend on the
     * stored context.
     */
    public void init(Context context) {
        mContext = context;
        mLogHelper = LogHelper.getInstance(mContext, "SytadorPushLog");
        configConnection();
    }

    private void configConnection() {

        // Credentials and the server host, port and domain are read once here for the connection
        // configuration.
        GDMRegistrationHelper.PushConnectInfo connectInfo = GDMRegistrationHelper.getPushConnectInfo(mContext);

        String userName = connectInfo.getPushClientId();
        String password = connectInfo.getPassword();
        String innerStamp = QstyleUtils.getCustomUserAgent(mContext);
        // The XMPP resource becomes "GDM::" followed by the custom user agent, so the device's
        // session can be told apart on the server.
        innerStamp = String.format("GDM::%s", innerStamp);
        try {
            XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration.builder();
            configBuilder.setUsernameAndPassword(userName, password);
            configBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            configBuilder.setHost(connectInfo.getOpenfireDomain());
            configBuilder.setXmppDomain(connectInfo.getOpenfireDomain());
            // Connect timeout in milliseconds: 200000 ms is 200 seconds.
            configBuilder.setConnectTimeout(200000);
            configBuilder.setPort(connectInfo.getPort());

            configBuilder.setResource(innerStamp);

            // The Smack debugger is turned on only in developer mode.
            configBuilder.setDebuggerEnabled(PreferenceManager.getInstance(mContext).isDeveloperMode());
            configBuilder.setSendPresence(true);
            // TLS is required, and the server certificate is checked against the trust store built
            // by createContext.
            configBuilder.setCustomSSLContext(createContext());
            configBuilder.setCompressionEnabled(false);

            // Together with the calls below, this restricts login to PLAIN. The SASLAuthentication
            // blacklist is static, so it affects every Smack connection in the process.
            configBuilder.addEnabledSaslMechanism("PLAIN");

            mXMPPConnection = new XMPPTCPConnection(configBuilder.build());

            Roster roster = Roster.getInstanceFor(mXMPPConnection);
            // The roster is not fetched at login; the client only needs incoming messages.
            roster.setRosterLoadedAtLogin(false);

            SASLAuthentication.unBlacklistSASLMechanism("PLAIN");
            SASLAuthentication.blacklistSASLMechanism("SCRAM-SHA-1");
            SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");

            ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(mXMPPConnection);
            // Smack's own automatic reconnection runs alongside the connect() calls made by the
            // connection listener.
            reconnectionManager.enableAutomaticReconnection();

            // The filter passes only Message stanzas, which is why the listener can cast each
            // packet to Message.
            mXMPPConnection.addAsyncStanzaListener(mStanzaListener, new StanzaTypeFilter(Message.class));

            mXMPPConnection.addConnectionListener(mConnectionListener);

            // DISCONNECTED marks the connection as built and ready for _connect.
            state = State.DISCONNECTED;

            logInfo("init() --> GDMClient connection init!");
        } catch (Exception ex) {
            // Reset to NONE so the next connect() call retries the whole configuration.
            state = State.NONE;
            ex.printStackTrace();
            logError("init() --> GDMClient connection init error : " + ex.getMessage());
        }
    }

    /**
     * Trusts the CAs in the platform store ("AndroidCAStore" on API 14 and later, otherwise an
     * empty BKS keystore) and supplies no client key managers, so no client certificate is sent.
     */
    private SSLContext createContext() throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        KeyStore trusted = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            trusted = KeyStore.getInstance("AndroidCAStore");
        } else {
            trusted = KeyStore.getInstance("BKS");
        }
        try {
            // Loading with a null stream initializes the keystore; any failure is rethrown as
            // KeyStoreException, which makes configConnection fall back to NONE.
            trusted.load(null, null);
        } catch (Exception e) {
            throw new KeyStoreException(e);
        }

        // Create a TrustManager that trusts the CAs in the KeyStore
        String tmfAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(trusted);

        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        // A null key manager array means no client certificate is presented during the TLS
        // handshake.
        context.init(null, tmf.getTrustManagers(), new SecureRandom());
        return context;
    }

    /**
     * 서버에 접속
     */
    public void connect() {
        // 초기화가 되지 않은 상태의 접속요청. 초기화 재실행.
        if (state == State.NONE)
            configConnection();

        // 실제 접속구현은 네트워크를 동반하기때문에. 쓰레드에서 따로 진행함.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                _connect();
            }
        });
        // Returns at once. Because _connect is synchronized, overlapping calls run one after
        // another, and each later call finds state no longer DISCONNECTED and does nothing.
        thread.start();
    }

    /**
     * Acts only from DISCONNECTED. On failure it only goes back to DISCONNECTED and schedules no
     * retry; a retry comes from the listener callbacks or a later connect() call.
     */
    private synchronized void _connect() {

        if (state == State.DISCONNECTED) {
            try {
                logInfo("_connect() --> Try GDM connect..");

                // Credentials are read again on each attempt and used for login, in addition to
                // those stored in the configuration.
                GDMRegistrationHelper.PushConnectInfo connectInfo = GDMRegistrationHelper.getPushConnectInfo(mContext);

                String userName = connectInfo.getPushClientId();
                String password = connectInfo.getPassword();

                state = State.CONNECTING;
                // If a previous attempt left the socket open but failed to log in, only the login
                // is repeated.
                if (!mXMPPConnection.isConnected())
                    mXMPPConnection.connect();
                logInfo("_connect() --> Try GDM Auth..ID : " + userName);
                // The connected() callback may already have set CONNECTED during connect(); this
                // overwrites it until authenticated() sets AUTHENTICATED.
                state = State.AUTHENTICATING;
                mXMPPConnection.login(userName, password);

            } catch (Exception e) {
                state = State.DISCONNECTED;
                e.printStackTrace();
                logError("_connect() --> connect error : " + e.getMessage());
            }
        }
    }

    /**
     * Package-private and asynchronous: it returns before the connection is actually closed.
     */
    void disconnect() {
        // 실제 접속종료구현은 네트워크를 동반하기때문에. 쓰레드에서 따로 진행함.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                _disconnect();
            }
        });
        thread.start();
    }

    /**
     * Acts only on a live or logging-in connection. It drops the connection object and sets NONE,
     * so a later connect() builds a new connection from scratch.
     */
    private synchronized void _disconnect() {

        if (mXMPPConnection != null && (state == State.CONNECTED || state == State.AUTHENTICATING || state == State.AUTHENTICATED)) {
            logInfo("_disconnect()");
            mXMPPConnection.disconnect();
            mXMPPConnection = null;
            state = State.NONE;
        }
    }

    /**
     * Runs asynchronously on a Smack thread. A message with no body is still broadcast, with a
     * null "Message" extra.
     */
    private StanzaListener mStanzaListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException {
            if (packet != null) {

                Message message = (Message) packet;
                String messageString = message.getBody();

                // The body goes to the file log and to the server report only when init has
                // created the log helper and the body is not null.
                if (mLogHelper != null) {
                    if (messageString != null) {
                        mLogHelper.writeLog(true, true, GDMClient.TAG, Log.INFO, "MessageListener/processMessage() --> GDM Message : %s", messageString);
                        String header = message.toString();
                        writeServerLog(header + "\n" + messageString);
                    }
                }

                logInfo("StanzaListener/processStanza() --> (RECV)GDM Message : " + messageString);
                if (mContext != null) {
                    Intent intent = new Intent();
                    // The receiver checks for this exact action string, and setPackage keeps the
                    // broadcast inside this app.
                    intent.setAction("net.sytador.shopping.push.MESSAGE");
                    intent.setPackage(mContext.getPackageName());
                    intent.putExtra("Message", messageString);
                    mContext.sendBroadcast(intent);
                    logInfo("StanzaListener/processStanza() --> (BroadcastSend)GDM Message!");
                }
            }
        }
    };


    /**
     * Mirrors connection events into state. Each close, error close and failed reconnection sets
     * DISCONNECTED and calls connect(). reconnectingIn sets CONNECTING, which makes _connect do
     * nothing while Smack is retrying.
     */
    ConnectionListener mConnectionListener = new ConnectionListener() {

        @Override
        public void connected(XMPPConnection connection) {
            logInfo("ConnectionListener > connected!!!!! / " + connection.getHost() + " / " + connection.getPort());
            state = State.CONNECTED;
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            logInfo("ConnectionListener > authenticated!!!!! / " + connection.getUser() + "/ resumed : " + resumed);
            state = State.AUTHENTICATED;
        }

        @Override
        public void connectionClosed() {
            logError("ConnectionListener > connectionClosed!!!!");
            state = State.DISCONNECTED;
            connect();
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            logError("ConnectionListener > connectionClosedOnError!!!! error : " + e.getMessage());
            state = State.DISCONNECTED;
            connect();
        }

        @Override
        public void reconnectionSuccessful() {
            logInfo("ConnectionListener > reconnectionSuccessful!!!! / " + mXMPPConnection.isAuthenticated());
            // Set to CONNECTED whatever isAuthenticated() returned in the log line above.
            state = State.CONNECTED;
        }

        @Override
        public void reconnectingIn(int seconds) {
            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>reconnectingIn!!!!! / seconds : " + seconds);
            logInfo("ConnectionListener > reconnectingIn!!!! / seconds : " + seconds);
            state = State.CONNECTING;
        }

        @Override
        public void reconnectionFailed(Exception e) {
            logError("ConnectionListener > reconnectionFailed!!!! error : " + e.getMessage());
            state = State.DISCONNECTED;
            connect();
        }
    };

    /**
     * Always writes to logcat, and to the helper's log file only after init has created it.
     */
    private void logInfo(String info) {
        Log.i(TAG, info);

        if (mLogHelper != null) {
            mLogHelper.writeLog(true, true, GDMClient.TAG, Log.INFO, info);
        }
    }

    private void logError(String error) {
        Log.e(TAG, error);

        if (mLogHelper != null) {
            mLogHelper.writeLog(false, true, GDMClient.TAG, Log.ERROR, error);
        }
    }

    /**
     * Any failure from the report is caught and printed, so message handling goes on to the
     * broadcast.
     */
    private void writeServerLog(String msg) {
        try {
            Logger.getInstance().report(false, "GDMClient", 3, "GDMClient : Push Message Info", msg, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

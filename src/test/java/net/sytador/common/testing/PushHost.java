package net.sytador.common.testing;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.util.DNSUtil;
import org.jivesoftware.smack.util.dns.DNSResolver;
import org.jivesoftware.smack.util.dns.HostAddress;
import org.jivesoftware.smack.util.dns.SRVRecord;

/**
 * The host's part of a device for the push connection (GDMClient to prosody on this machine).
 * TLS: Android offers the device's trusted CAs as the key store "AndroidCAStore", which GDMClient
 * trusts alone; the JVM has none, so this provider offers it read-only, holding the certificates
 * of the JVM's trust store (-Djavax.net.ssl.trustStore in the pom: prosody's certificate from
 * stubs/push/start-prosody.sh). Names: smack-android resolves the server's host through MiniDNS,
 * which asks DNS servers only and so misses "localhost"; here it goes through the machine's
 * resolver, as Smack's own default does.
 */
public final class PushHost extends Provider {

    private PushHost() {
        super("PushHost", "1.0", "AndroidCAStore backed by javax.net.ssl.trustStore");
        put("KeyStore.AndroidCAStore", Spi.class.getName());
    }

    /** Installs both (the key store once per JVM, the resolver in the test's sandbox). */
    public static synchronized void install() {
        if (Security.getProvider("PushHost") == null) {
            Security.addProvider(new PushHost());
        }
        // Smack's start-up picks its resolver first; this one replaces it.
        SmackConfiguration.getVersion();
        DNSUtil.setDNSResolver(new DNSResolver(false) {
            @Override
            protected List<SRVRecord> lookupSRVRecords0(String name, List<HostAddress> failed, ConnectionConfiguration.DnssecMode mode) {
                return null;
            }
        });
    }

    public static final class Spi extends KeyStoreSpi {
        private KeyStore mStore;

        @Override
        public void engineLoad(InputStream stream, char[] password) throws java.io.IOException {
            String pw = System.getProperty("javax.net.ssl.trustStorePassword", "");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                mStore = KeyStore.getInstance(KeyStore.getDefaultType());
                mStore.load(in, pw.toCharArray());
            } catch (java.security.GeneralSecurityException e) {
                throw new java.io.IOException(e);
            }
        }

        @Override public Enumeration<String> engineAliases() { return call(() -> mStore.aliases()); }
        @Override public boolean engineContainsAlias(String a) { return call(() -> mStore.containsAlias(a)); }
        @Override public int engineSize() { return call(() -> mStore.size()); }
        @Override public boolean engineIsCertificateEntry(String a) { return call(() -> mStore.isCertificateEntry(a)); }
        @Override public boolean engineIsKeyEntry(String a) { return false; }
        @Override public Certificate engineGetCertificate(String a) { return call(() -> mStore.getCertificate(a)); }
        @Override public String engineGetCertificateAlias(Certificate c) { return call(() -> mStore.getCertificateAlias(c)); }
        @Override public Date engineGetCreationDate(String a) { return call(() -> mStore.getCreationDate(a)); }
        @Override public Key engineGetKey(String a, char[] p) { return null; }
        @Override public Certificate[] engineGetCertificateChain(String a) { return null; }
        @Override public void engineSetKeyEntry(String a, Key k, char[] p, Certificate[] c) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String a, byte[] k, Certificate[] c) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String a, Certificate c) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String a) { throw new UnsupportedOperationException(); }
        @Override public void engineStore(OutputStream s, char[] p) { throw new UnsupportedOperationException(); }

        private interface Call<T> {
            T run() throws java.security.KeyStoreException;
        }

        private static <T> T call(Call<T> call) {
            try {
                return call.run();
            } catch (java.security.KeyStoreException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

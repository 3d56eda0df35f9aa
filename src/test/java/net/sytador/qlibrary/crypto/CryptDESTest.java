/*
 * Checks CryptDES against a fixed DES-ECB answer, then checks that text encrypted with the key
 * from a context's string resources decrypts back unchanged. The second test uses withDesKey to
 * build a context that gives the chosen key for every string resource, so the two-argument encrypt
 * and decrypt can be compared with the three-argument encrypt.
 */
package net.sytador.qlibrary.crypto;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CryptDESTest {

    @Test
    public void encryptGivesTheKnownDesEcbAnswer() throws Exception {
        // openssl enc -des-ecb -K 6162636465666768 on "hello", in Base64
        assertEquals("SPjdrAgKBpg=", CryptDES.encrypt(RuntimeEnvironment.getApplication(), "hello", "abcdefgh"));
    }

    @Test
    public void decryptGivesBackWhatEncryptMadeWithTheAppKey() throws Exception {
        Context context = withDesKey("k3y-8chr");
        // The text includes a non-ASCII character, so the round trip also covers characters that
        // take more than one byte.
        String plain = "appCode::127.0.0.1::5222::client-\uD55C";
        String cipher = CryptDES.encrypt(context, plain);
        // Equal output from the resource-key call and the explicit-key call shows that the
        // two-argument encrypt uses the des_key resource.
        assertEquals(CryptDES.encrypt(context, plain, "k3y-8chr"), cipher);
        assertEquals(plain, CryptDES.decrypt(context, cipher));
    }

    /** A context whose string resources all read as the given key (the des_key the app ships). */
    private static Context withDesKey(final String key) {
        final Resources base = RuntimeEnvironment.getApplication().getResources();
        // Assets, display metrics and configuration are taken from the application; only getString
        // is overridden, so every resource id returns the key.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return key;
            }
        };
        // Everything else is delegated to the application; only getResources is replaced by the
        // key-answering resources.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}

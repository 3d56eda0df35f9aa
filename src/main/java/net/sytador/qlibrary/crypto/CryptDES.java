package net.sytador.qlibrary.crypto;

import android.content.Context;
import android.util.Base64;

import net.sytador.common.R;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The DES text encoding shared with the app's servers (the push account servlet, the user agent
 * token): DES/ECB/PKCS5Padding over the UTF-8 bytes, the key being the first 8 bytes of the key
 * text, the result in Base64 without line breaks. The two-argument forms use the app's key, the
 * string resource des_key. A key shorter than 8 bytes throws InvalidKeyException.
 */
public class CryptDES {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private CryptDES() {
    }

    public static String encrypt(Context context, String plainText) throws Exception {
        return encrypt(context, plainText, getDefaultKey(context));
    }

    public static String encrypt(Context context, String plainText, String key) throws Exception {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(Context context, String cipherText) throws Exception {
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, getDefaultKey(context));
        byte[] decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(decrypted, "UTF-8");
    }

    private static String getDefaultKey(Context context) {
        return context.getString(R.string.des_key);
    }

    private static Cipher getCipher(int mode, String key) throws Exception {
        DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        return cipher;
    }
}

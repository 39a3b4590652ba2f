package unnamed;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts passwords for the account server with the RSA public key that config.systemConfig sends
 * as securityKey (Base64 of the X.509 key). Ciphertexts are Base64 too.
 */
public class CryptoUtils {
    private static String publicKeyText;
    private static PublicKey publicKey;

    public static void setPublicKey(String keyText) {
        publicKeyText = keyText;
    }

    /**
     * Builds the key from the text last set; a text that is no key leaves no key in use.
     */
    public static void applyPublicKey() {
        try {
            byte[] der = Base64.decode(publicKeyText, Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            publicKey = null;
            AccountLogger.error("CryptoUtils", "applyPublicKey", String.valueOf(e));
        }
    }

    /**
     * Drops the key in use; the next encrypt asks the system config for a new one. Returns true
     * once the old key is gone.
     */
    public static boolean resetPublicKey() {
        publicKeyText = null;
        publicKey = null;
        return true;
    }

    /**
     * type 1 is a password to check (login, old password), 2 a new one to store; both are sealed
     * with the server's key. Throws CryptoException when no key can be had.
     */
    public static String encrypt(int type, String text) throws CryptoException {
        if (publicKey == null) {
            SystemConfigController.requestSystemConfig();
        }
        if (publicKey == null) {
            throw new CryptoException("no public key");
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils2.isConnected();
    }
}

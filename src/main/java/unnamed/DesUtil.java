/*
 * DES-encrypts a string into uppercase hex and reverses that, building a fresh key factory and
 * cipher on every call. Both directions use the provider's default mode and padding for the "DES"
 * transformation and convert text with the platform default charset, so both ends must share that
 * charset and the key string.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {

	public DesUtil() {
		super();
	}

	public static String encrypt(final String plainText, final String key) throws InvalidKeyException, InvalidKeySpecException,
		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = null;
		final StringBuffer encryStr = new StringBuffer();
		// DESKeySpec uses only the first eight bytes of the key and throws InvalidKeyException
		// when the key yields fewer than eight bytes.
		final DESKeySpec ks = new DESKeySpec(key.getBytes());
		SecretKeyFactory kf = null;
		try {
			kf = SecretKeyFactory.getInstance("DES");
			cipher = Cipher.getInstance("DES");
		}
		catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		cipher.init(Cipher.ENCRYPT_MODE, kf.generateSecret(ks));
		final byte[] encryByte = cipher.doFinal(plainText.getBytes());
		String hex = "";
		// Each cipher byte becomes two hex digits: for example, 0x0A gives "a", which is padded to
		// "0a" and later uppercased to "0A", so the output is always twice the ciphertext length.
		for (int i = 0; i < encryByte.length; i++) {

			hex = Integer.toHexString(encryByte[i] & 0xff);
			if (hex.length() == 1) {
				encryStr.append("0" + hex);
			}
			else {
				encryStr.append(hex);
			}
		}
		return encryStr.toString().toUpperCase();
	}

	public static String decrypt(final String encryStr, final String key) throws InvalidKeyException, InvalidKeySpecException,
		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = null;
		String decryStr = "";
		final DESKeySpec ks = new DESKeySpec(key.getBytes());
		SecretKeyFactory kf = null;
		try {
			kf = SecretKeyFactory.getInstance("DES");
			cipher = Cipher.getInstance("DES");
		}
		catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		cipher.init(Cipher.DECRYPT_MODE, kf.generateSecret(ks));
		// Expects an even-length hex string such as encrypt produces; each pair of digits is
		// parsed back into one byte, so "0A" becomes 10, and upper- and lower-case digits both
		// parse.
		final byte[] encryByte = new byte[encryStr.length() / 2];

		int x = encryStr.length();
		for (int i = 0; i < x; i += 2) {
			final String f = encryStr.substring(i, i + 2);
			encryByte[i / 2] = (byte) Integer.parseInt(f, 16);
		}
		decryStr = new String(cipher.doFinal(encryByte));
		return decryStr;

	}

}

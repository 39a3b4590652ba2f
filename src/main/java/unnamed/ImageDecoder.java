package unnamed;

import android.util.Base64;

/**
 * Turns the Base64 image text of a captcha reply into image bytes.
 */
public class ImageDecoder {
    public static byte[] decode(String base64) throws ImageDecodeException {
        try {
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new ImageDecodeException(e.getMessage());
        }
    }
}

package unnamed;

/**
 * Captcha image text that is not Base64.
 */
public class ImageDecodeException extends Exception {
    public ImageDecodeException(String message) {
        super(message);
    }
}

package unnamed;

import android.util.Base64;

import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The form stored passwords and the saved system config take on disk: "~" then the UTF-8 bytes
 * in Base64. Text without the mark is taken as it is. Also MD5 digests of text and files.
 */
public class TextCodec {
    private static final String MARK = "~";

    public static boolean isEncoded(String text) {
        return text != null && text.startsWith(MARK);
    }

    public static String encode(String text) {
        try {
            return MARK + Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return text;
        }
    }

    public static String decode(String text) {
        if (!isEncoded(text)) {
            return text;
        }
        try {
            return new String(Base64.decode(text.substring(MARK.length()), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String digestText(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String digestStream(InputStream in) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
            return hex(md5.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

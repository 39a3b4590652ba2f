package unnamed;

/**
 * Scrambles a stored random password on disk by swapping the case of its letters; applying it
 * twice gives the text back, and the TextCodec mark survives it.
 */
public class SecretCipher {
    public static String apply(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            sb.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
        }
        return sb.toString();
    }
}

package unnamed;

/**
 * A password could not be encrypted for the account server.
 */
public class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }
}

/*
 * Stand-in for the key-exchange crypto library's exception (not served by Maven Central).
 */
package crypto.lib.common.exception;

public class CryptoException extends Exception {

    public CryptoException(Throwable cause) {
        super(cause);
    }
}

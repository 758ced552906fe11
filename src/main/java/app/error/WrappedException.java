/*
 * Carries any Throwable as the cause of an unchecked exception.
 */
package app.error;

public class WrappedException extends RuntimeException {
    public WrappedException(Throwable e) {
        super(e);
    }
}

package util;

/**
 * Null checks for constructor and method arguments; each returns its argument.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            // The exception has no message; the stack trace is the only pointer to the argument.
            throw new NullPointerException();
        }
        return obj;
    }

    public static <T> T checkNotNull(T obj) {
        return requireNonNull(obj);
    }
}

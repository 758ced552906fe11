/*
 * Looks up an enum constant by exact name; unknown names throw IllegalArgumentException.
 */
package kc;

class EnumUtils {
    public static Object valueOf(
        final Class<? extends Enum> type,
        final String valueString) {
        return Enum.valueOf(type, valueString);
    }
}

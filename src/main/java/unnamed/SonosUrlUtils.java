/*
 * Static helpers: format joins three strings, and combineHash folds one value into a running hash.
 */
package unnamed;

public final class SonosUrlUtils {

    private SonosUrlUtils() {
    }

    public static String format(String a, String b, String c) {
        return a + b + c;
    }

    /** Folds one field into a hash: (a * b + c) * d + e. */
    public static int combineHash(int a, int b, int c, int d, int e) {
        // For example, (1*31+2)*31+3 gives 1026. Large values wrap around silently under int
        // arithmetic.
        return (a * b + c) * d + e;
    }
}

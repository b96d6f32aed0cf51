// Stand-in for the tile and RecyclerView libraries' outlined precondition failures: logged, and the caller returns.
package unnamed;

import android.util.Log;

/**
 * Both methods only log, while the libraries' failed checks throw instead.
 */
public final class ErrorLogger {
    public static void fail(String message) {
        Log.e("ErrorLogger", message);
    }

    public static void failArgument(String message) {
        Log.e("ErrorLogger", message);
    }
}

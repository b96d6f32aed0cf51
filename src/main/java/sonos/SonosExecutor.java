/*
 * One shared cached pool: it creates threads on demand and reuses idle ones, so submitted tasks do
 * not queue behind each other.
 */
package sonos;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The pool the phone service runs its speaker work on. */
public final class SonosExecutor {
    public static final ExecutorService pool = Executors.newCachedThreadPool();
}

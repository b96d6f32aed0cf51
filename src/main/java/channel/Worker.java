/*
 * Carries one Dispatcher, fixed at construction, for the listener service's channel work.
 */
package channel;

import common.Dispatcher;

/** The listener service's channel worker. */
public final class Worker {
    public final Dispatcher dispatcher;

    public Worker(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}

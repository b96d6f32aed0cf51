/*
 * Pairs a kind code with the object that channel work is handed to; both are set once and never
 * change.
 */
package common;

/** Hands channel work to its target; kind 1 targets the listener service. */
public final class Dispatcher {
    public final int kind;
    public final Object target;

    public Dispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}

/*
 * Callback told which coordinator address and label a chosen zone should use.
 */
package unnamed;

public interface ZoneTarget {
    void select(String coordinatorIp, String label);
}

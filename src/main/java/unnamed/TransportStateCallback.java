/*
 * Callback that receives a speaker's transport state string, such as PLAYING.
 */
package unnamed;

public interface TransportStateCallback {
    void onTransportState(String state);
}

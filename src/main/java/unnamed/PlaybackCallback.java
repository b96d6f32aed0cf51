package unnamed;

/**
 * Run by ControlTask's favourite branch once Play is sent, or once every attempt has failed.
 */
public interface PlaybackCallback extends Runnable {
}

package channel;

/** A channel event handed to a WearableListener. */
public final class ChannelEvent {
}

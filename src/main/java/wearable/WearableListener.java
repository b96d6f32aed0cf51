/*
 * Callbacks for a channel opening and for the whole channel, or only its input or output side,
 * closing.
 */
package wearable;

import channel.ChannelEvent;

/** Channel callbacks of a wearable listener service. */
public interface WearableListener {
    void onChannelOpened(ChannelEvent event);

    void onChannelClosed(ChannelEvent event);

    void onInputClosed(ChannelEvent event);

    void onOutputClosed(ChannelEvent event);
}

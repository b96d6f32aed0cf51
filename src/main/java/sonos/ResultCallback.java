/*
 * A PlaybackCallback that, when run, sends the asking node a completion response through
 * PhoneSonosCommandService.sendResponse, on the path chosen by kind.
 */
package sonos;

import org.telbenor.wearsonoscontrol.PhoneSonosCommandService;

import unnamed.PlaybackCallback;

/** Tells the asking node that a play mode (kind 0), favourite (1) or playlist (2) request is done. */
public final class ResultCallback implements PlaybackCallback {
    public final PhoneSonosCommandService service;
    public final String nodeId;
    public final String requestId;
    public final int kind;

    public ResultCallback(PhoneSonosCommandService service, String nodeId, String requestId, int kind) {
        this.service = service;
        this.nodeId = nodeId;
        this.requestId = requestId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any kind other than 0 or 1 takes the playlist path; for example, kind 2 and kind 7 both
        // answer on /sonos/play_playlist.
        service.sendResponse(nodeId, requestId,
                kind == 0 ? "/sonos/set_play_mode" : kind == 1 ? "/sonos/play_favorite" : "/sonos/play_playlist");
    }
}

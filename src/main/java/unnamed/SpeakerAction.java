/*
 * Sends a one-step volume change for a single speaker on the shared executor without waiting for a
 * reply. The cached volume is updated at once and kept within 0–100.
 */
package unnamed;

import sonos.VolumeAdjustment;

/**
 * One speaker's row on the group volume screen: kind 0 lowers, 1 raises its own volume by 5.
 */
public final class SpeakerAction implements Runnable {
    public final Speaker speaker;
    public final int kind;

    public SpeakerAction(Speaker speaker, int kind) {
        this.speaker = speaker;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            UpnpUtils.executor.execute(new VolumeAdjustment(speaker.ip, -5, 0));
            // Clamped locally, so a step down from 3 shows 0 and a step up from 98 shows 100.
            speaker.volume = Math.max(0, speaker.volume - 5);
        } else {
            UpnpUtils.executor.execute(new VolumeAdjustment(speaker.ip, 5, 0));
            speaker.volume = Math.min(100, speaker.volume + 5);
        }
    }
}

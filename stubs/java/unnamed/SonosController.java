// Stand-in for the concurrent-futures library's CallbackToFutureAdapter.Completer: sets the tile request's future.
package unnamed;

public final class SonosController {
    public final TileAuthFuture future;

    public SonosController(TileAuthFuture future) {
        this.future = future;
    }

    public void setLayout(Object result) {
        future.set(result);
    }
}

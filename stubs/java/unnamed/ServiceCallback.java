// Stands in for the tile library's callback that BackgroundTask kind 0 submits (compile-only shape: nothing builds kind 0).
package unnamed;

public final class ServiceCallback implements Runnable {
    public final TileBinding binding;
    public final ServiceHolder holder;

    public ServiceCallback(TileBinding binding, ServiceHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public final void run() {
    }
}

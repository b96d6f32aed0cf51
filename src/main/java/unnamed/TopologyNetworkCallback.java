/*
 * Once the requested network is available, routes the whole process's sockets through it and
 * starts a DiscoveryTask on the activity's background executor.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import java.util.concurrent.ExecutorService;

import org.telbenor.wearsonoscontrol.MainActivity;

/**
 * When the requested Wi-Fi network is available, binds the process to it and runs discovery.
 */
public final class TopologyNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public TopologyNetworkCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAvailable(Network network) {
        activity.connectivityManager.bindProcessToNetwork(network);
        ExecutorService executor = activity.backgroundExecutor;
        // The start is skipped when the executor is absent or shut down, because execute may
        // reject work on a shut-down executor.
        if (executor != null && !executor.isShutdown()) {
            executor.execute(new DiscoveryTask(activity, 0));
        }
    }
}

// Stand-in for the tile library's ResourcesCallback binder interface: the host receives the resources' bytes through it.
package unnamed;

import android.os.RemoteException;

public interface TileResources {
    void send(TileResponsePayload payload) throws RemoteException;
}

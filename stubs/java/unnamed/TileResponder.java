// Stand-in for the tile library's TileCallback binder interface: the host receives the tile's bytes through it.
package unnamed;

import android.os.RemoteException;

public interface TileResponder {
    void send(TileResponsePayload payload) throws RemoteException;
}

// Stand-in for the concurrent-futures library's ResolvableFuture: a future its owner sets.
package unnamed;

public final class TileAuthFuture extends BaseFuture {
    public boolean set(Object result) {
        if (atomicHelper.casValue(this, null, result)) {
            complete(this);
            return true;
        }
        return false;
    }
}

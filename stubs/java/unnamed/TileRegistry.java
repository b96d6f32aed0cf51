// Stand-in for the tile library's TileService.Companion.
package unnamed;

public final class TileRegistry {
}

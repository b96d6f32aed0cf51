// Stands in for the tile library's service binding that BackgroundTask kind 0 hands to ServiceCallback (compile-only shape).
package unnamed;

public final class TileBinding {
}

// Stand-in for the library owner of a printable matrix (ComponentNode kind 10 keeps it as state).
package unnamed;

public final class MatrixOwner {
}

// Stand-in for the library's 3x3 matrix values that ComponentNode kind 10 prints.
package unnamed;

public final class MatrixValues {
    public final float[] values = new float[9];
}

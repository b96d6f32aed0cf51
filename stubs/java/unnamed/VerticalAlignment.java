// Stand-in for the tile library's VerticalAlignment proto enum; the constant's ordinal is its number.
package unnamed;

public enum VerticalAlignment {
    UNDEFINED, TOP, CENTER, BOTTOM;

    public static VerticalAlignment forNumber(int number) {
        return number >= 0 && number < values().length ? values()[number] : null;
    }
}

// Stand-in for the tile library's TextOverflow proto enum; the constant's ordinal is its number.
package unnamed;

public enum OverflowMode {
    UNDEFINED, TRUNCATE, ELLIPSIZE_END, MARQUEE, ELLIPSIZE;

    public static OverflowMode forNumber(int number) {
        return number >= 0 && number < values().length ? values()[number] : null;
    }
}

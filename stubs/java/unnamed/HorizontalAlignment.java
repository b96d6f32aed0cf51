// Stand-in for the tile library's HorizontalAlignment proto enum; the constant's ordinal is its number.
package unnamed;

public enum HorizontalAlignment {
    UNDEFINED, LEFT, CENTER, RIGHT, START, END;

    public static HorizontalAlignment forNumber(int number) {
        return number >= 0 && number < values().length ? values()[number] : null;
    }
}

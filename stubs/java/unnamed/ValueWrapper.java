// Stand-in for the tile library's printable prop wrappers (kind 4 vertical alignment, 2 multiline alignment, 3 overflow, 5 modifiers).
package unnamed;

public final class ValueWrapper {
    public final Object value;
    public final Object fingerprint;
    public final int kind;

    public ValueWrapper(Object value, Object fingerprint, int kind) {
        this.value = value;
        this.fingerprint = fingerprint;
        this.kind = kind;
    }

    public ValueWrapper(int kind, Object value) {
        this(value, null, kind);
    }

    public static ValueWrapper fromModifiers(Modifiers modifiers) {
        return new ValueWrapper(5, modifiers);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

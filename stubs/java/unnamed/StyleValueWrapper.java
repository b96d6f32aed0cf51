// Stand-in for the tile library's printable prop wrappers (kind 24 horizontal alignment, 21 font style).
package unnamed;

public final class StyleValueWrapper {
    public final Object value;
    public final Object fingerprint;
    public final int kind;

    public StyleValueWrapper(Object value, Object fingerprint, int kind) {
        this.value = value;
        this.fingerprint = fingerprint;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

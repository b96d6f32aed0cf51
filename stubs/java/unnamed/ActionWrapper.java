// Stand-in for the tile library's printable action wrappers (kind 8 load action).
package unnamed;

public final class ActionWrapper {
    public final int kind;
    public final Object value;

    public ActionWrapper(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

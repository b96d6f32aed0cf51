// Stand-in for the tile library's NodeFingerprint (self_type 1, self_props 2, child_nodes_value 3, child_nodes 4) proto message.
package unnamed;

public final class NodeFingerprint extends ProtoMessage {
    public static final NodeFingerprint DEFAULT_INSTANCE = new NodeFingerprint();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }
}

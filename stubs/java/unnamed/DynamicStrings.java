// Stand-in for the tile library's DynamicString.fromProto: wraps a dynamic string proto.
package unnamed;

public final class DynamicStrings {
    public final ProtoMessage proto;

    public DynamicStrings(ProtoMessage proto) {
        this.proto = proto;
    }

    public static DynamicStrings fromProto(ProtoMessage proto) {
        return new DynamicStrings(proto);
    }
}

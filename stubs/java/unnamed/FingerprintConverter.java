// Stand-in for the tile library's fingerprint-to-proto converter: a Fingerprint tree as NodeFingerprint messages.
package unnamed;

public final class FingerprintConverter {
    public static NodeFingerprint toProto(Fingerprint fingerprint) {
        MessageBuilder builder = NodeFingerprint.newBuilder();
        builder.copyOnWrite();
        builder.instance.set(1, fingerprint.selfType);
        builder.instance.set(2, fingerprint.selfProps);
        builder.instance.set(3, fingerprint.childNodesValue);
        for (Fingerprint child : fingerprint.childNodes) {
            builder.instance.add(4, toProto(child));
        }
        return (NodeFingerprint) builder.build();
    }
}

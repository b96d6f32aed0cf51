// Stand-in for protobuf-lite's GeneratedMessageLite.Builder: setters write to instance, each after copyOnWrite().
package unnamed;

public class MessageBuilder {
    public ProtoMessage instance;

    public MessageBuilder(ProtoMessage message) {
        this.instance = message.copy();
    }

    public void copyOnWrite() {
        if (instance.built) {
            instance = instance.copy();
        }
    }

    public ProtoMessage build() {
        instance.built = true;
        return instance;
    }
}

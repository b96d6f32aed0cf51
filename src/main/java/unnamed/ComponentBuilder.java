/*
 * A final MessageBuilder subclass whose constructor only passes the default message instance to
 * its superclass.
 */
package unnamed;

public final class ComponentBuilder extends MessageBuilder {
    public ComponentBuilder(ProtoMessage defaultInstance) {
        super(defaultInstance);
    }
}

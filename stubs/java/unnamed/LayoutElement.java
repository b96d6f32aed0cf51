// Stand-in for the tile library's LayoutElement interface: a layout node that builds its proto and carries its fingerprint.
package unnamed;

public interface LayoutElement {
    Fingerprint getState();

    LayoutElementProto build();
}

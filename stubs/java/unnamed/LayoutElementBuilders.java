// Stand-in for the tile library's LayoutElementBuilders.fromLayoutElementProto: the printable element that a LayoutElement proto holds.
package unnamed;

public final class LayoutElementBuilders {
    // Column, row, box, spacer and text print as ComponentNode kinds 2, 4, 0, 6 and 8; an image prints as its proto.
    public static Object fromLayoutElementProto(LayoutElementProto element) {
        if (element.has(1)) {
            return new ComponentNode(element.get(1), 2, null);
        }
        if (element.has(2)) {
            return new ComponentNode(element.get(2), 4, null);
        }
        if (element.has(3)) {
            return new ComponentNode(element.get(3), 0, null);
        }
        if (element.has(4)) {
            return new ComponentNode(element.get(4), 6, null);
        }
        if (element.has(5)) {
            return new ComponentNode(element.get(5), 8, null);
        }
        // An element with none of the six set also ends up here, while the library throws for it.
        return element.get(6);
    }
}

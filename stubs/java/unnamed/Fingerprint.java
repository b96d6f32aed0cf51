// Stand-in for the tile library's layout Fingerprint: a node's type, its recorded properties and its children, folded into hashes.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Fingerprint {
    public final int selfType;
    public int selfProps;
    public int childNodesValue;
    public final List<Fingerprint> childNodes = new ArrayList<>();

    public Fingerprint(int selfType) {
        this.selfType = selfType;
    }

    public void recordPropertyUpdate(int fieldNumber, int valueHash) {
        selfProps = 31 * selfProps + fieldNumber;
        selfProps = 31 * selfProps + valueHash;
    }

    public int aggregateValue() {
        return (31 * selfType + selfProps) * 31 + childNodesValue;
    }

    public void addChildNode(Fingerprint child) {
        childNodes.add(child);
        childNodesValue = 31 * childNodesValue + child.aggregateValue();
    }
}

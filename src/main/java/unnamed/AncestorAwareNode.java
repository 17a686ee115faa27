/*
 * Builds a hierarchy node that attaches to a parent when it is constructed and records whether any
 * ancestor reports itself as root, then returns that flag from isRoot. The upward walk follows
 * only parent handles that are ChildHandle instances, so it depends on attachParent having run
 * first.
 */
package unnamed;

public class AncestorAwareNode extends HierarchyNode implements CompletableNode {
    public final boolean root;

    @Override
    public boolean isRoot() {
        return this.root;
    }

    @Override
    public boolean completesOnCancel() {
        return true;
    }

    /**
     * Climbs from this node's parent handle while each handle is a ChildHandle with a non-null
     * node; any other handle type or a null node ends the climb with false.
     */
    public final boolean hasRootAncestor() {
        HandleNode handleNode;
        ParentHandle handle = getParentHandle();
        HierarchyNode node = null;
        if (handle instanceof ChildHandle) {
            handleNode = (ChildHandle) handle;
        } else {
            handleNode = null;
        }
        if (handleNode != null) {
            node = handleNode.getNode();
        }
        if (node == null) {
            return false;
        }
        do {
            if (node.isRoot()) {
                return true;
            }
            ParentHandle parentHandle = node.getParentHandle();
            HandleNode link = null;
            if (parentHandle instanceof ChildHandle) {
                link = (ChildHandle) parentHandle;
            }
            if (link == null) {
                return false;
            }
            node = link.getNode();
        } while (node != null);
        return false;
    }

    public AncestorAwareNode(ParentNode parent) {
        super(true);
        attachParent(parent);
        root = hasRootAncestor();
    }
}

/*
 * Abstract ByteString2 subtype whose subclasses implement visit, a boolean test over an
 * offset-and-length range of another ByteString2.
 */
package unnamed;

public abstract class AbstractIndexedVisitor extends ByteString2 {

    public AbstractIndexedVisitor() {}

    public AbstractIndexedVisitor(SubclassMarker marker) {
        this();
    }

    public abstract boolean visit(ByteString2 other, int offset, int length);
}

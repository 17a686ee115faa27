/*
 * List extension adding raw element access, the underlying element list, an unmodifiable view and
 * appending from a source.
 */
package unnamed;

import java.util.List;

public interface ProtoList extends List {

    void appendFromBytes(com.google.crypto.tink.shaded.protobuf.f source);

    Object getRaw(int index);

    List getUnderlyingElements();

    ProtoList getUnmodifiableView();
}

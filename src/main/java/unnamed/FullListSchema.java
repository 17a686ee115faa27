/*
 * Merges and freezes list fields that are read and written directly at a memory offset inside
 * message objects.
 */
package unnamed;

import java.util.List;

public final class FullListSchema implements MessageSchema {
	public static OffsetSource getObjectList(Object obj, long offset) {
		return (OffsetSource) UnsafeAccess.getObject(obj, offset);
	}

	@Override
	public final void mergeList(Object obj, Object obj2, long offset) {
		OffsetSource objectList = getObjectList(obj, offset);
		List<?> otherList = getObjectList(obj2, offset);
		int size = objectList.size();
		int otherSize = otherList.size();
		if (size > 0 && otherSize > 0) {
			if (!objectList.isModifiable()) {
				objectList = objectList.mutableCopyWithCapacity(otherSize + size);
			}
			objectList.addAll(otherList);
		}
		if (size > 0) {
			otherList = objectList;
		}
		UnsafeAccess.putObject(obj, offset, otherList);
	}

	@Override
	public final void makeImmutableList(Object target, long offset) {
		getObjectList(target, offset).makeImmutable();
	}
}

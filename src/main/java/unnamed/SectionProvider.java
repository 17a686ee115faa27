/*
 * Maps a numeric index to its SectionProto.Section value through forNumber.
 */
package unnamed;

public final class SectionProvider implements NumberedValueMap {
  @Override
  public final NumberedValue getSection(int index) {
    return SectionProto.Section.forNumber(index);
  }
}

/*
 * Serializer for LinkedHashMap values, plugged into a map serializer base that drives it through
 * builder, size and entry hooks. Incoming maps are reused when they are already a LinkedHashMap
 * and copied otherwise, so entry order is kept. The descriptor pairs the key and value
 * serializers' descriptors.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LinkedHashMapSerializer extends MapSerializerBase {

  public final SerialDescriptor descriptor;

  public int countEntries(Map map) {
    // getClass serves only as a null check, here and in the other hooks, so a null map throws
    // NullPointerException.
    map.getClass();
    return map.size();
  }

  public Iterator iterateEntries(Map map) {
    map.getClass();
    return map.entrySet().iterator();
  }

  @Override
  public SerialDescriptor getDescriptor() {
    return this.descriptor;
  }

  public int sizeOfMap(LinkedHashMap builder) {
    builder.getClass();
    // Counts two slots per entry, one for the key and one for the value; for example, a map with 3
    // entries gives 6.
    return builder.size() * 2;
  }

  public void writeMap(LinkedHashMap builder, int index) {
    builder.getClass();
  }

  public LinkedHashMap asLinkedMap(Map map) {
    LinkedHashMap linkedHashMap;
    map.getClass();
    // A LinkedHashMap is returned as is, so later changes to the result also change the caller's
    // map. Any other Map is copied into a new LinkedHashMap in that map's iteration order.
    if (map instanceof LinkedHashMap) {
      linkedHashMap = (LinkedHashMap) map;
    } else {
      linkedHashMap = null;
    }
    return linkedHashMap == null ? new LinkedHashMap(map) : linkedHashMap;
  }

  public Map asMap(LinkedHashMap builder) {
    builder.getClass();
    return builder;
  }

  @Override
  public LinkedHashMap newBuilder() {
    return new LinkedHashMap();
  }

  @Override
  public int encodedSize(Object obj) {
    int linkedMap = sizeOfMap((LinkedHashMap) obj);
    return linkedMap;
  }

  @Override
  public void writeEntries(Object obj, int c) {
    LinkedHashMap map = (LinkedHashMap) obj;
    map.getClass();
    writeMap(map, c);
  }

  @Override
  public Iterator entryIterator(Object obj) {
    Map con = (Map) obj;
    con.getClass();
    return iterateEntries(con);
  }

  @Override
  public int entryCount(Object obj) {
    Map con = (Map) obj;
    con.getClass();
    return countEntries(con);
  }

  @Override
  public Object toLinkedMap(Object obj) {
    LinkedHashMap linkedMap = asLinkedMap((Map) obj);
    return linkedMap;
  }

  @Override
  public Object fromBuilder(Object obj) {
    Map map = asMap((LinkedHashMap) obj);
    return map;
  }

  public LinkedHashMapSerializer(KSerializer keySerializer, KSerializer valueSerializer) {
    super(keySerializer, valueSerializer, null);
    this.descriptor = new MapDescriptor(keySerializer.getDescriptor(), valueSerializer.getDescriptor());
  }


}

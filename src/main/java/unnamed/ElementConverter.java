/*
 * Recursive converters into JsValue trees. toElement walks plain Java values, maps and lists.
 * fromEntity walks ItemMessage entities, converting STATEMENT arguments in turn. Unsupported input
 * is reported, and null is returned if the report call returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ElementConverter {
   public static JsValue toElement(Object value) {
      Object result;
      // A null input becomes JsValue.NULL, whereas fromEntity maps null to UNDEFINED.
      if(value == null) {
         result = JsValue.NULL;
      } else if(value instanceof String) {
         result = new StringValue((String)value);
      } else if(value instanceof Double) {
         // Double, Long and Integer all become double-backed NumberValue, so a Long above 2^53
         // loses precision: 9007199254740993L becomes 9007199254740992.0. Other Number types, such
         // as Float, fall through to the invalid-type branch.
         result = new NumberValue((Double)value);
      } else if(value instanceof Long) {
         result = new NumberValue(((Long)value).doubleValue());
      } else if(value instanceof Integer) {
         result = new NumberValue(((Integer)value).doubleValue());
      } else if(value instanceof Boolean) {
         result = new BooleanValue((Boolean)value);
      } else {
         result = null;
         Iterator iterator;
         if(value instanceof Map) {
            JsMapValue map = new JsMapValue();
            iterator = ((Map)value).keySet().iterator();

            while(iterator.hasNext()) {
               Object key = iterator.next();
               // Each value is converted before its key is checked, so entries with a null key are
               // still walked but then dropped.
               JsValue element = toElement(((Map)value).get(key));
               if(key != null) {
                  String name;
                  if(key instanceof String) {
                     name = (String)key;
                  } else {
                     // Non-String keys use toString, so Integer 1 and "1" both produce the name
                     // "1".
                     name = key.toString();
                  }

                  map.set(name, element);
               }
            }

            result = map;
         } else {
            if(value instanceof List) {
               // List elements are converted in iteration order and the array is returned
               // directly.
               ArrayValue array = new ArrayValue();
               iterator = ((List)value).iterator();

               while(iterator.hasNext()) {
                  array.add(toElement(iterator.next()));
               }

               return array;
            }

            // Reached for any other type; result stays null.
            ErrorLogger.report("Invalid value type");
         }
      }

      return (JsValue)result;
   }

   public static JsValue fromEntity(ItemMessage entity) {
      if(entity == null) {
         return JsValue.UNDEFINED;
      } else {
         Object result;
         switch(entity.getType()) {
         case UNKNOWN:
            ErrorLogger.report("Unknown type found. Cannot convert entity");
            result = null;
            break;
         case STRING:
            if(entity.hasStringValue()) {
               result = new StringValue(entity.getStringValue());
            } else {
               // A STRING entity without a value becomes the shared empty string, while NUMBER and
               // BOOLEAN entities without values wrap null.
               result = JsValue.EMPTY_STRING;
            }
            break;
         case NUMBER:
            if(entity.hasNumberValue()) {
               result = new NumberValue(entity.getNumberValue());
            } else {
               result = new NumberValue((Double)null);
            }
            break;
         case BOOLEAN:
            if(entity.hasBooleanValue()) {
               result = new BooleanValue(entity.getBooleanValue());
            } else {
               result = new BooleanValue((Boolean)null);
            }
            break;
         case STATEMENT:
            List arguments = entity.getArgumentList();
            ArrayList converted = new ArrayList();
            Iterator iterator = arguments.iterator();

            while(iterator.hasNext()) {
               ItemMessage argument = (ItemMessage) iterator.next();
               converted.add(fromEntity(argument));
            }

            // The statement pairs the function name with the converted arguments in their original
            // order.
            String name = entity.getFunctionName();
            result = new StatementValue(name, converted);
            break;
         default:
            IllegalStates.fail("Invalid entity: " + entity);
            result = null;
         }

         return (JsValue)result;
      }
   }
}

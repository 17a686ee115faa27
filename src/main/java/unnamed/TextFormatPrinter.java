/*
 * Renders an fr3 message as indented text by reflecting over its declared no-argument getters.
 * printToString writes a "# " header, then printFields walks the getter names in sorted order.
 * Getters ending in List or Map are treated as repeated and map fields; any other field is printed
 * only when it has a setter and is present. printField formats one value and recurses into lists,
 * maps, nested messages and map entries, and toSnakeCase turns camel-case names into field names.
 * The message's unknown fields are appended last.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public abstract class TextFormatPrinter {

    /**
     * The comment follows "# " with no newline; every field line begins with its own newline, so
     * the header stays alone on the first line.
     */
    public static String printToString(fr3 message, String comment) {
        StringBuilder builder = new StringBuilder();
        builder.append("# ");
        builder.append(comment);
        TextFormatPrinter.printFields(message, builder, 0);
        return builder.toString();
    }

    public static void printFields(fr3 message, StringBuilder builder, int indent) {
        // Both maps come from declared methods only, so inherited getters are not printed.
        // Overloads share a name, so the last one reflection returns wins.
        Map<String, Method> noArgMethods = new HashMap<>();
        Map<String, Method> allMethods = new HashMap<>();
        // The TreeSet makes output order alphabetical by getter name, independent of reflection
        // order.
        Set<String> getterNames = new TreeSet<>();
        for(Method method : message.getClass().getDeclaredMethods()) {
            allMethods.put(method.getName(), method);
            if(method.getParameterTypes().length == 0) {
                noArgMethods.put(method.getName(), method);
                if(method.getName().startsWith("get")) {
                    getterNames.add(method.getName());
                }
            }
        }

        for(String getterName : getterNames) {
            // The first "get" is the prefix here, so for example getFooList gives FooList.
            String s = getterName.replaceFirst("get", "");
            // Names ending in List count as list fields unless they end in OrBuilderList or are
            // bare List. For example, FooBarList gives fieldName fooBar, printed as foo_bar; XList
            // gives just x.
            if(s.endsWith("List") && !s.endsWith("OrBuilderList") && !s.equals("List")) {
                String first = String.valueOf(s.substring(0, 1).toLowerCase());
                String rest = s.substring(1, s.length() - 4);
                String fieldName = rest.length() != 0 ? first.concat(rest) : new String(first);
                Method getter = noArgMethods.get(getterName);
                // Only a declared return type of exactly List qualifies; otherwise the name falls
                // through to the map and plain-field checks.
                if(getter != null && getter.getReturnType().equals(List.class)) {
                    TextFormatPrinter.printField(builder, indent, TextFormatPrinter.toSnakeCase(fieldName), ym3.e(getter, message));
                    continue;
                }
            }

            // Same pattern for maps, but the getter must also return exactly Map, be public and
            // not be deprecated. For example, getLabelsMap gives labels.
            if(s.endsWith("Map") && !s.equals("Map")) {
                String first = String.valueOf(s.substring(0, 1).toLowerCase());
                String rest = s.substring(1, s.length() - 3);
                String fieldName = rest.length() != 0 ? first.concat(rest) : new String(first);
                Method getter = noArgMethods.get(getterName);
                if(getter != null && getter.getReturnType().equals(Map.class) && !getter.isAnnotationPresent(Deprecated.class) && Modifier.isPublic(getter.getModifiers())) {
                    TextFormatPrinter.printField(builder, indent, TextFormatPrinter.toSnakeCase(fieldName), ym3.e(getter, message));
                    continue;
                }
            }

            // A plain field is printed only when a method named set plus the stripped name exists,
            // with any parameters. For example, getName needs setName.
            if(allMethods.get(s.length() != 0 ? "set".concat(s) : new String("set")) == null) {
                continue;
            }

            // A "...Bytes" accessor is skipped when the plain getter for the same field exists.
            if(s.endsWith("Bytes")) {
                // Strips the five-letter suffix. For example, NameBytes gives Name, so
                // getNameBytes is skipped whenever getName exists.
                String baseName = s.substring(0, s.length() - 5);
                if(noArgMethods.containsKey(baseName.length() != 0 ? "get".concat(baseName) : new String("get"))) {
                    continue;
                }
            }

            // Unlike the List and Map cases, the whole stripped name is kept and only its first
            // letter is lowered.
            String first = String.valueOf(s.substring(0, 1).toLowerCase());
            String rest = s.substring(1);
            String fieldName = rest.length() != 0 ? first.concat(rest) : new String(first);
            Method getter = noArgMethods.get(s.length() != 0 ? "get".concat(s) : new String("get"));
            // A no-argument has method, when present, decides presence. Without one, presence is
            // inferred from whether the value differs from its type's default.
            Method hasMethod = noArgMethods.get(s.length() != 0 ? "has".concat(s) : new String("has"));
            if(getter == null) {
                continue;
            }

            Object value = ym3.e(getter, message);
            boolean present = true;
            if(hasMethod == null) {
                boolean isDefault;
                // The default is false, zero, the empty string, ProtoMessage.DEFAULT, the fr3's
                // own a() instance by identity, or an enum of ordinal 0. Any other type is always
                // printed; for example, a Long 0 still appears.
                if(value instanceof Boolean) {
                    isDefault = !((Boolean)value).booleanValue();
                }
                else if(value instanceof Integer) {
                    isDefault = ((Integer)value).intValue() == 0;
                }
                else if(value instanceof Float) {
                    // Because == is used, -0.0 also counts as default, while NaN never does.
                    isDefault = ((Float)value).floatValue() == 0.0f;
                }
                else if(value instanceof Double) {
                    isDefault = ((Double)value).doubleValue() == 0.0;
                }
                else if(value instanceof String) {
                    isDefault = value.equals("");
                }
                else if(value instanceof ProtoMessage) {
                    isDefault = value.equals(ProtoMessage.DEFAULT);
                }
                else if(value instanceof fr3) {
                    isDefault = value == ((fr3)value).a();
                }
                else {
                    isDefault = value instanceof Enum && ((Enum)value).ordinal() == 0;
                }

                if(isDefault) {
                    present = false;
                }
            }
            else {
                // The has method's Boolean result is used as is; the value has already been
                // obtained either way.
                present = ((Boolean)ym3.e(hasMethod, message)).booleanValue();
            }

            if(present) {
                TextFormatPrinter.printField(builder, indent, TextFormatPrinter.toSnakeCase(fieldName), value);
            }
        }

        // message must be a ym3 at run time for this cast. When its zzjp field is non-null, b is
        // called on it with the same builder and indent after all getters.
        zu3 unknownFields = ((ym3)message).zzjp;
        if(unknownFields != null) {
            unknownFields.b(builder, indent);
        }
    }

    /**
     * Lists and maps recurse per element with the same name and indent, so a list of two strings
     * under tags yields two separate tags lines.
     */
    public static final void printField(StringBuilder builder, int indent, String name, Object value) {
        if(value instanceof List) {
            for(Object item : ((List)value)) {
                TextFormatPrinter.printField(builder, indent, name, item);
            }

        }
        else if(value instanceof Map) {
            for(Object entry : ((Map)value).entrySet()) {
                TextFormatPrinter.printField(builder, indent, name, ((Map.Entry)entry));
            }

        }
        else {
            // Every scalar, nested message or entry starts on a fresh line indented by indent
            // spaces.
            builder.append('\n');
            for(int i = 0; i < indent; ++i) {
                builder.append(' ');
            }

            builder.append(name);
            // Strings pass through ProtoMessage.fromString and are then escaped and quoted;
            // ProtoMessage values are escaped and quoted the same way.
            if(value instanceof String) {
                builder.append(": \"");
                builder.append(StringEscaper2.escapeString(ProtoMessage.fromString(((String)value))));
                builder.append('\"');
                return;
            }

            if(value instanceof ProtoMessage) {
                builder.append(": \"");
                builder.append(StringEscaper2.escapeString(((ProtoMessage)value)));
                builder.append('\"');
                return;
            }

            // A nested message opens a brace block, prints its fields at indent + 2, and closes
            // the brace on its own line at the original indent. For example, at indent 0 this
            // gives "inner {", "  x: 1", "}".
            if(value instanceof ym3) {
                builder.append(" {");
                TextFormatPrinter.printFields(((ym3)value), builder, indent + 2);
                builder.append("\n");
                for(int i = 0; i < indent; ++i) {
                    builder.append(' ');
                }

                builder.append("}");
                return;
            }

            // Map entries print as a block with key and value lines two spaces deeper.
            if(value instanceof Map.Entry) {
                builder.append(" {");
                TextFormatPrinter.printField(builder, indent + 2, "key", ((Map.Entry)value).getKey());
                TextFormatPrinter.printField(builder, indent + 2, "value", ((Map.Entry)value).getValue());
                builder.append("\n");
                for(int i = 0; i < indent; ++i) {
                    builder.append(' ');
                }

                builder.append("}");
                return;
            }

            // Numbers, booleans, enums and any other value print through toString after ": ".
            builder.append(": ");
            builder.append(value.toString());
        }
    }

    /**
     * Lowercases every character and puts an underscore before each uppercase one. For example,
     * fooBarID gives foo_bar_i_d, and a leading capital gives a leading underscore.
     */
    public static final String toSnakeCase(String s) {
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if(Character.isUpperCase(c)) {
                builder.append("_");
            }

            builder.append(Character.toLowerCase(c));
        }

        return builder.toString();
    }
}

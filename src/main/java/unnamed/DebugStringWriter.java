/*
 * Renders a message object as indented text by calling its public getters through reflection.
 * appendAllFields decides which getters stand for fields and whether each field is set.
 * appendField writes one name and value, recursing two spaces deeper into nested GeneratedMessage
 * values and into map entries. Getters are visited in sorted name order because they are held in a
 * TreeMap, and unknown fields are printed last.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Helper class for generating a debug string of a protobuf message object.
 * It calls the message's public getters through reflection.
 */
public abstract class DebugStringWriter {
    /**
     * Shared buffer of 80 spaces that appendIndent copies from instead of appending one space at a
     * time.
     */
    public static final char[] SPACES = new char[80];

    static {
        Arrays.fill(SPACES, ' ');
    }

    /**
     * Converts the protobuf message object to a text representation.
     *
     * @param message The protobuf message object to be converted.
     * @param label   The label to be appended in the first line.
     * @return A string containing a representation of the content of the protobuf message.
     */
    public static String toDebugString(ServiceHandle message, String label) {
        StringBuilder builder = new StringBuilder();
        builder.append("# ").append(label);
        appendAllFields(message, builder, 0);
        return builder.toString();
    }

    /**
     * Writes the indent in chunks of at most 80. For example, an indent of 100 appends 80 spaces
     * and then 20; zero or a negative indent appends nothing.
     */
    public static void appendIndent(int indent, StringBuilder appendable) {
        while (indent > 0) {
            int chars = Math.min(SPACES.length, indent);
            indent -= chars;
            appendable.append(SPACES, 0, chars);
        }
    }

    @SuppressWarnings({"unchecked", "MalformedFormatString"})
    public static void appendField(StringBuilder builder, int indent, String name, Object value) {
        // A list prints each element as a repeated entry under the same name, and an empty list
        // prints nothing. A map prints each entry as a name block holding key and value.
        if (value instanceof List) {
            for (Object sub : (List<?>) value) {
                appendField(builder, indent, name, sub);
            }
            return;
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                appendField(builder, indent, name, entry);
            }
            return;
        }
        builder.append('\n');
        appendIndent(indent, builder);
        // Converts the name to snake case: the first character is lowercased, and each later
        // uppercase letter is lowercased with an underscore before it. For example, "DeviceId"
        // becomes "device_id", and "URL" becomes "u_r_l".
        if (!name.isEmpty()) {
            // lower camelCase to lower_case
            StringBuilder sb = new StringBuilder();
            sb.append(Character.toLowerCase(name.charAt(0)));
            for (int i = 1; i < name.length(); i++) {
                char c = name.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append("_");
                }
                sb.append(Character.toLowerCase(c));
            }
            name = sb.toString();
        }
        builder.append(name);
        if (value instanceof String) {
            // Strings are encoded to UTF-8 bytes and escaped with TextEscaper, so quotes and
            // control characters cannot break the quoted value.
            builder.append(": \"").append(TextEscaper.escapeBytes(ByteString2.copyFromUtf8((String) value))).append('"');
        } else if (value instanceof ByteString2) {
            builder.append(": \"").append(TextEscaper.escapeBytes((ByteString2) value)).append('"');
        } else if (value instanceof GeneratedMessage) {
            // Nested messages open a brace block whose contents are indented two more spaces, with
            // the closing brace back at the parent's indent.
            builder.append(" {");
            appendAllFields((GeneratedMessage) value, builder, indent + 2);
            builder.append("\n");
            appendIndent(indent, builder);
            builder.append("}");
        } else if (value instanceof Map.Entry) {
            builder.append(" {");
            Map.Entry<?, ?> entry = ((Map.Entry<?, ?>) value);
            appendField(builder, indent + 2, "key", entry.getKey());
            appendField(builder, indent + 2, "value", entry.getValue());
            builder.append("\n");
            appendIndent(indent, builder);
            builder.append("}");
        } else {
            // Any other value, such as a number, boolean or enum, is written with its toString
            // after a colon.
            builder.append(": ").append(value);
        }
    }

    /**
     * Sorts the class's declared instance methods into three groups: setter names, public
     * no-argument has-methods and public no-argument getters. The message must be a
     * GeneratedMessage at runtime, or the cast for unknown fields throws ClassCastException.
     */
    public static void appendAllFields(ServiceHandle message, StringBuilder builder, int indent) {
        Method method;
        Set<String> setMethods = new HashSet<>();
        Map<String, Method> hasMethods = new HashMap<>();
        Map<String, Method> getMethods = new TreeMap<>();
        for (Method m : message.getClass().getDeclaredMethods()) {
            if (Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            // Names shorter than three characters cannot carry a set, has or get prefix.
            if (m.getName().length() < 3) {
                continue;
            }
            // Setter names are collected regardless of visibility or parameters; they only serve
            // as proof that a getter stands for a field.
            if (m.getName().startsWith("set")) {
                setMethods.add(m.getName());
            } else if (Modifier.isPublic(m.getModifiers()) && m.getParameterTypes().length == 0) {
                if (m.getName().startsWith("has")) {
                    hasMethods.put(m.getName(), m);
                } else if (m.getName().startsWith("get")) {
                    getMethods.put(m.getName(), m);
                }
            }
        }

        for (Map.Entry<String, Method> entry : getMethods.entrySet()) {
            String name = entry.getKey().substring(3);
            // A getter such as getFooList that returns List is printed as the repeated field
            // "Foo". OrBuilderList views and a bare getList are excluded.
            if (name.endsWith("List")
                    && !name.endsWith("OrBuilderList")
                    && !name.equals("List")) {
                if ((method = entry.getValue()) != null
                        && method.getReturnType().equals(List.class)) {
                    appendField(builder, indent, name.substring(0, name.length() - 4),
                            GeneratedMessage.invokeGetter(method, message));
                    continue;
                }
            }

            // A getter such as getFooMap that returns Map is printed as the map field "Foo",
            // unless it is deprecated or not public.
            if (name.endsWith("Map")
                    && !name.equals("Map")) {
                if ((method = entry.getValue()) != null
                        && method.getReturnType().equals(Map.class)
                        && !method.isAnnotationPresent(Deprecated.class)
                        && Modifier.isPublic(method.getModifiers())) {
                    appendField(builder, indent, name.substring(0, name.length() - 3),
                            GeneratedMessage.invokeGetter(method, message));
                    continue;
                }
            }

            // Any getter without a matching setter is skipped, which filters out getters that do
            // not stand for a field.
            if (!setMethods.contains("set" + name)) {
                continue;
            }

            // getNameBytes is skipped when getName exists, so a string field is not printed a
            // second time as raw bytes.
            if (name.endsWith("Bytes") && getMethods.containsKey("get" + name.substring(0, name.length() - 5))) {
                continue;
            }

            method = entry.getValue();
            Method hasMethod = hasMethods.get("has" + name);
            if (method == null) {
                continue;
            }
            boolean singleFieldShouldPrint;


            Object value = GeneratedMessage.invokeGetter(method, message);
            // With no has-method, a field prints only if its value differs from the default:
            // false, 0, empty string or bytes, the default instance, and enum ordinal 0 are
            // skipped. Floats and doubles are tested by raw bits, so -0.0 prints while +0.0 does
            // not.
            if (hasMethod == null) {
                if (value instanceof Boolean) {
                    singleFieldShouldPrint = (boolean) value;
                } else if (value instanceof Integer) {
                    singleFieldShouldPrint = ((int) value) != 0;
                } else if (value instanceof Float) {
                    singleFieldShouldPrint = (Float.floatToRawIntBits((float) value)) != 0;
                } else if (value instanceof Double) {
                    singleFieldShouldPrint = (Double.doubleToRawLongBits((double) value)) != 0;
                } else if (value instanceof String) {
                    singleFieldShouldPrint = !((String) value).isEmpty();
                } else if (value instanceof ByteString2) {
                    singleFieldShouldPrint = !value.equals(ByteString2.EMPTY);
                } else if (value instanceof ServiceHandle) {
                    singleFieldShouldPrint = value != ((ServiceHandle) value).getDefaultInstance();
                } else if (value instanceof Enum) {
                    singleFieldShouldPrint = ((Enum<?>) value).ordinal() != 0;
                } else {
                    singleFieldShouldPrint = true;
                }
            } else {
                // When a has-method exists, its result alone decides, so a field that was set to
                // its default value still prints.
                singleFieldShouldPrint = (boolean) GeneratedMessage.invokeGetter(hasMethod, message);
            }
            if (singleFieldShouldPrint) {
                appendField(builder, indent, name, value);
            }
        }
        if (((GeneratedMessage) message).unknownFields != null) {
            ((GeneratedMessage) message).unknownFields.printWithIndent(builder, indent);
        }
    }
}

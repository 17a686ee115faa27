package unnamed;

public final class ArgumentErrors {
    public static void throwIllegalArgument(Object arg1, Object arg2) {
        StringBuilder sb = new StringBuilder();
        sb.append(arg1);
        sb.append(arg2);
        throw new IllegalArgumentException(sb.toString());
    }
}

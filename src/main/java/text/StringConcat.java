package text;

/**
 * String concatenation helper shared by the app and its libraries.
 */
public final class StringConcat {

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    /**
     * Appends both parts to the builder and returns its text.
     */
    public static String finish(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}

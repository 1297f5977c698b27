package enums;

/**
 * Helpers for enums that the shrinker turned into ints: a constant is stored as its ordinal plus
 * one, so 0 stays free for null.
 */
public final class EnumUnboxing {

    private EnumUnboxing() {}

    /**
     * The stored values of an enum with the given number of constants, in declaration order:
     * values(5) is {1, 2, 3, 4, 5}.
     */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) values[i] = i + 1;
        return values;
    }

    /**
     * The ordinal of a stored value: ordinal(5) is 4.
     */
    public static int ordinal(int value) {
        return value - 1;
    }
}

/*
 * Holds four int edges plus an index, either read by reflection from a class or filled with -1
 * placeholders. fromMethod looks up four fields by name on the given class, calls the given method
 * on each Field object, and unboxes each result as an int. Any failure along the way is rethrown
 * unchanged through sneakyThrow rather than wrapped.
 */
package com.apptimize;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class Layout {

    private static final String[] names = new String[] { decode("*g>8}3"), decode("*w8+a(X"), decode("*a8/"), decode("*y29a") };
    /**
     * Shared instance with every edge and the index set to -1. Use empty(n) to keep -1 edges while
     * carrying a real index.
     */
    public static final Layout EMPTY = new Layout(-1, -1, -1, -1, -1);
    public final int               left;
    public final int               top;
    public final int               right;
    public final int               bottom;
    public final int               index;

    public Layout(int left, int top, int right, int bottom, int index) {
        super();
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.index = index;
    }

    public static Layout fromMethod(final Class<?> clazz, final Method method, final int index) {
        try {
            final int debug = FlowFlags.level;
            // The lookups map names[3] to left, names[2] to top, names[0] to right and names[1] to
            // bottom, matching the constructor's argument order below.
            final Field field = Reflection.findField(clazz, names[3]);
            final Field field2 = Reflection.findField(clazz, names[2]);
            final Field field3 = Reflection.findField(clazz, names[0]);
            final Field field4 = Reflection.findField(clazz, names[1]);
            final Layout layout = new Layout(
                (int) method.invoke(field),
                (int) method.invoke(field2),
                (int) method.invoke(field3),
                (int) method.invoke(field4),
                index
            );
            if (debug != 0) {
                Config2.enabled = !Config2.enabled;
            }
            return layout;
        }
        catch (Throwable ex) {
            // sneakyThrow itself throws, so the throw keyword here only lets this statement end
            // the method. Checked reflection exceptions reach the caller unwrapped.
            throw Layout.<RuntimeException>sneakyThrow(ex);
        }
    }

    public static Layout empty(final int n) {
        return new Layout(-1, -1, -1, -1, n);
    }

    // Rethrows the original throwable unchanged, without wrapping checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decode(final String s) {
        final int[] key = { 71, 53, 87, 95, 21 };
        final char[] chars = s.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}

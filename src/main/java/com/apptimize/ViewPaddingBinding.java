/*
 * Binds a numeric property to a View's bottom padding: setValue writes the number as the bottom
 * padding and keeps the current left, top and right padding, while getSetterMethod looks up a
 * four-int View method whose name is kept in an encoded constant.
 */
package com.apptimize;

import android.view.View;

import java.lang.reflect.Method;

final class ViewPaddingBinding extends PropertyBinding <Number, View> {

    private static final String methodName = decode("|Qg^>kPz`8");

    // Reverses the repeating five-value XOR applied to the string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 95;
                    break;
            }
            // Each character is XORed with a key chosen by its index modulo 5, so running the
            // routine twice returns the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    ViewPaddingBinding(final Class targetClass, final Class sourceClass, final String propertyName) {
        super(targetClass, sourceClass, propertyName);
    }

    @Override
    public Method getSetterMethod() throws NoSuchMethodException {
        // Throws NoSuchMethodException if View has no public method with this name and four int
        // parameters.
        return View.class.getMethod(methodName, int.class, int.class, int.class, int.class);
    }

    @Override
    public void setValue(final View view, final Number number) {
        // intValue truncates any fraction, so 12.7 gives a bottom padding of 12 pixels.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), number.intValue());
    }
}

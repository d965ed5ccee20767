package com.apptimize;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ChildViewCollector extends ViewCollector {
    private static final String logTag = ChildViewCollector.class.getSimpleName();

    private final WeakReference<ViewGroup> groupRef;
    private final ViewMatcher matcher;
    private static final String[] messages;
    private Method cachedMethod = null;

    public ChildViewCollector(ViewGroup vg, ViewNode coveredBy, Integer zIndex, ViewMatcher matcher) {
        super(vg, coveredBy, zIndex, matcher);

        if (!LibraryChecker.hasMarker(vg)) {
            throw new IllegalArgumentException(messages[5]);
        }

        this.groupRef = new WeakReference<>(vg);
        this.matcher = matcher;
    }

    @Override
    protected List<ViewItem> collectViewItems() {
        final List<ViewItem> result = new ArrayList<>();
        final ViewGroup vg = groupRef.get();
        if (vg == null) {
            return result;
        }
        final int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View childView = vg.getChildAt(i);
            if (!matcher.accepts(childView)) {
                continue;
            }
            try {
                // Resolve the reflective lookup once, falling back to the alternative method name
                if (cachedMethod == null) {
                    try {
                        cachedMethod = vg.getClass().getMethod(messages[3], View.class);
                    } catch (NoSuchMethodException e) {
                        cachedMethod = vg.getClass().getMethod(messages[2], View.class);
                    }
                }
                final int viewZIndex = (Integer) cachedMethod.invoke(vg, childView);
                result.add(matcher.createViewItem(childView, this, Integer.valueOf(viewZIndex)));
            } catch (NoSuchMethodException e) {
                Logger.log(logTag, messages[1]);
            } catch (IllegalAccessException e) {
                Logger.logException(logTag, messages[0], e);
            } catch (InvocationTargetException e) {
                Logger.logException(logTag, messages[4], e);
            }
        }
        return result;
    }

    private static String decode(String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        messages = new String[]{
                decode("KGV\"\u0013(T]d\u0003(G\u0018f\u000faJ\\%\u0017gUQq\u000egH"),
                decode("FI\u0018f\u000faJ\\%\u0017gUQq\u000egH\u0018h\u0002|NWaGgH\u0018q\u000faU\u0018W\u0002k_[i\u0002zpQ`\u0010"),
                decode("oCLF\u000faJ\\U\b{OLl\bf"),
                decode("oCLF\u000faJ\\D\u0003iVL`\u0015XIKl\u0013aIV"),
                decode("ZCYa\u000efA\u0018dGkNQi\u0003(VWv\u000e|OWkGnGQi\u0002l"),
                decode("FIL%\u0006(t]f\u001ekJ]w1aCO")
        };
    }
}

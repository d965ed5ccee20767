package com.apptimize;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Registers the look a variant changes through the app's theme and images: the drawable codec the image
 * properties of the other registrars use (images resolve through the provider), and TextView's text color,
 * given as a color ("#RRGGBB") or as a theme attribute name ("colorAccent").
 */
class ThemeRegistrar implements BiConverter<String, ColorStateList> {
    private final Resources resources;
    private final ContextProvider provider;

    private ThemeRegistrar(Resources resources, ContextProvider provider) {
        this.resources = resources;
        this.provider = provider;
    }

    static void register(Registry registry, Resources resources, ContextProvider provider) {
        // Set before any property is added; the other registrars read registry.drawables when they
        // register, so this must run before them.
        registry.drawables = DrawableCodec.create(provider.getResolver());
        registry.add(PropertyDescriptor.create("textColor", PropertyType.STRING, new ThemeRegistrar(resources, provider),
                PropertyBinding.of(TextView.class, ColorStateList.class, "setTextColor", "getTextColors")));
    }

    @Override
    public ColorStateList convert(String value) {
        // Color.parseColor takes "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for
        // anything else.
        if (value.startsWith("#")) {
            return ColorStateList.valueOf(Color.parseColor(value));
        }
        // The app's own attribute wins; the platform's is tried only when the app has none of that
        // name.
        int attribute = resources.getIdentifier(value, "attr", provider.getContext().getPackageName());
        if (attribute == 0) {
            attribute = resources.getIdentifier(value, "attr", "android");
        }
        TypedValue resolved = new TypedValue();
        // If both lookups give 0 or resolution fails, resolved.data keeps its initial 0, a fully
        // transparent color.
        provider.getContext().getTheme().resolveAttribute(attribute, resolved, true);
        return ColorStateList.valueOf(resolved.data);
    }

    @Override
    public String convertBack(ColorStateList colors) {
        // Alpha is kept: opaque red 0xFFFF0000 becomes "#FFFF0000", which convert parses back as
        // #AARRGGBB.
        return String.format("#%08X", colors.getDefaultColor());
    }

    @Override
    public Class<ColorStateList> getTargetType() {
        return ColorStateList.class;
    }

    @Override
    public Class<String> getSourceType() {
        return String.class;
    }
}

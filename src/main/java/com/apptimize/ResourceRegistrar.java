package com.apptimize;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Registers the properties a variant sets to one of the app's resources, by its full name
 * ("package:drawable/name"), and converts such names to the resource.
 */
class ResourceRegistrar implements BiConverter<String, Drawable> {
    private final Resources resources;

    private ResourceRegistrar(Resources resources) {
        this.resources = resources;
    }

    /**
     * The binding reads the view's drawable back with getDrawable, but convertBack cannot name it.
     */
    static void register(Registry registry, Resources resources) {
        registry.add(PropertyDescriptor.create("imageResource", PropertyType.STRING, new ResourceRegistrar(resources),
                PropertyBinding.of(ImageView.class, Drawable.class, "setImageDrawable", "getDrawable")));
    }

    @Override
    public Drawable convert(String name) {
        // With null type and package, getIdentifier needs the full "package:type/name" form. An
        // unknown name yields 0, for which getDrawable throws Resources.NotFoundException.
        return resources.getDrawable(resources.getIdentifier(name, null, null), null);
    }

    /** A drawable does not tell which resource it came from. */
    @Override
    public String convertBack(Drawable drawable) {
        return null;
    }

    @Override
    public Class<Drawable> getTargetType() {
        return Drawable.class;
    }

    @Override
    public Class<String> getSourceType() {
        return String.class;
    }
}

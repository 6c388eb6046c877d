/*
 * Resolves resource ids by name at run time in one of two ways. Resources.getIdentifier returns 0
 * for an unknown name. Reading the static field of a generated R class through reflection throws
 * IllegalArgumentException instead. The typed getters only fix the type string, so a wrong name in
 * the 0-returning forms shows up where the id is used, not here.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;

/**
 * Finds resources by name, so the SDK works with whatever ids the host app's build gives them.
 * The Context forms ask the app's resources; the packageName forms read that package's R class.
 */
public class ResourceUtil {

    public static int getIdByName(Context context, String type, String name) {
        // The lookup uses the Context's package name. A missing name gives 0, which later calls
        // such as getString reject.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getWidgetId(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getWidgetId(String packageName, String name) {
        // The cast unboxes the field's value, so a field that does not hold an int throws
        // ClassCastException.
        return (Integer) getRField(packageName, "id", name);
    }

    public static int getLayId(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getLayId(String packageName, String name) {
        return (Integer) getRField(packageName, "layout", name);
    }

    public static int getDimenId(Context context, String name) {
        return getIdByName(context, "dimen", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    public static int getColorId(Context context, String name) {
        return getIdByName(context, "color", name);
    }

    public static int getStringID(Context context, String name) {
        return getIdByName(context, "string", name);
    }

    public static int getAnimId(Context context, String name) {
        return getIdByName(context, "anim", name);
    }

    public static int getStyleId(Context context, String name) {
        return getIdByName(context, "style", name);
    }

    /** The attribute array of a styleable, e.g. "CornerScaleTextView". */
    public static int[] getStyleableArray(Context context, String name) {
        // A styleable's array field is an int[], while each per-attribute index field is an int,
        // so the two styleable getters cast differently.
        return (int[]) getRField(context.getPackageName(), "styleable", name);
    }

    /** The index of a styleable's attribute, e.g. "CornerScaleTextView_arc". */
    public static int getStyleable(Context context, String name) {
        return (Integer) getRField(context.getPackageName(), "styleable", name);
    }

    private static Object getRField(String packageName, String type, String name) {
        try {
            // A nested R class is reached by its binary name, package.R$type, and get(null) reads
            // its static field.
            return Class.forName(packageName + ".R$" + type).getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No resource " + type + "/" + name + " in " + packageName, e);
        }
    }
}

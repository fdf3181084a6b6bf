package com.elvitro.adslib.config;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package, so the library needs no R class of its own.
 */
public class ResourceUtils {

    /**
     * getIdentifier returns 0 when the app's package has no resource of that name and type.
     */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}

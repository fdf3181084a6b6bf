package com.elvitro.adslib.e;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package, so the library needs no R class of its own.
 */
public class n {

    public static int a(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int b(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}

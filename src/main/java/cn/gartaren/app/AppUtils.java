/*
 * Static helpers: one looks up a string resource by name in the context's own package, returning
 * null when absent; the other instantiates a class by name through its no-argument constructor.
 */
package cn.gartaren.app;

import android.content.Context;
import android.content.res.Resources;

public class AppUtils {
    public static String getPackageStringRes(Context context, String resourceName)
    {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(resourceName, "string", context.getPackageName());
        return id == 0 ? null : resources.getString(id);
    }

    public static <T> T instantiateClassByName(String name)
    {
        T instance = null;

        try {
            instance = (T)Class.forName(name).newInstance();
        } catch(Exception e) {
        }

        // Stays null when the class is missing, can't be instantiated or throws.
        return instance;
    }
}

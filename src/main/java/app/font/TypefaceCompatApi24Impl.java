package app.font;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * API 24 and 25, where the platform's Typeface.createFromFamiliesWithDefault is found.
 */
public class TypefaceCompatApi24Impl extends TypefaceCompatBaseImpl {
    /**
     * Null where the platform lacks it.
     */
    public static final Method privateMethod = findMethod();

    static Method findMethod() {
        try {
            Class<?> family = Class.forName("android.graphics.FontFamily");
            return Typeface.class.getMethod("createFromFamiliesWithDefault", Array.newInstance(family, 0).getClass());
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        }
    }
}

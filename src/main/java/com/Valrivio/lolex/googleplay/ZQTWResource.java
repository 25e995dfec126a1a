/*
 * Looks up Android resource ids by name at run time instead of through compiled R constants. Each
 * typed getter passes a fixed resource-type name, such as "id" or "layout", to GetIdByName. That
 * method loads the R class of the context's package, finds its nested class for that type and
 * reads the static int field with the given name. Lookup failures are printed and give 0, so
 * callers get 0 rather than an exception.
 */
package com.Valrivio.lolex.googleplay;

import android.content.Context;

public class ZQTWResource {
    static final String TAG_ID = "id";
    static final String TAG_LAYOUT = "layout";
    static final String TAG_STR= "string";
    static final String TAG_INT= "integer";
    static final String TAG_BOOL= "bool";
    static final String TAG_DRAWABLE = "drawable";
    static final String TAG_COLOR = "color";
    static final String TAG_STYLE = "style";
    static final String TAG_ANIM = "anim";

    public static int GetID(Context context,String id){
        return GetIdByName(context,TAG_ID,id);
    }

    public static int GetImage(Context context,String name){
        return GetIdByName(context,TAG_DRAWABLE,name);
    }

    public static int GetLayout(Context context,String name){
        return GetIdByName(context,TAG_LAYOUT,name);
    }

    public static int GetString(Context context,String name){
        return GetIdByName(context,TAG_STR,name);
    }
    public static int GetBool(Context context,String name){
        return GetIdByName(context,TAG_BOOL,name);
    }
    public static int GetInt(Context context,String name){
        return GetIdByName(context,TAG_INT,name);
    }
    public static int GetAnim(Context context,String name){
        return GetIdByName(context,TAG_ANIM,name);
    }
    public static int GetColor(Context context,String name){
        return GetIdByName(context,TAG_COLOR,name);
    }
    public static int GetStyle(Context context,String name){
        return GetIdByName(context,TAG_STYLE,name);
    }
    // Resolves a resource id by reflecting on the app's R class; returns 0 if not found.
    public static int GetIdByName(Context context,String className, String name) {
        String packageName = context.getPackageName();
        Class r = null;
        int id = 0;
        try {
            // The R class is looked up under context.getPackageName(), so it has to exist under
            // exactly that package name.
            r = Class.forName(packageName + ".R");

            // getClasses returns the public member classes, such as R$id and R$layout.
            Class[] classes = r.getClasses();
            Class desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                // Nested class names have the form package.R$type, so splitting on '$' and taking
                // index 1 gives the type: "com.example.R$layout" gives "layout".
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];

                    break;
                }
            }

            // If no nested class matches the type, id stays 0 and nothing is printed.
            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return id;
    }
}

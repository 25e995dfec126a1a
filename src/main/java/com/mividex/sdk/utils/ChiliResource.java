/*
 * Finds Android resource ids by type and name at run time through reflection on the app's
 * generated R class, instead of using compile-time R constants. Each typed getter passes the name
 * of an R nested class to GetIdByName, which returns 0 when the context is null or any lookup
 * fails.
 */
package com.mividex.sdk.utils;

import android.content.Context;

public class ChiliResource {
	/**
	 * These values must match the simple names of R's nested classes, such as R$bool or
	 * R$drawable.
	 */
	final static String TAG_ID = "id";
	final static String TAG_BOOL = "bool";
	final static String TAG_STR = "string";
	final static String TAG_LAYOUT = "layout";
	final static String TAG_DRAWABLE = "drawable";
	final static String TAG_INT = "integer";
	final static String TAG_ANIM = "anim";
	final static String TAG_COLOR = "color";
	final static String TAG_STYLE = "style";

	public static int GetID(Context context, String name) {
		return GetIdByName(context,TAG_ID,name);
	}

	public static int GetImage(Context context, String name) {
		return GetIdByName(context,TAG_DRAWABLE,name); 
	}

	public static int GetLayout(Context context, String name) {
		return GetIdByName(context,TAG_LAYOUT,name);
	}

	public static int GetString(Context context, String name) {
		return GetIdByName(context,TAG_STR,name);
	}

	public static int GetBool(Context context, String name) {
		return GetIdByName(context,TAG_BOOL,name);
	}

	public static int GetInt(Context context, String name) {
		return GetIdByName(context,TAG_INT,name);
	}

	public static int GetAnim(Context context, String name) {
		return GetIdByName(context,TAG_ANIM,name);
	}

	public static int GetColor(Context context, String name) {
		return GetIdByName(context,TAG_COLOR,name);
	}

	public static int GetStyle(Context context, String name) {
		return GetIdByName(context,TAG_STYLE,name);
	}

	/**
	 * For package com.example, a className of "bool" and a name of "is_jpush_enable", this loads
	 * com.example.R, picks R$bool and reads its static field. Android never assigns 0 as a valid
	 * resource id.
	 */
	public static int GetIdByName(Context context, String className, String name){
		int        id     = 0;
		if(context == null){
			ChiliLog.FError("context = null");
			return id;
		}
		String     pkgName = context.getPackageName();
		Class<?>[] classes = null;
		//获取包名，反射R.java
		try {
			// R is looked up under the Context's package name, so an app whose R lives in a
			// different package gets ClassNotFoundException and a result of 0.
			Class<?> r      = Class.forName(pkgName + ".R");
			classes = r.getClasses();
		    Class<?> desireClass=null; 
		    for(int i=0;i<classes.length;++i){
		        // Splitting "com.example.R$bool" on '$' leaves "bool" at index 1, which is
		        // compared with the requested type.
		        if(classes[i].getName().split("\\$")[1].equals(className)){
		            desireClass=classes[i]; 
		            break;
		        }
		    }
		    if(desireClass!=null)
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

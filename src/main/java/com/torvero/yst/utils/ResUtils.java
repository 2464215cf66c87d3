package com.torvero.yst.utils;

import android.content.Context;

/** 按名称查找资源id (getIdentifier), SDK不依赖宿主的R类 */
public class ResUtils {

	private static int get(Context context, String type, String name) {
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		if (id == 0)
			Lg.error("ResUtils>>>资源没找到:" + type + "/" + name);
		return id;
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, "layout", name);
	}

	public static int getId(Context context, String name) {
		return get(context, "id", name);
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, "drawable", name);
	}

	public static int getStringId(Context context, String name) {
		return get(context, "string", name);
	}

	public static int getAnimId(Context context, String name) {
		return get(context, "anim", name);
	}

	public static int getColorId(Context context, String name) {
		return get(context, "color", name);
	}

	public static int getStyleId(Context context, String name) {
		return get(context, "style", name);
	}

	/** R的内部类, 如 R$drawable */
	public static Class<?> getClassByName(Context context, String type, String name) throws ClassNotFoundException {
		return Class.forName(context.getPackageName() + ".R$" + type);
	}
}

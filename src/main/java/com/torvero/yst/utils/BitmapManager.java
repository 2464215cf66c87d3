/*
 * Keeps bitmaps in a map keyed by string so they can be looked up, replaced, removed and finally
 * recycled together. freeBmp recycles every stored bitmap and then drops the map. After that,
 * lookups return null and set and remove calls return false.
 */
package com.torvero.yst.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * bitmap工具类.这个类用来管理bitmap，类似内存堆
 * 
 */
public class BitmapManager {

	/**
	 * Set to null by freeBmp; every method checks for that, so the manager stays callable but
	 * empty.
	 */
	private HashMap<String, Bitmap> bitmapmapper;

	/**
	 * 构造函数
	 */
	public BitmapManager() {
		bitmapmapper = new HashMap<String, Bitmap>();
	}

	/**
	 * 取得指定数据
	 */
	public Bitmap getBitmap(String p_strKey) {
		Bitmap ret = null;
		if (bitmapmapper != null && p_strKey != null) {
			if (bitmapmapper.containsKey(p_strKey)) {
				ret = (Bitmap) bitmapmapper.get(p_strKey);
			}
		}
		return ret;
	}

	/**
	 * 放入数据
	 */
	public boolean setBitmap(String p_strKey, Bitmap p_objData) {
		boolean ret = true;
		if (bitmapmapper != null && p_strKey != null && p_objData != null) {
			// Both branches end with the new bitmap under the key; an existing entry is replaced
			// without being recycled.
			if (!bitmapmapper.containsKey(p_strKey)) {
				bitmapmapper.put(p_strKey, p_objData);
			} else {
				bitmapmapper.remove(p_strKey);
				bitmapmapper.put(p_strKey, p_objData);
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * 移出指定数据
	 */
	public boolean removeBitmap(String p_strKey) {
		boolean ret = false;
		if (bitmapmapper != null && p_strKey != null) {
			if (bitmapmapper.containsKey(p_strKey)) {
				bitmapmapper.remove(p_strKey);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Recycles the bitmap but leaves it in the map, so getBitmap can still return it recycled.
	 */
	public void recycleBitmapFromFile(String name) {
		Bitmap bmpDraw = getBitmap(name);
		if (bmpDraw != null && !bmpDraw.isRecycled()) {
			bmpDraw.recycle();
		}
	}

	public void freeBmp() {
		if (bitmapmapper == null)
			return;
		debug("   size=" + bitmapmapper.size());
		for (Map.Entry<String, Bitmap> m : bitmapmapper.entrySet()) {
			debug("_______________free:" + m.getKey());
			recycleBitmapFromFile(m.getKey());
		}
		bitmapmapper.clear();
		bitmapmapper = null;
	}
	private void debug(String msg){
		Lg.debug(msg);
	}

}

/*
 * Keeps one process-wide LRU memory cache of face drawables keyed by name. getInstance creates it
 * lazily, and the cache is sized to an eighth of the heap limit in bytes.
 */
package com.torvero.yst.utils.faces;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

public class FaceCacheTool {

	private static FaceCacheTool instance;

	public static FaceCacheTool getInstance() {
		if (instance == null) {
			synchronized (FaceCacheTool.class) {
				if (instance == null) {
					instance = new FaceCacheTool();
				}
			}
		}
		return instance;
	}

	private FaceCacheTool() {
		super();
		init();
	}

	LruCache<String, Drawable> mMemoryCache;

	private void init() {
		// 获取到可用内存的最大值，使用内存超出这个值会引起OutOfMemory异常。
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// 使用最大可用内存值的1/8作为缓存的大小。
		int mCacheSize = maxMemory / 8;
		mMemoryCache = new LruCache<String, Drawable>(mCacheSize) {
			@Override
			protected int sizeOf(String key, Drawable drawable) {// 必须重写此方法，来测量Bitmap的大小
				BitmapDrawable bd = (BitmapDrawable) drawable;
				Bitmap value = bd.getBitmap();
				// Entries are weighed in bitmap bytes to match the byte-based capacity; for
				// example, a 48×48 ARGB_8888 bitmap counts 192 × 48 = 9216 bytes. Any value that
				// is not a BitmapDrawable throws ClassCastException here.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public void put(String key, Drawable value) {
		mMemoryCache.put(key, value);
	}

	public Drawable get(String key) {
		return mMemoryCache.get(key);
	}
	
	public boolean exists(String key){
		return mMemoryCache.get(key)!=null;
	}

}

package com.torvero.android.yst.ui.chat.chatcs;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

/**
 * 内存缓存表情图片，提高速度
 * 
 *
 */
public class FaceCacheTool {
	/**
	 * Process-wide cache shared by all chats, created lazily with double-checked locking.
	 */
	private static FaceCacheTool instance;
	LruCache<String, Drawable> mMemoryCache;
	private FaceCacheTool() {
		init();
	}

	public static FaceCacheTool getInstance()
	{
		if (instance == null)
		{
			synchronized (FaceCacheTool.class)
			{
				if (instance == null)
				{
					instance = new FaceCacheTool();
				}
			}
		}
		return instance;
	}

	private void init()
	{
		// Get max available VM memory, exceeding this amount will throw an
		// OutOfMemory exception. Stored in bytes as an int since LruCache
		// takes an int in its constructor.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory());

		// Use 1/8th of the available memory for this memory cache.
		final int mCacheSize = maxMemory / 8;

		// Capacity and sizeOf both count bytes, so eviction starts once the bitmaps exceed one
		// eighth of the heap; for a 256 MB heap that is 32 MB.
		mMemoryCache = new LruCache<String, Drawable>(mCacheSize)
		{

			@Override
			protected int sizeOf(String key, Drawable drawable)
			{
				// Every cached drawable must be a BitmapDrawable, or this cast throws when the
				// entry is sized.
				BitmapDrawable bd = (BitmapDrawable) drawable;
				Bitmap value = bd.getBitmap();
				return value.getRowBytes() * value.getHeight();
			}

		};
	}
	public void put(String key,Drawable value){
		mMemoryCache.put(key, value);
	}
	public Drawable get(String key){
		return mMemoryCache.get(key);
	}
	public boolean exists(String key){
		// A lookup also counts as a use, so exists refreshes the entry's LRU position.
		return mMemoryCache.get(key)!=null;
	}
}

/*
 * Keeps one shared table that maps bare "meep_N" names to bracketed Chinese emoticon tags.
 * FaceImageUtils.convertFaceToChinse uses it to rewrite "[meep_N]" tags in text.
 */
package com.torvero.android.yst.ui.chat.chatcs;

import java.util.HashMap;
import java.util.Map;

/**
 * 表情转换成中文路径
 * 
 *
 */
public class FaceImageConvertChinese {
	private static FaceImageConvertChinese instance;
	/**
	 * Unlike FaceImageConvert, keys carry no brackets while values keep them: the caller strips
	 * the brackets before the lookup and then splices the whole value in.
	 */
	Map<String, String> mImageCache;
	private FaceImageConvertChinese() {
		init();
	}

	public static FaceImageConvertChinese getInstance()
	{
		if (instance == null)
		{
			synchronized (FaceImageConvertChinese.class)
			{
				if (instance == null)
				{
					instance = new FaceImageConvertChinese();
				}
			}
		}
		return instance;
	}

	/**
	 * Fills 32 entries, meep_1 to meep_32, once per instance.
	 */
	private void init()
	{
		mImageCache = new HashMap<String, String>();
		mImageCache.put("meep_1", "[微笑]");
		mImageCache.put("meep_2", "[调皮]");
		mImageCache.put("meep_3", "[憨笑]");
		mImageCache.put("meep_4", "[喜欢]");
		mImageCache.put("meep_5", "[笑哭]");
		mImageCache.put("meep_6", "[汗]");
		mImageCache.put("meep_7", "[\u76b1\u7709]");
		mImageCache.put("meep_8", "[流泪]");
		mImageCache.put("meep_9", "[惊呆]");
		mImageCache.put("meep_10", "[亲亲]");
		mImageCache.put("meep_11", "[\u61a7\u61ac]");
		mImageCache.put("meep_12", "[抓狂]");
		mImageCache.put("meep_13", "[无辜]");
		mImageCache.put("meep_14", "[嘻嘻]");
		mImageCache.put("meep_15", "[斯文]");
		mImageCache.put("meep_16", "[黑线]");
		mImageCache.put("meep_17", "[\u5455]");
		mImageCache.put("meep_18", "[无语]");
		mImageCache.put("meep_19", "[可爱]");
		mImageCache.put("meep_20", "[吐舌]");
		mImageCache.put("meep_21", "[尴尬]");
		mImageCache.put("meep_22", "[得意]");
		mImageCache.put("meep_23", "[不屑]");
		mImageCache.put("meep_24", "[害羞]");
		mImageCache.put("meep_25", "[天使]");
		mImageCache.put("meep_26", "[酷毙]");
		mImageCache.put("meep_27", "[卖萌]");
		mImageCache.put("meep_28", "[晕]");
		mImageCache.put("meep_29", "[淡定]");
		mImageCache.put("meep_30", "[心伤]");
		mImageCache.put("meep_31", "[怒]");
		mImageCache.put("meep_32", "[骄傲]");
	}



	/**
	 * Changes the shared table, so the next conversion of any text uses the new mapping.
	 */
	public void put(String key,String value){
		mImageCache.put(key, value);
	}
	public String get(String key){
		return mImageCache.get(key);
	}
	/**
	 * Returns false both for absent keys and for keys mapped to null.
	 */
	public boolean exists(String key){
		return mImageCache.get(key)!=null;
	}
}

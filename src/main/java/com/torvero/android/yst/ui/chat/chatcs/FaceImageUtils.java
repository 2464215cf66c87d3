/*
 * Turns emoticon tags in chat text into displayed images or rewritten tags. getImageFromSDCARD
 * scans for each "[...]" pair and resolves a drawable name through FaceImageConvert. It loads the
 * drawable from FaceCacheTool or from the resources, then attaches an ImageSpan sized from the
 * cached screen density. convertFaceToChinse uses the same scan to replace "[meep_N]" tags with
 * values from FaceImageConvertChinese. Both methods return null if any step inside their try block
 * throws.
 */
package com.torvero.android.yst.ui.chat.chatcs;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.ResUtils;

/**
 * 表情工具类
 *
 *
 */
public class FaceImageUtils {
	/**
	 * Screen density cached across calls; 0 means it has not been measured yet.
	 */
	private static float mDs=0f;
	public static final String DRAWABLE = "drawable";

	/**
	 * 初始化缩放，避免在不同屏幕下显示错乱
	 * 
	 * @return
	 */
	public static float calcDs(Activity context) {
		// Also refreshes mDs, which every later span size uses.
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mDs = metric.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		return mDs;
	}

	public static SpannableString getImageFromSDCARD(Context context, String content) {
		SpannableString ss = new SpannableString(content);
		int len = 0;
		int starts = 0;
		int end = 0;
		// The first call needs context to be an Activity, since it is cast for calcDs.
		if(mDs==0){
			calcDs((Activity) context);
		}
		// Trace for "a[OK]b": the tag at 1..4 maps to emoji_45 and gets a span over 1..5, then
		// starts and len move to 4. No "[" follows, so the else branch steps len up to 6 and the
		// loop ends.
		while (len < content.length()) {
			// The "]" is searched from the next "[", so a "]" that comes before it is skipped.
			if (content.indexOf("[", starts) != -1 && content.indexOf("]", content.indexOf("[", starts)) != -1) {
				starts = content.indexOf("[", starts);
				end = content.indexOf("]", starts);
				String imageName = content.substring(starts, end + 1);

				int i = 0;
				String newFace = FaceImageConvert.getInstance().get(imageName);
				try {
					if(newFace!=null){
						imageName = newFace;
					}else{
						imageName = imageName.replace("[", "");
						imageName = imageName.replace("]", "");
					}
					// 3: a drawable was found, so its bounds get set
					int flag = 0;
					// The cache key is the resolved drawable name, so tags that resolve to the
					// same name share one drawable.
					Drawable drawable = FaceCacheTool.getInstance().get(imageName);
					if (drawable == null) {
						try {
							i = ResUtils.getDrawableId(context, imageName);
							drawable = context.getResources().getDrawable(i);
							Lg.error("convertfaceimage:" + i + "||2130837507");
							FaceCacheTool.getInstance().put(imageName, drawable);
							flag = 3;
						} catch (Exception e) {
							Lg.error("ConvertFaceImage>>>表情没找到...." + imageName);
						}
					} else {
						flag = 3;
					}
					if (drawable != null) {
						if (flag == 3) {
							// At density 2.0 the bounds are (0, 4, 48, 52): a 48 by 48 pixel image
							// shifted down 4.
							drawable.setBounds(0, (int) (2 * mDs), (int) (24 * mDs), (int) (26 * mDs));
						}
						ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

						ss.setSpan(span, starts, end + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					} else {
						Lg.error("no find file:" + imageName);
					}
					// Resuming at the "]" makes the next "[" search start past this tag.
					starts = end;
					len = end;
					end++;
				} catch (Exception e) {
					Lg.error("___ConvertFaceImage error:" + e.toString());
					ss = null;
					break;
				}

			} else {
				// When no complete tag remains, these steps just walk len to the end of the text.
				starts++;
				end++;
				len = end;
			}
		}
		return ss;
	}
	/**
	 * 表情转成中文
	 * @param context
	 * @param content
	 * @return
	 */
	public static SpannableString convertFaceToChinse(Context context, String content) {
		// Only the text changes; the returned SpannableString carries no spans.
		SpannableString ss = new SpannableString(content);
		int len = 0;
		int starts = 0;
		int end = 0;
		// content grows or shrinks on each replacement, so its length is re-read on every pass.
		while (len < content.length()) {
			if (content.indexOf("[", starts) != -1 && content.indexOf("]", content.indexOf("[", starts)) != -1) {
				starts = content.indexOf("[", starts);
				end = content.indexOf("]", starts);
				// Brackets are stripped because FaceImageConvertChinese keys have none.
				String imageName = content.substring(starts, end + 1).replace("[", "").replace("]", "");

				String newFace = FaceImageConvertChinese.getInstance().get(imageName);
				try {
					if (newFace != null) {
						// The tag is replaced by its Chinese tag, and scanning resumes after the new "]".
						content = content.substring(0, starts) + newFace + content.substring(end + 1);
						ss = new SpannableString(content);
						// Example: for "[meep_1]" at index 1 with a four-character replacement,
						// end becomes 1 + 4 - 1 = 4, the position of the new "]".
						end = starts + newFace.length() - 1;
					}
					starts = end;
					len = end;
					end++;
				} catch (Exception e) {
					Lg.error("___ConvertFaceImage error:" + e.toString());
					ss = null;
					break;
				}
			} else {
				starts++;
				end++;
				len = end;
			}
		}
		return ss;
	}
}

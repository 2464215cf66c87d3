/*
 * Loads images for Android views through three levels: a per-instance LRU memory cache, a local
 * file whose path is derived from the URL, and an HTTP download that runs on a fixed pool of three
 * threads. loadAndShowImage tags the ImageView with its URL. downloadImage then checks the cache
 * and either decodes the local file on the pool or hands off to downloadFromUrlOrLocal, which
 * fetches through getBitmapFormUrl. Results can be given rounded corners or a circle shape, and
 * are posted back through a Handler to the caller's thread. A static counter gives each instance
 * an index, and the static mTotList holds "index___url" keys shared by all instances. freeBmp
 * cancels the pool, recycles cached bitmaps and removes this instance's keys.
 */
package com.torvero.yst.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageDownladUtils {
	/**
	 * 图片加载成功回调的
	 */
	public interface onImageLoaderListener {
		/**
		 * The bitmap may be null when decoding or downloading fails and no default image can be
		 * decoded.
		 */
		public abstract void onImageLoader(Bitmap bitmap);
	}

	/**
	 * loadAndShowImage shows this resource only when it is above zero, while getDefaultBitmap
	 * decodes it whenever it is nonzero.
	 */
	public int mDefImgId = 0;// 默认图片
	private ExecutorService mImageThreadPool = null;
	/**
	 * Passed to ImageFileUtils.getBitmap as the target size; the constructor replaces it with the
	 * screen width when ScreenUtils succeeds.
	 */
	private int mImageSize = 1280;// 按1280看

	/**
	 * A corner radius above zero takes precedence over mImageCircle in both the file and the
	 * download paths.
	 */
	private int mImageRound = 0;
	private boolean mImageCircle=false;
	private boolean mCacheImage = true;
	private boolean mSaveToLocal = true;

	/**
	 * When true, each newly cached key is also recorded in the static mTotList.
	 */
	private boolean mUseTotalCache = false;
	private static int mTotCnt = 0;
	private static List<String> mTotList;// 所有下载的文件
	private int mCurrentCnt = 0;// 当前图片下标

	private static final String CONST_SP = "___";
	private static final int MAX_DOWN_THREAD = 3;// 最大同时下载图片的线程数

	/**
	 * Locked with the URL as key around each network fetch and unlocked in a finally block, so
	 * every lock is matched by an unlock even when the fetch throws.
	 */
	private final KeyedLock<String> mDownloading = new KeyedLock<String>();

	Context context;

	/**
	 * Decoded lazily by getDefaultBitmap and reset by freeBmp.
	 */
	private Bitmap mDefBitmap = null;

	public void setImageSize(int imageSize) {
		this.mImageSize = imageSize;
	}

	public void setImageRound(int imageRound) {
		this.mImageRound = imageRound;
	}
	public void setImageCircle(boolean imageCircle) {
		this.mImageCircle = imageCircle;
	}

	public void setCacheImage(boolean cache) {
		this.mCacheImage = cache;
	}

	public void setSaveToLocal(boolean save) {
		this.mSaveToLocal = save;
	}

	public void setUseTotalCache(boolean value) {
		this.mUseTotalCache = value;
	}

	/**
	 * 内存缓存
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * 内存缓存的列表内容
	 */
	private List<String> mMemoryCacheList;

	/**
	 * 清空内存
	 * 
	 */
	public synchronized void freeBmp() {
		// Stops the pool first, so queued downloads are dropped before the cache they would fill
		// is emptied.
		this.cancelTask();
		if (this.mMemoryCache != null) {
			try {
				debug("   freeBmp()>>Current Size=" + this.mMemoryCache.size()
						+ ",Total Size:" + mTotList.size());
				// Walks the key list rather than the LruCache because the list keeps keys the
				// cache may already have evicted; get returns null for those, so only live bitmaps
				// are recycled.
				for (String item : this.mMemoryCacheList) {
					debug("______Free Cache:" + item);
					Bitmap bitmap = this.mMemoryCache.get(item);
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					// Rebuilds the key in the same format addBitmapToMemoryCache uses, so only
					// this instance's entries leave the shared list.
					String key = this.mCurrentCnt + CONST_SP + item;
					if (mTotList != null) {
						synchronized (mTotList) {
							if (mTotList.contains(key)) {
								mTotList.remove(key);
							}
						}
					}
				}
				this.mMemoryCache.evictAll();
				this.mMemoryCacheList.clear();
				// The default bitmap is also cached under failed URLs, so it may have just been
				// recycled; dropping it forces a fresh decode next time.
				this.mDefBitmap = null;
			} catch (Exception e) {
				Lg.error(e);
			}
		}
	}

	/**
	 * 获取线程池
	 * 
	 * @return
	 */
	public ExecutorService getThreadPool() {
		if (mImageThreadPool == null) {
			// Double-checked creation; the lock is the ExecutorService class object, which every
			// instance shares.
			synchronized (ExecutorService.class) {
				if (mImageThreadPool == null) {
					mImageThreadPool = Executors
							.newFixedThreadPool(MAX_DOWN_THREAD);
				}
			}
		}
		return mImageThreadPool;
	}

	public ImageDownladUtils(Context context) {
		this.context = context;
		final int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The budget is one eighth of the heap limit in bytes; a 256 MB heap gives a 32 MB cache.
		final int cacheSize = maxMemory / 8;
		this.mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Measured in bytes to match the budget; a 1080x720 ARGB_8888 bitmap has 4320 row
				// bytes, so it counts as 3,110,400.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		this.mMemoryCacheList = new ArrayList<String>();

		mTotCnt++;
		Lg.info("Create new Image Index:" + mTotCnt);
		this.mCurrentCnt = mTotCnt;
		// Created by the first instance and shared by every later one.
		if (mTotList == null) {
			mTotList = new ArrayList<String>();
		}
		try {
			// Needs an Activity context; a failed cast or lookup is logged and the size stays at
			// 1280.
			mImageSize = ScreenUtils.getInstance((Activity) context).getWidth();
		} catch (Exception ex) {
			error(ex);
		}
	}

	/**
	 * 放入内存缓存
	 * 
	 * @param subUrl
	 * @param bitmap
	 */
	public synchronized void addBitmapToMemoryCache(String subUrl, Bitmap bitmap) {
		if (this.mCacheImage && subUrl != null) {
			// An existing key is not replaced, so the first bitmap stored for a URL stays until it
			// is evicted.
			if (this.mMemoryCache.get(subUrl) == null) {
				this.mMemoryCache.put(subUrl, bitmap);
				this.mMemoryCacheList.add(subUrl);
				if (this.mUseTotalCache) {
					synchronized (mTotList) {
						mTotList.add(this.mCurrentCnt + CONST_SP + subUrl);
					}
				}
			}
		}
	}

	/**
	 * 从内存缓存中获取
	 * 
	 * @param urlImage
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public Bitmap getBitmapFromMemoryCache(String urlImage) {
		// A null URL returns null without touching the cache.
		if (urlImage != null) {
			if (this.mMemoryCache.get(urlImage) != null) {
				Bitmap bitmap = this.mMemoryCache.get(urlImage);
				return bitmap;
			}
		}
		return null;
	}

	/**
	 * 从地址中加载bitmap
	 * 
	 * @param view
	 * @param imageThumbUrls
	 * @param mFirstVisibleItem
	 * @param mVisibleItemCount
	 */
	public void loadBitmaps(View view, String imageThumbUrls[],
			int mFirstVisibleItem, int mVisibleItemCount) {
		try {
			// Covers indexes first through first+count-1; for example, 3 and 4 load items 3 to 6.
			// An index past the array end throws and is logged, which stops the remaining items.
			for (int i = mFirstVisibleItem; i < mFirstVisibleItem
					+ mVisibleItemCount; i++) {
				String imageUrl = imageThumbUrls[i];
				// Finds the view whose tag equals the URL, as set by loadAndShowImage; no match
				// gives null, which is passed on.
				ImageView imageView = (ImageView) view
						.findViewWithTag(imageUrl);
				loadAndShowImage(imageUrl, imageView);
			}
		} catch (Exception ex) {
			error(ex);
		}
	}

	/**
	 * 加载图片并且显示图片
	 * 
	 * @param imageUrl
	 * @param imageView
	 */
	public void loadAndShowImage(final String imageUrl,
			final ImageView imageView) {
		this.loadAndShowImage(imageUrl, imageView, null);
	}

	public void loadAndShowImage(final String imageUrl,
			final ImageView imageView, final onImageLoaderListener listener) {
		// An empty URL shows the placeholder at once; imageView must be non-null on this path.
		if (imageUrl == null || imageUrl.length() == 0) {
			if (this.mDefImgId > 0) {
				imageView.setImageResource(this.mDefImgId);// 存在默认图片
			} else {
				imageView.setImageDrawable(null);
			}
			imageView.setBackgroundDrawable(null);
			return;
		}
		if (this.getBitmapFromMemoryCache(imageUrl) != null) {
			imageView.setImageBitmap(this.getBitmapFromMemoryCache(imageUrl));
			return;
		}
		if (imageView != null) {
			// The tag records the latest URL for this view. The callback compares it, so a view
			// rebound to another URL in the meantime is not overwritten by a stale result.
			imageView.setTag(imageUrl);
		}
		this.downloadImage(imageUrl, new onImageLoaderListener() {
			@Override
			public void onImageLoader(Bitmap bitmap) {
				Lg.error("imageUrl:" + imageUrl);
				if (bitmap != null) {
					// downloadImage may have cached it already; addBitmapToMemoryCache ignores a
					// key that is present.
					ImageDownladUtils.this
							.addBitmapToMemoryCache(imageUrl, bitmap);
				}
				if (imageView != null) {
					// Concatenating turns a null tag into the string "null", so equals cannot
					// throw.
					String vtag = "" + imageView.getTag();
					if (!vtag.equals(imageUrl)) {
						Lg.error("  tag不一致，跳过设置,loadAndShowImage/imageUrl<>image/tag");
					} else if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						if (ImageDownladUtils.this.mDefImgId > 0) {
							imageView
									.setImageResource(ImageDownladUtils.this.mDefImgId);// 存在默认图片
						} else {
							imageView.setImageDrawable(null);
						}
						imageView.setBackgroundDrawable(null);
					}
				} else {
					Lg.error("________>>>>imageView is null!!!!!!!!!");
				}
			}
		});
	}

	/**
	 * 获取原始的图片名称
	 * 
	 * @param filename
	 * @return
	 */
	public String getBigImage(String filename) {
		// Returns the name unchanged.
		return filename;

	}

	/**
	 * 添加到内存中
	 * 
	 * @param url
	 * @param listener
	 */
	public void downloadImage(final String url, final onImageLoaderListener listener) {
		// A null URL and a cache hit both call the listener synchronously on the caller's thread.
		if (url == null) {
			Lg.error("url is null!");
			listener.onImageLoader(null);
			return;
		}
		if (this.getBitmapFromMemoryCache(url) != null) {
			listener.onImageLoader(this.getBitmapFromMemoryCache(url));
			return;
		}
		// The local path comes from FileUtils; its parent directories are created before either
		// reading or downloading.
		final String localFile = this.getLocalFile(url);
		String parentPath = FileUtils.getParentRoot(localFile);
		File file = new File(parentPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		if (new File(localFile).exists()) {
			// Built on the calling thread, so handleMessage and the listener run on that thread's
			// Looper; the caller must be a thread with a Looper.
			final Handler handler = new Handler() {
 
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// what 0 with a bitmap is delivered. A null bitmap or what 1 (an exception)
					// falls back to the default bitmap, which is cached under the URL so later
					// lookups hit.
					if (msg.obj != null && msg.what == 0) {
						listener.onImageLoader((Bitmap) msg.obj);
						return;
					} else {
						Bitmap bit = ImageDownladUtils.this.getDefaultBitmap();
						if (bit == null) {
							Lg.error("没定义默认图片哦!");
						} else {
							ImageDownladUtils.this.addBitmapToMemoryCache(url,
									bit);
						}
						listener.onImageLoader(bit);
					}
				}
			};
			this.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						Bitmap bitmap = loadBitmapFromFile(localFile);
						if (bitmap != null) {
							addBitmapToMemoryCache(url, bitmap);
						}
						// Sent as what 0 even when the bitmap is null; the handler treats a null
						// obj as a failure.
						handler.sendMessage(handler.obtainMessage(0, bitmap));
					} catch (Exception e) {
						error(e);
						handler.sendMessage(handler.obtainMessage(1,
								e.getMessage()));
					}

				}
			});
		} else {
			this.downloadFromUrlOrLocal(url, localFile, new onImageLoaderListener() {
				@Override
				public void onImageLoader(Bitmap bit) {
					if (bit != null) {
						ImageDownladUtils.this.addBitmapToMemoryCache(url, bit);
						listener.onImageLoader(bit);
					} else {
						bit = ImageDownladUtils.this.getDefaultBitmap();
						if (bit == null) {
							Lg.error("没定义默认图片哦!");
						} else {
							ImageDownladUtils.this.addBitmapToMemoryCache(url,
									bit);
						}
						listener.onImageLoader(bit);
					}
				}
			});
		}
	}

	protected Bitmap getDefaultBitmap() {
		// Decodes the resource at most once until freeBmp resets mDefBitmap.
		if (this.mDefBitmap == null && this.mDefImgId != 0) {
			this.mDefBitmap = ImageFileUtils.readBitMap(this.context,
					this.mDefImgId);
		}
		return this.mDefBitmap;
	}

	/**
	 * 从本地文件中加载文件
	 * 
	 * @param localFile
	 * @return
	 * @throws Exception
	 */
	private Bitmap loadBitmapFromFile(String localFile) throws Exception {
		Bitmap bitmap = null;
		File file = new File(localFile);
		// A missing path or a directory yields null.
		if (file.exists() && file.isFile()) {
			Bitmap o_bitmap = ImageFileUtils.getBitmap(localFile,
					this.mImageSize);
			if (o_bitmap != null) {
				if (this.mImageRound > 0) {
					bitmap = BitDrawStreamTools.getInstance().toRoundCorner(
							o_bitmap, this.mImageRound);
					// The original is recycled because only the transformed copy is returned.
					o_bitmap.recycle();
				} else if(this.mImageCircle){
					bitmap = BitDrawStreamTools.getInstance().toCircle(
							o_bitmap);
					o_bitmap.recycle();
				}else {
					bitmap = o_bitmap;
				}
			}
		} else {
			Lg.error(localFile + " is not local file!");
		}
		return bitmap;
	}

	/**
	 * 从本地或者网络中加入
	 * 
	 * @param url
	 * @param localFile
	 * @param listener
	 */
	private void downloadFromUrlOrLocal(final String url,
			final String localFile, final onImageLoaderListener listener) {
		// Accepts null or any URL starting with "http" in any case; other schemes report null at
		// once.
		if (url == null || url.toLowerCase().startsWith("http")) {
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					if (msg.obj != null) {
						listener.onImageLoader((Bitmap) msg.obj);
					} else {
						listener.onImageLoader(null);
					}
				}
			};
			this.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					mDownloading.lock(url);
					Message msg = handler.obtainMessage();
					try {
						// URLs longer than 80 characters are logged by their last 80 characters
						// only.
						if (url != null && url.length() > 80) {
							debug("       downing..." + url.substring(url.length() - 80));
						} else {
							debug("       downing..." + url);
						}
						Bitmap bitmap = getBitmapFormUrl(url, localFile);
						if (bitmap != null) {
							if (mImageRound > 0) {
								Bitmap r_bitmap = BitDrawStreamTools
										.getInstance().toRoundCorner(bitmap,
												mImageRound);
								bitmap.recycle();
								msg.obj = r_bitmap;
							} else {
								if (mImageCircle) {
									Bitmap r_bitmap = BitDrawStreamTools
											.getInstance().toCircle(
													bitmap);
									// If the circle conversion returns null, the unmodified bitmap
									// is delivered instead.
									if (r_bitmap != null) {
										bitmap.recycle();
										msg.obj = r_bitmap;
									} else {
										msg.obj = bitmap;
									}
								} else {
									msg.obj = bitmap;
								}
							}
						} else {
							Lg.error("____下载失败:" + url);
						}
					} finally {
						mDownloading.unlock(url);
					}
					// Sent after the lock is released; obj stays null when the fetch failed, and
					// the handler reports that as null.
					handler.sendMessage(msg);
				}
			});
		} else {
			listener.onImageLoader(null);
			Lg.error(">>>>>>>>>>>>>>load image failed:" + url + "," + localFile);
		}
	}

	private String getLocalFile(String imgFile) {
		return FileUtils.getLocalFileName(this.context, imgFile);
	}

	/**
	 * 获取bitmap的大小
	 * 
	 * @param bitmap
	 * @return
	 */
	public static long getBitmapSize(Bitmap bitmap) {
		if (bitmap == null) {
			return 0L;
		}
		// Reports kilobytes with integer division: 3,110,400 bytes gives 3037, while a 10x10 ARGB
		// bitmap of 400 bytes gives 0, which getBitmapFormUrl treats as a failure.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}

	/**
	 * 根据url下载图片并返回对应的bitmap
	 * 
	 * @param url
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public Bitmap getBitmapFormUrl(String url, String localFile) {
		HttpParams httpParameters = new BasicHttpParams();
		Bitmap bitmap = null;
		// 30-second connect timeout and 60-second read timeout, in milliseconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 60000);
		if (System.getProperty("http.proxyHost") != null) // the JVM proxy setting, which this client ignores by itself
			org.apache.http.conn.params.ConnRouteParams.setDefaultProxy(httpParameters, new org.apache.http.HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
		// A new client is made for each call and shut down in the finally block on every return
		// path.
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		try {
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpclient.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// A non-200 status returns null without writing to disk.
			if (status != HttpStatus.SC_OK) {
				return bitmap;
			}
			// Reads the whole body into memory, so the stream stays readable after the connection
			// is shut down.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(
					response.getEntity());
			InputStream stream = bufHttpEntity.getContent();
			// When saving, the file is written and then decoded at mImageSize. Otherwise the
			// stream is decoded at full size and nothing is written.
			if (this.mSaveToLocal) {
				Lg.debug("save stream to:" + localFile);
				try {
					// A failed save is only logged; the later size and decode checks decide the
					// result.
					this.saveStreamToLocal(stream, localFile);
				} catch (Exception e) {
					Lg.error("failt to save stream:" + localFile);
					error(e);
				}
			} else {
				return BitmapFactory.decodeStream(stream);
			}
			// An empty file is deleted and treated as a failure. A
			// zero-byte file would otherwise pass the exists() check as a cached copy.
			if (new File(localFile).exists()) {
				long fsize = new File(localFile).length();
				Lg.debug("down file size:" + fsize);
				if (fsize == 0) {
					Lg.error("文件下载失败，文件大小为0");
					new File(localFile).delete();
					return null;
				}
			}

			Lg.debug("load image from :" + localFile);
			bitmap = ImageFileUtils.getBitmap(localFile, this.mImageSize);
			if (bitmap == null) {
				Lg.error("___load bitmap from stream error!!!!!!!!!!!");
				return bitmap;
			}
			long bsize = ImageDownladUtils.getBitmapSize(bitmap);
			debug("     bitmap size:" + bsize);
			// A decoded bitmap smaller than 1 KB counts as zero here, and its file is deleted.
			if (bsize > 0) {
				return bitmap;
			} else {
				Lg.error("下载文件加载后台的Bitmap有问题，bitmap大小为0");
				new File(localFile).delete();
				return null;
			}
		} catch (Exception e) {
			// Exceptions are logged and the method returns whatever bitmap holds, which is null
			// unless decoding finished.
			Lg.error("___downloadBitmap/err:" + e.toString());
			Lg.error("   " + url);
		} finally {
			// 关闭连接
			httpclient.getConnectionManager().shutdown();
		}
		return bitmap;
	}

	/**
	 * 将输入流保存到本地文件
	 * 
	 * @param inStream
	 */
	public void saveStreamToLocal(InputStream inStream, String localFile)
			throws IOException {
		// The whole stream is buffered first and the file is opened only after reading ends, so a
		// read error leaves no new file; an existing file is overwritten.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		// 得到字节数组
		byte[] data = outStream.toByteArray();
		File imageFile = new File(localFile);
		FileOutputStream fileOutStream = new FileOutputStream(imageFile);
		try {
			fileOutStream.write(data);
			fileOutStream.flush();
		} finally {
			fileOutStream.close();
		}
	}

	/**
	 * 取消图片下载线程池
	 */
	public synchronized void cancelTask() {
		// shutdownNow interrupts running tasks and drops queued ones. Clearing the field lets
		// getThreadPool create a new pool, so the instance stays usable afterwards.
		if (this.mImageThreadPool != null) {
			this.mImageThreadPool.shutdownNow();
			this.mImageThreadPool = null;
		}
	}

	protected void error(Exception ex) {
		Lg.error(ex);
	}

	private void debug(String message) {
		Lg.debug(message);
	}
}

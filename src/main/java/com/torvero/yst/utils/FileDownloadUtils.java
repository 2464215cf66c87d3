package com.torvero.yst.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 下载文件工具类
 */
public class FileDownloadUtils {
	public interface ICallbackDownload {

		/**
		 * 
		 * 功能描述:准备开始连接...
		 * 
		 * @param message
		 *            : 消息
		 */
		void connecting(String message);

		/**
		 * 
		 * 功能描述:文件正在下载...
		 * 
		 * @param message
		 *            : 消息
		 * @param percent
		 *            : 百分比
		 */
		void dowloading(String message, int percent);

		/**
		 * 
		 * 功能描述:下载失败，原因为没找到文件
		 * 
		 * @param message
		 *            : 消息
		 */
		void failed_noFindFile(String message);

		/**
		 * 
		 * 功能描述:下载失败
		 * 
		 * @param message
		 *            : 失败原因
		 */
		void failed(String message);

		/**
		 * 
		 * 功能描述:成功
		 * 
		 * @param message
		 *            : 消息
		 */
		void sucess(String message);
	}

	public FileDownloadUtils(ICallbackDownload callback) {
		this.callback = callback;
	}

	ICallbackDownload callback;

	/**
	 * 
	 * 功能描述:同步下载，不开子线程
	 * 
	 */
	public static void doDownlad_noThread(String urlFile, String saveToFile,
			ICallbackDownload callback) throws Exception {
		FileDownloadUtils downFile = new FileDownloadUtils(callback);
		downFile._downlad(urlFile, saveToFile);
	}

	/**
	 * 
	 * 功能描述:异步下载，开线程
	 * 
	 */
	public void downLoadFile_withThread(final String urlFile,
			final String saveToFile) {
		new Thread() {
			@Override
			public void run() {
				try {
					_downlad(urlFile, saveToFile);
				} catch (Exception e) {
					error(e);
				}
			}
		}.start();
	}

	
	private void _downlad(String urlFile, String saveToFile) throws Exception {
		info("server url:" + urlFile);
		info("save to file:" + saveToFile);
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 20000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		FileOutputStream output = null;
		if (System.getProperty("http.proxyHost") != null) // the JVM proxy setting, which this client ignores by itself
			org.apache.http.conn.params.ConnRouteParams.setDefaultProxy(httpParameters, new org.apache.http.HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		try {
			debug("Begin Connect...");
			if (callback != null) {
				callback.connecting("开始连接");
			}
			HttpResponse response = httpclient.execute(new HttpGet(urlFile));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				File saveFile = new File(saveToFile);
				String newPath = getFilePathNew(saveToFile);
				if (newPath != null) {
					File f_dir = new File(newPath);
					if (!f_dir.exists()) {
						f_dir.mkdirs();
					}
				}
				output = new FileOutputStream(saveFile);
				InputStream input = response.getEntity().getContent();
				// getContentLength returns -1 when the length is unknown. The loop below then
				// reads until the stream ends.
				long file_size = response.getEntity().getContentLength();
				debug("size=" + file_size);

				byte data[] = new byte[1024];
				long total = 0;
				int count = 0;
				int pre_percent = 0;
				// Stops once the declared length has been read or the stream ends, whichever comes
				// first; with no declared length it stops when the stream ends.
				while ((file_size < 0 || total < file_size) && count != -1) {
					// Polled before each 1 KB read, so a cancel takes effect between chunks and
					// returns without calling sucess or failed.
					if (mCloseForm) {
						deleteFile(saveToFile);
						return;
					}
					count = input.read(data);
					if (count > -1) {
						output.write(data, 0, count);
						total += count;
						// Integer percent of bytes read, e.g. 5120 of 10240 gives 50. Progress is
						// reported only when the value rises, so at most about 100 callbacks are
						// made.
						int percent = (int) (total * 100 / file_size);
						if (percent > pre_percent) {
							if (callback != null) {
								callback.dowloading("下载进度", percent);
							}
							pre_percent = percent;
						}
					}
				}

				output.flush();
				debug("Save to:" + saveToFile);
				if (callback != null) {
					callback.sucess("下载完成");
				}
			} else {
				error("__error, code:"
						+ response.getStatusLine().getStatusCode());
				if (callback != null) {
					callback.failed_noFindFile("没找到文件");
				}
			}
		} catch (Exception e) {
			// With a callback the exception is reported through failed and swallowed. Without one
			// it is logged and rethrown to the caller.
			error(e);
			if (callback != null) {
				callback.failed("下载失败," + e.toString());
			} else {
				throw e;
			}
		} finally {
			if (output != null)
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			// Runs on every path, including cancel and failure, to release the client's
			// connections.
			httpclient.getConnectionManager().shutdown();
		}
	}


	private void deleteFile(String saveToFile) {

		File f = new File(saveToFile);
		// The partial file is removed from disk right away.
		f.delete();
	}

	/**
	 * Returns the directory part with its trailing separator, e.g. "a/b/c.apk" gives "a/b/".
	 * Returns null when there is no separator; a null argument throws.
	 */
	public String getFilePathNew(String _strFileName) {

		String strPath = null;
		if (_strFileName.indexOf("/") > -1) {
			strPath = _strFileName
					.substring(0, _strFileName.lastIndexOf("/"))
					+ "/";
		} else if (_strFileName.indexOf(File.separator) > -1) {
			strPath = _strFileName.substring(0,
					_strFileName.lastIndexOf(File.separator))
					+ File.separator;
		}

		return strPath;
	}

	/**
	 * 判断非空
	 */
	public boolean isNotEmpty(String _objStr) {
		// The literal text "null" and whitespace-only strings also count as empty.
		return _objStr != null && !"null".equals(_objStr)
				&& _objStr.trim().length() > 0;
	}

	/**
	 * 判断为空
	 */
	public boolean isEmpty(String _objStr) {
		return !isNotEmpty(_objStr);
	}
	public volatile boolean mCloseForm=false;
	int currentIndex;
	protected void debug(String msg) {
		Lg.debug(msg);

	}
	protected void info(String msg) {
		Lg.info(msg);
	}
	protected void error(String msg) {
		Lg.error(msg);
	}
	protected void error(Exception e) {
		Lg.error(e);
	}
}

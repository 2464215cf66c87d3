/*
 * Sends one local file to a URL as a single multipart/form-data POST through HttpURLConnection,
 * streaming it in 1024-byte chunks and reporting progress to an optional callback. After the
 * closing boundary it reads the response code. On 200 it reads the body and reports success; on
 * other codes it reports failure without throwing. Exceptions are logged, passed to failed and
 * rethrown.
 */
package com.torvero.yst.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 上传文件工具类
 */
public class FileUploadUtils {
	/**
	 * In a normal run connecting is called once, uploading as the whole percent rises, then sucess
	 * or failed, all on the thread calling uploadFile.
	 */
	public interface ICallbackUpload {
		void connecting(String message);

		void uploading(long lengthFile, long uploaded, int percent);

		void failed(String message);

		void sucess(String message);
	}

	public FileUploadUtils(ICallbackUpload callback) {
		this.callback = callback;
	}

	/**
	 * May be null; every callback call is guarded.
	 */
	ICallbackUpload callback;

	public void uploadFile(String actionUrl, File file) throws Exception {
		debug("__upload file..." + actionUrl);
		// The file is sent as the multipart part fileData, between boundaries made from a UUID.
		String BOUNDARY = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		String responseMsg = null;
		debug("Begin Connect...");
		DataOutputStream output = null;
		InputStream fis = null;
		try {
			if (callback != null) {
				callback.connecting("开始连接");
			}

			conn = (HttpURLConnection) new URL(actionUrl).openConnection();
			if (CONNECT_TIME_OUT > 0) {
				conn.setConnectTimeout(CONNECT_TIME_OUT);
			}
			conn.setReadTimeout(CONNECT_TIME_OUT);
			/* 允許Input/Output */
			conn.setDoInput(true);
			conn.setDoOutput(true);
			/* 不使用Cache */
			conn.setUseCaches(false);
			/* 設定傳送的method=POST */
			conn.setRequestMethod("POST");
			/* setRequestProperty */
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			/* 設定startRedirects */
			HttpURLConnection.setFollowRedirects(true);

			/* 設定Content-Type */
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + BOUNDARY);
		

			debug("write...file bytes...");
			// 取得OutputStream物件
			DataOutputStream dos = output = new DataOutputStream(conn.getOutputStream());
			dos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"fileData\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			
			fis = new FileInputStream(file);
			byte[] bytes = new byte[1024]; 
			int len = 0;
			long total = 0;
			int pre_percent = 0;
			long file_size = file.length();
			debug("fileSize=" + String.valueOf(file_size));
			while ((len = fis.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
				total += len;
				// For example, a 2048-byte file gives 50 after the first chunk and 100 after the
				// second. A percent is reported only when it exceeds the last one, so each value
				// is sent at most once. An empty file never enters the loop, so file_size is never
				// zero here.
				int percent = (int) (total * 100 / file_size);
				if (percent > pre_percent) {
					if (callback != null) {
						callback.uploading(file_size, total, percent);
					}
					pre_percent = percent;
				}
			}
			
			// If an exception is thrown above, the finally block closes both streams.
			fis.close();
			dos.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			dos.flush();

			// 目的是取得response的資料
			debug("get response code......");
			// The server's answer is only read after the whole body has been written and flushed.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				ByteArrayOutputStream sb1 = new ByteArrayOutputStream();
				int ch;
				InputStream input = conn.getInputStream();
				/* Input取值 */
				while ((ch = input.read()) != -1) {
					// Bytes are collected and decoded as UTF-8 once complete.
					sb1.write(ch);
				}

				responseMsg = sb1.toString("UTF-8");
				System.out.println(responseMsg);
				debug("------------ upload end. ---------------");
				if (callback != null) {
					callback.sucess("上传完成");
				}
			} else {
				error("error:result code=" + code);
				if (callback != null) {
					callback.failed("error:result code=" + code);
				}
			}
		} catch (Exception e) {
			error("" + e);
			if (callback != null) {
				callback.failed("" + e);
			}
			// The caller still gets the exception after failed has been called.
			throw e;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			/* 釋放conn資源 */
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static void debug(String msg) {
		Lg.debug(msg);
	}
	public static void info(String msg) {
		Lg.info(msg);
	}
	public static void error(String msg) {
		Lg.error(msg);
	}

	/**
	 * Shared by all instances and used, in milliseconds, for both the connect and read timeout; 60
	 * * 1000 is one minute.
	 */
	public static int CONNECT_TIME_OUT = 60 * 1000;

}

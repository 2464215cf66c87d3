/*
 * Callbacks for AsyncHttpClient; success and failure must be implemented, while progress and retry
 * only log by default.
 */
package com.torvero.yst.asyncHttp;

import com.torvero.yst.utils.Lg;

import org.apache.http.Header;

/** 请求结果回调, 在UI线程调用 */
public abstract class AsyncHttpResponseHandler {

	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

	/**
	 * Values are byte counts, not percentages.
	 */
	public void onProgress(int bytesWritten, int totalSize) {
		Lg.debug("Progress " + bytesWritten + "/" + totalSize);
	}

	public void onRetry(int retryNo) {
		Lg.debug("Retry " + retryNo);
	}
}

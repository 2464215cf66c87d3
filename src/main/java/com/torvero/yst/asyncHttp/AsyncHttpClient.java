/*
 * Sends multipart form posts with OkHttp and delivers progress, retry, success and failure
 * callbacks on the main thread through one Handler. post builds the body from RequestParams and
 * wraps it to count bytes written; send enqueues it and retries after a network failure before
 * reporting one. Responses are read fully into memory, and their headers are converted to the
 * Apache Header type the handler expects.
 */
package com.torvero.yst.asyncHttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/** 异步multipart上传 (OkHttp), 回调和进度在主线程 */
public class AsyncHttpClient {
	/**
	 * Extra attempts after the first one; with 1, a request is tried at most twice.
	 */
	private static final int MAX_RETRIES = 1;
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
			.writeTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void post(String url, RequestParams params, final AsyncHttpResponseHandler handler) {
		MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> e : params.params.entrySet())
			mb.addFormDataPart(e.getKey(), e.getValue());
		for (Map.Entry<String, java.io.File> e : params.files.entrySet())
			mb.addFormDataPart(e.getKey(), e.getValue().getName(),
					RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
		final RequestBody body = mb.build();
		// Progress wrapper: the whole body is first copied into memory so its size is known, then
		// written to the network in chunks of up to 8192 bytes.
		RequestBody counted = new RequestBody() {
			@Override
			public MediaType contentType() {
				return body.contentType();
			}

			@Override
			public long contentLength() throws IOException {
				return body.contentLength();
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				Buffer buf = new Buffer();
				body.writeTo(buf);
				final long total = buf.size();
				long done = 0;
				while (!buf.exhausted()) {
					// Example: a 20000-byte body goes out as 8192, 8192 and 3616 bytes, posting
					// progress 8192, 16384 and 20000 of 20000.
					long n = Math.min(8192, buf.size());
					sink.write(buf, n);
					done += n;
					final long d = done;
					mHandler.post(new Runnable() {
						public void run() {
							handler.onProgress((int) d, (int) total);
						}
					});
				}
			}
		};
		send(new Request.Builder().url(url).post(counted).build(), handler, 0);
	}

	private void send(final Request request, final AsyncHttpResponseHandler handler, final int retry) {
		CLIENT.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				if (retry < MAX_RETRIES) {
					mHandler.post(new Runnable() {
						public void run() {
							handler.onRetry(retry + 1);
						}
					});
					// The retry starts on the network callback thread; onRetry is only posted, so
					// it can reach the handler after the new attempt has begun.
					send(request, handler, retry + 1);
					return;
				}
				mHandler.post(new Runnable() {
					public void run() {
						// Status 0 with no headers and no body marks a transport failure rather
						// than an HTTP reply.
						handler.onFailure(0, new Header[0], null, e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final int code = response.code();
				final Header[] headers = new Header[response.headers().size()];
				for (int i = 0; i < headers.length; i++)
					headers[i] = new BasicHeader(response.headers().name(i), response.headers().value(i));
				final byte[] bytes;
				try {
					// Reading the body can fail partway through; the response is closed before the
					// failure is reported.
					bytes = response.body().bytes();
				} catch (final IOException e) {
					response.close();
					mHandler.post(new Runnable() {
						public void run() {
							handler.onFailure(code, headers, null, e);
						}
					});
					return;
				}
				// Statuses outside 200 to 299 still hand over their body, through onFailure with a
				// made-up IOException.
				final boolean ok = response.isSuccessful();
				response.close();
				mHandler.post(new Runnable() {
					public void run() {
						if (ok)
							handler.onSuccess(code, headers, bytes);
						else
							handler.onFailure(code, headers, bytes, new IOException("HTTP " + code));
					}
				});
			}
		});
	}
}

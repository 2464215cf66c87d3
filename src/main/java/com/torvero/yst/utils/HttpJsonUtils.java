package com.torvero.yst.utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** 同步HTTP请求 (在工作线程中调用) */
public class HttpJsonUtils {
	static final OkHttpClient CLIENT = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS).build();

	/** 表单POST */
	public static String post(String url, Map<String, String> maps) throws IOException {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> e : maps.entrySet())
			form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
		return execute(new Request.Builder().url(url).post(form.build()).build());
	}

	/** 原样POST文本 */
	public static String post(String url, String body) throws IOException {
		RequestBody rb = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), body);
		return execute(new Request.Builder().url(url).post(rb).build());
	}

	public String getResultStr(String url) throws IOException {
		return execute(new Request.Builder().url(url).get().build());
	}

	private static String execute(Request request) throws IOException {
		Lg.debug("http>>>" + request.method() + " " + request.url());
		try (Response res = CLIENT.newCall(request).execute()) {
			if (!res.isSuccessful())
				throw new IOException("HTTP " + res.code() + ": " + request.url());
			return res.body().string();
		}
	}
}

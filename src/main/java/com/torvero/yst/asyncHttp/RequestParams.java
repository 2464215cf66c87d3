/*
 * Collects text fields and files for a multipart request, each kept in insertion order; putting an
 * existing key again replaces its value.
 */
package com.torvero.yst.asyncHttp;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/** 请求参数: 文本字段和文件 */
public class RequestParams {
	final Map<String, String> params = new LinkedHashMap<String, String>();
	final Map<String, File> files = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		// Null values are stored as empty strings, so the field is still sent.
		params.put(key, value == null ? "" : value);
	}

	public void put(String key, File file) throws FileNotFoundException {
		// A missing file fails here, when it is added, rather than later during the upload.
		if (file == null || !file.exists())
			throw new FileNotFoundException("" + file);
		files.put(key, file);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet())
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		for (Map.Entry<String, File> e : files.entrySet())
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append("=FILE");
		return sb.toString();
	}
}

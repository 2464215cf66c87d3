package com.torvero.yst.utils;

import android.content.Context;

import com.torvero.yst.api.Const;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** url或路径对应的本地缓存文件: 项目目录/短文件名 */
	public static String getLocalFileName(Context context, String url) {
		return Const.getProjectPath(context) + File.separator + getShortName(url);
	}

	/** 最后一个'/'之后的文件名 */
	public static String getShortName(String path) {
		return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
	}

	/** 文件所在目录 */
	public static String getParentRoot(String path) {
		int i = path.lastIndexOf(File.separatorChar);
		return i > 0 ? path.substring(0, i) : path;
	}

	public static void copyFile(String from, String to) throws IOException {
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		}
	}
}

/*
 * Small file helpers for saving downloads and deriving their names.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {

	/**
	 * @return 下载地址中的文件名，如 http://host/a/b.png?x=1 得到 b.png
	 */
	public static String getFileNameFromDownloadUrl(String url) {
		String path = url.replaceFirst("[?#].*$", "");
		// With no slash, lastIndexOf gives -1, so the whole string is returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 把data写入file（先建好目录），失败时只记录日志
	 */
	public static void writeFile(File file, byte[] data) {
		try {
			// A bare file name has no parent, so getParentFile gives null and the call fails into
			// the catch.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}
}

package com.telrelix.gamecenter.sdk.offline.utils;

public class FileUtil {

	/**
	 * @return 下载地址中的文件名，如 http://host/a/b.png?x=1 得到 b.png
	 */
	public static String getFileNameFromDownloadUrl(String url) {
		String path = url.replaceFirst("[?#].*$", "");
		return path.substring(path.lastIndexOf('/') + 1);
	}
}

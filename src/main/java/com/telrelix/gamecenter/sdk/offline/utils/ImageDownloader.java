/*
 * Returns a bitmap for a URL. It reads the cache file named by Tools.MD5 of the URL when that file
 * exists, and otherwise downloads and decodes the image.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telrelix.gamecenter.sdk.offline.config.Constants;

import java.io.File;

/**
 * 网络图片的下载，缓存在图片缓存目录中，下次直接读取缓存
 */
public class ImageDownloader {

	private Context mContext = null;

	public ImageDownloader(Context context) {
		mContext = context;
	}

	/**
	 * 在工作线程中调用（未缓存时会访问网络）
	 * 
	 * @return 图片，下载失败或不是图片时为null
	 */
	public Bitmap getPic(String url) {
		File file = new File(PathConfig.getRootPath(mContext) + Constants.PATH_IMAGE_CACHE + Tools.MD5(url));
		if (file.exists()) {
			return BitmapFactory.decodeFile(file.getPath());
		}
		byte[] data = HttpClientUtil.getBytes(url);
		if (data == null) {
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Only data that decodes as an image is cached, so a failed or non-image answer is fetched
		// again next time.
		if (bmp != null) {
			FileUtil.writeFile(file, data);
		}
		return bmp;
	}
}

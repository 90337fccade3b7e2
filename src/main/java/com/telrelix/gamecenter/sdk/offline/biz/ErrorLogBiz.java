/*
 * Lists the saved error-log files on the calling thread and then uploads them one by one on a new
 * thread. A file is deleted only after the server reports a positive status, so failed uploads
 * remain for the next call.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.net.CenterNet;
import com.telrelix.gamecenter.sdk.offline.utils.PathConfig;

import java.io.File;

import org.json.JSONObject;

public class ErrorLogBiz {

	private static ErrorLogBiz instance = null;

	public static ErrorLogBiz getInstance() {
		if (instance == null) {
			instance = new ErrorLogBiz();
		}
		return instance;
	}

	/**
	 * 在后台线程上传CrashHandler保存的错误日志，上传成功的删除
	 */
	public void sendErrorLog(final Context context) {
		// 与CrashHandler保存日志的目录相同
		String path = PathConfig.getRootPath(context);
		final File[] files = new File(path + Constants.PATH_ERROR_LOG).listFiles();
		// listFiles returns null when the directory is missing, so no thread starts with nothing
		// to send.
		if (files == null || files.length == 0) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				CenterNet net = new CenterNet(context);
				for (File file : files) {
					JSONObject json = net.postFile(URLConfig.URL_SEND_ERROR_LOG,
							"log", file);
					if (json != null && json.optInt("status") > 0) {
						// A file is deleted only after a positive status, so it is retried on a
						// later call rather than lost.
						file.delete();
					}
				}
			}
		}.start();
	}
}

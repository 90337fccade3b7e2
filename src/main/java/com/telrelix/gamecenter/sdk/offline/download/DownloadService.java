/*
 * Abstract store for resumable-download records keyed by download URL. getInstance returns a new
 * database-backed implementation on every call.
 */
package com.telrelix.gamecenter.sdk.offline.download;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 断点下载记录的存取
 */
public abstract class DownloadService {

	/**
	 * The context is not kept here, and subclasses receive it directly.
	 */
	public DownloadService(Context context) {
	}

	/**
	 * @return 数据库类型的下载记录（所有实例共用一个数据库）
	 */
	public static DownloadService getInstance(Context context) {
		// No caching: each call constructs a new DBDownloadService.
		return new DBDownloadService(context);
	}

	/** 保存下载链接每个线程已下载的长度 */
	public abstract void updateData(String downloadUrl, Map<Integer, Integer> map);

	/** 下载链接每个线程已下载的长度 */
	public abstract ConcurrentHashMap<Integer, Integer> getData(String downloadUrl);

	public abstract void createRecord(DownloadRecord record);

	/** @return 下载记录，没有时为null */
	public abstract DownloadRecord getRecord(String downloadUrl);

	public abstract void deleteRecord(String downloadUrl);
}

/*
 * Public mutable fields with no checks, so whoever fills a record must keep downloadSize in step
 * with the per-thread lengths in data.
 */
package com.telrelix.gamecenter.sdk.offline.download;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 一条下载记录
 */
public class DownloadRecord {
	public int id;
	public String fileName;
	public int fileSize;
	public int threadNum;
	public String savePath;
	public String downloadUrl;
	public int block;
	public String md5;
	/** 线程id -> 该线程已下载的长度 */
	public ConcurrentHashMap<Integer, Integer> data;
	/** 各线程已下载长度之和 */
	public int downloadSize;
}

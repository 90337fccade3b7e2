/*
 * Paths are joined to the root path and a file name by plain concatenation in AccountBiz and
 * ErrorLogBiz, so each directory must keep its trailing slash.
 */
package com.telrelix.gamecenter.sdk.offline.config;

/**
 * SDK的常量：本地目录（相对于 PathConfig.getRootPath，以"/"结尾）和开发者类型
 */
public class Constants {
	public static final String PATH_SYS_AVATAR = ".telrelix/avatar/sys/";
	public static final String PATH_CUSTOMER_AVATAR = ".telrelix/avatar/custom/";
	public static final String PATH_IMAGE_CACHE = ".telrelix/cache/img/";
	public static final String PATH_ERROR_LOG = ".telrelix/error/log/";

	public static int curDeveloperType = 0;
}

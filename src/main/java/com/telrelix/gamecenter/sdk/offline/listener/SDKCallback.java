package com.telrelix.gamecenter.sdk.offline.listener;

/**
 * 监听登录信息
 */
public interface SDKCallback {
}

/*
 * Server answer split into a status head and a typed body.
 */
package com.telrelix.gamecenter.sdk.offline.models;

/**
 * 服务器应答：头（状态）与内容
 */
public class Protocol<T> {
	public ProtocolHead head;
	public T body;
}

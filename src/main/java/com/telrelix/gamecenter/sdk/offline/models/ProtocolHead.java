/*
 * Status code and message from the head of a server answer.
 */
package com.telrelix.gamecenter.sdk.offline.models;

public class ProtocolHead {
	public int status;
	public String msg;
}

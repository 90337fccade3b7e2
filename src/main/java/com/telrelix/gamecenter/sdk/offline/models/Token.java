/*
 * Token value and expiry time, which Account.toJson writes as token and expired_time.
 */
package com.telrelix.gamecenter.sdk.offline.models;

public class Token {
	public String value;
	public long expiredTime;
}

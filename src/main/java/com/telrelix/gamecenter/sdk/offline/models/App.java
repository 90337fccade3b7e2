/*
 * Plain holder for one app's id, name, package, icon and download address.
 */
package com.telrelix.gamecenter.sdk.offline.models;

/**
 * app实体
 */
public class App {
	public int id;
	public String name;
	public String packageName;
	public String iconUrl;
	public String downloadUrl;
}

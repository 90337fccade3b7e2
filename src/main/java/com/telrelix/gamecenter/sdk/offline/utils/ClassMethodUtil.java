/*
 * Reads a properties file from the classpath once, on the first getInstance call. Its entries come
 * back through getters that fall back to "" when a key is absent or the file could not be read.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import java.io.InputStream;
import java.util.Properties;

/**
 * 游戏安卓层的类名和方法名，读自配置文件 assets/gamecenter/class_method.properties
 */
public class ClassMethodUtil {

	private static final String FILE = "/assets/gamecenter/class_method.properties";
	private static ClassMethodUtil instance = null;
	private Properties config = new Properties();

	private ClassMethodUtil() {
		try {
			// The leading slash makes the path absolute from the classpath root. A missing file
			// gives null, which makes load throw; the catch then logs it and config stays empty.
			InputStream in = getClass().getResourceAsStream(FILE);
			config.load(in);
			in.close();
		} catch (Exception e) {
			Log.e("ClassMethodUtil", "cannot read " + FILE + " : " + e);
		}
	}

	public static ClassMethodUtil getInstance() {
		if (instance == null) {
			instance = new ClassMethodUtil();
		}
		return instance;
	}

	public String getClassName() {
		return config.getProperty("className", "");
	}

	public String getAddUserItem() {
		return config.getProperty("addUserItem", "");
	}

	public String getGamefightMethod() {
		return config.getProperty("gameFight", "");
	}

	public String getGetNeverReadMailNum() {
		return config.getProperty("getNeverReadMailNum", "");
	}

	public String getJumpIntoGameType() {
		return config.getProperty("jumpIntoGameType", "");
	}

	public String getDiscount() {
		return config.getProperty("discount", "");
	}

	public String getDiscountForTree() {
		return config.getProperty("discountForTree", "");
	}
}

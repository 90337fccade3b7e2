/*
 * Callback that reports a single boolean outcome.
 */
package com.telrelix.gamecenter.sdk.offline.listener;

public interface CheckCodeListener {
	void onResult(boolean result);
}

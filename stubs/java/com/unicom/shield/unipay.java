// Stand-in for China Unicom's payment shield (com.unicom.shield): nothing to install here.
package com.unicom.shield;

import android.app.Application;
import android.content.Context;

public class unipay {
	public static void install(Application application, Context base) {
	}
}

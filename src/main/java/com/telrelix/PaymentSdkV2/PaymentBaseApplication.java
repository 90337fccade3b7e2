/*
 * An Application subclass that exposes static handles to itself and its context and sets FALog
 * debug output from a flag in payment_res/config.txt. It also tries to install the unipay shield.
 * After that, only in the main process or in a process whose name contains standalone_sdk or
 * rn_post_service, it loads each supported platform class by reflection and calls its static
 * attachBaseContextOfApplication hook, then later its onCreateOfApplication hook. Android calls
 * attachBaseContext before onCreate, so mApplication is set first and onCreate can derive
 * mAppContext from it. A hook that fails is printed and skipped, so the remaining platforms still
 * run.
 */
package com.telrelix.PaymentSdkV2;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fxlib.util.android.FALog;
import com.fxlib.util.android.FAProperty;
import com.telrelix.PaymentSdkV2.model.PlatformAdapter;
import com.unicom.shield.unipay;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PaymentBaseApplication extends Application {
	/**
	 * Stays null until onCreate assigns it.
	 */
	private static Context mAppContext;
	private static Application mApplication;

	public static Context getAppContext() {
		return PaymentBaseApplication.mAppContext;
	}

	public static Application getApplication() {
		return PaymentBaseApplication.mApplication;
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Assigned before the other steps, because onCreate reads it to get the application
		// context.
		mApplication = this;
		FALog.TAG = "Payment";
		boolean bDebug = false;
		// Only the value true, in any letter case, turns debug output on.
		String debug = FAProperty.getString(base,
				"payment_res/config.txt", "debug", "false");
		bDebug = debug.equalsIgnoreCase("true");
		FALog.DEBUG = bDebug;

		try {
			Log.e("Payment", "unipay install");
        	// If the unipay class is absent, Class.forName throws and the catch swallows it, so
        	// startup goes on without the install.
        	Class.forName("com.unicom.shield.unipay");
        	unipay.install(this,base);
        } catch (Exception e) {
        	e.printStackTrace();
		}
		
		// Other processes return here, so platform hooks run only in the named processes. When no
		// process matches the pid, getProcessName returns an empty string, which fails all three
		// tests.
		if (getProcessName(base, android.os.Process.myPid()).equals(getPackageName())
			|| getProcessName(base, android.os.Process.myPid()).contains("standalone_sdk")
			|| getProcessName(base, android.os.Process.myPid()).contains("rn_post_service")) {
		}else{
			return;
		}
		bDebug = debug.equalsIgnoreCase("true");
		FALog.DEBUG = bDebug;
		
		ArrayList<String> mPlatforms = PlatformAdapter.getSupportPlatform();
        Iterator<String> it = mPlatforms.iterator();
        while (it.hasNext()) {
            String platformId = it.next();
            // Skipping empty ids keeps a bare Platform class name from being looked up.
            if ("".equals(platformId)) {
                continue;
            }
            // For example, id "3" loads com.telrelix.PaymentSdkV2.model.Platform3. The method is
            // invoked with a null target, so it must be static.
            String classStr = "com.telrelix.PaymentSdkV2.model.Platform" + platformId;
            try {
            	// If a platform class lacks this method, getMethod throws, and the catch below
            	// skips that platform.
            	Method mSDKInit =  Class.forName(classStr).getMethod
            			("attachBaseContextOfApplication",Context.class);
            	if (mSDKInit != null) {
            		
            		mSDKInit.invoke(null, base);
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }   
        }
	}
	
	/**
	 * Walks the running app processes and returns the name of the one whose pid matches, or an
	 * empty string when none does.
	 */
	public  String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
			for (RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
			return procInfo.processName;
			}
		}
		return "";
	} 
	
	/**
	 * @return 判断是否是移动卡（imsi为空时也返回true）
	 */
    public boolean isCM() {
        // A null IMSI gives true, as does one starting with 46000, 46002 or 46007; any other IMSI
        // gives false, so one beginning 46001 returns false.
        boolean ret = false;
        TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        
        
        if (imsi == null) {
            // 在平板等设备上imsi会为空
            ret = true;
        } else {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                // 中国移动
                ret = true;
            } else {
                ret = false;
            }
        }
        
        return ret;
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Relies on mApplication having been set earlier in attachBaseContext.
		mAppContext = mApplication.getApplicationContext();
		FALog.i("mApplication：" + getProcessName(mAppContext, android.os.Process.myPid()));
		// Same process gate as in attachBaseContext, so the two hook sets run in the same
		// processes.
		if (getProcessName(mAppContext, android.os.Process.myPid()).equals(getPackageName())
				|| getProcessName(mAppContext, android.os.Process.myPid()).contains("standalone_sdk")
				|| getProcessName(mAppContext, android.os.Process.myPid()).contains("rn_post_service")) {
		}else{
			return;
		}
		ArrayList<String> mPlatforms = PlatformAdapter.getSupportPlatform();
		FALog.i("platforms："+mPlatforms.toString());
        Iterator<String> it = mPlatforms.iterator();
        while (it.hasNext()) {
            String platformId = it.next();
            FALog.i("初始化Application："+platformId);
            if ("".equals(platformId)) {
                continue;
            }
            String classStr = "com.telrelix.PaymentSdkV2.model.Platform" + platformId;
            try {	
            	Method mSDKInit =  Class.forName(classStr).getMethod
            			("onCreateOfApplication",Context.class);
            	if (mSDKInit != null) {
            		// These hooks receive the application context, whereas the attach hooks
            		// received the raw base context.
            		mSDKInit.invoke(null, getApplicationContext());
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }        
        }
	}
}

/*
 * Catches uncaught exceptions for the process, saves the stack trace to a log file and shows a
 * toast before killing the process. init must run first: it stores the context used for the toast
 * and the file path, and it installs the singleton as the default handler while keeping the
 * previous one. saveCrashInfo2File sets the static isSendLog flag for each crash. That flag
 * decides whether the process is killed or the crash goes on to the previous handler.
 */
package com.telrelix.gamecenter.sdk.offline.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.utils.PathConfig;
import com.telrelix.gamecenter.sdk.offline.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 * 
 */
@SuppressLint("SimpleDateFormat")
public class CrashHandler implements UncaughtExceptionHandler {
	
	public static final String TAG = "CrashHandler";
	private static CrashHandler INSTANCE = new CrashHandler();
	private Context mContext;
	private UncaughtExceptionHandler mDefaultHandler;
	/**
	 * Minute resolution. Two crashes in the same minute with the same app, channel and version get
	 * one file name, and the later write replaces the earlier file.
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
	/**
	 * Static and reset on every crash by saveCrashInfo2File. An exception thrown before the reset
	 * leaves the previous crash's value in place.
	 */
	private static boolean isSendLog = true;

	private CrashHandler() {
	}

	
	public static CrashHandler getInstance() {
		return INSTANCE;
	}
	/**
	 * 捕获异常
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		boolean res = false;
		if (ex == null) {
			return res;
		}
		try {
			saveCrashInfo2File(ex);
		} catch (Exception e) {
			e.printStackTrace();
			return res;
		}
		if(isSendLog){
			// A toast needs a thread with a Looper, so this new thread prepares one and loops
			// while the crashing thread waits.
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					Toast.makeText(mContext,"很抱歉,程序出现异常", Toast.LENGTH_LONG).show();
					Looper.loop();
				}
			}.start();
		}
		res = isSendLog;
		return res;
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 */
	@SuppressWarnings("deprecation")
	private void saveCrashInfo2File(Throwable ex) {

		StringBuffer sb = new StringBuffer();
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		// Empty traces and traces mentioning any listed package prefix are not saved and clear
		// isSendLog for this crash: no toast, and the default handler takes it.
		if(result != null && !"".equals(result) && !result.contains("com.skymobi.") && !result.contains("com.unipay") && !result.contains("cn.egame.terminal.")){
			isSendLog = true;
			sb.append(result);
		}else{
			isSendLog = false;
			return;
		}
		try {
			String time = formatter.format(new Date());
			// Gives appId_channel_versionCode_time.log, where time follows the formatter's
			// year-month-day-hour-minute pattern.
			String fileName = Global.appId + "_" + SdkAPI.getChannelId() + "_" + Utils.getVersionCode(mContext) + "_"
					+ time + ".log";
			// The folder that ErrorLogBiz reads and sends.
			String path = PathConfig.getRootPath(mContext) + Constants.PATH_ERROR_LOG;

			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The name is appended directly, so the folder path must already end with a separator.
			FileOutputStream fos = new FileOutputStream(path + fileName);
			try {
				fos.write(sb.toString().getBytes());
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init(Context context) {
		mContext = context;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) { // a second init keeps the handler before this one
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The previous handler runs only when handleException returns false (null exception, saving
		// throws, or a listed package's crash).
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// Gives the toast thread half a second before the process is killed.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Kills the process only for a reported crash. When the crash was not reported and
			// there is no previous handler, this method simply returns.
			if(isSendLog){
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}
	}

}

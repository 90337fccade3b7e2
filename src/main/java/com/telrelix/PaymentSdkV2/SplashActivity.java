/*
 * Shows a full-screen splash image set by platform properties, then hands off to the next screen.
 * onCreate hides the title bar and goes full screen before any content is added, loads the config,
 * then calls startSplash. That either shows the image and schedules switchActivity after a delay,
 * or switches at once when any setting is empty.
 */
package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fxlib.util.android.FAResource;
import com.telrelix.PaymentSdkV2.model.PlatformAdapter;

import java.util.Properties;

public class SplashActivity extends Activity {

    private Activity mActivity;
    private Properties mConfig;

    private void startSplash() {
        String imgName = mConfig.getProperty("platform_splash_image", "");
        String bgColor = mConfig.getProperty("platform_splash_bgcolor", "#ffffffff");
        String showTime = mConfig.getProperty("platform_splash_showtime", "3000");

        // The image name defaults to empty, so a missing image skips the splash.
        if(!"".equals(imgName) && !"".equals(bgColor) && !"".equals(showTime)) {
            // Strips one trailing image extension so the name matches a resource name, e.g.
            // "logo.png" becomes "logo".
            String splash = imgName.replaceFirst("(\\.png|\\.jpg|\\.bmp|\\.gif)$", "");
            Drawable drw = FAResource.getDrawable(mActivity, splash, null);
            // Drops the leading '#' and parses as a long so 8-digit ARGB values fit; the cast
            // keeps the low 32 bits, e.g. "#ffffffff" becomes -1, opaque white.
            int bg = (int) Long.parseLong(bgColor.substring(1), 16);

            ImageView imageView = new ImageView(mActivity);
            imageView.setBackgroundColor(bg);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageDrawable(drw);
            addContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            Handler handler = new Handler(Looper.getMainLooper());
            // The delay is in milliseconds, 3000 by default.
            handler.postDelayed(new Runnable() {
                public void run() {
                    switchActivity();
                }
            }, Integer.parseInt(showTime));
        } else {
            switchActivity();
        }

    }

    // 切换Activity
    private void switchActivity() {
        Intent intent = new Intent();
        intent.setAction("telrelix.intent.action.SPLASH");
        // Limits the implicit intent to components of this app.
        intent.setPackage(mActivity.getPackageName());
        mActivity.startActivity(intent);
        // Finishing removes the splash from the back stack, so Back does not return to it.
        mActivity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // 去除标题
        mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设为全屏
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mConfig = PlatformAdapter.initLogo(mActivity);
        startSplash();
    }

}

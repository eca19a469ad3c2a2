/*
 * Shows a spinning loading image and, after 3.8 seconds, hands the data URI this activity was
 * launched with to a package installer as an APK, then finishes. It first targets the classic
 * package installer component explicitly and falls back to a generic install-package intent when
 * that component cannot be resolved. onDestroy removes the pending callback, so the installer
 * cannot be started after the activity is gone.
 */
package com.bribevel.greenbooster;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class Scan extends Activity {

    public static Typeface font;

    private Animation loadingAnimation;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan);

        // The font is stored in a static field, so it remains reachable after this activity
        // finishes.
        font = Typeface.createFromAsset(this.getAssets(), "fonts/iranfa.ttf");
        TextView txtProcess = findViewById(R.id.tprocesstxt);
        txtProcess.setTypeface(font);

        ImageView loadingImage = findViewById(R.id.imgloading);
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.linear_interpolator);
        loadingImage.startAnimation(loadingAnimation);
        // The intent is captured as final so the delayed runnable can read its data string 3.8
        // seconds later.
        final Intent launchIntent = getIntent();

        // after the delay, hand the received package over to the system installer
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.parse(launchIntent.getDataString()), "application/vnd.android.package-archive");
                promptInstall.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
                // A null result means no activity on the device matches the explicit component.
                // Clearing the component and switching to ACTION_INSTALL_PACKAGE lets the system
                // pick an installer instead.
                if (getPackageManager().resolveActivity(promptInstall, 0) == null) {
                    promptInstall.setComponent(null).setAction(Intent.ACTION_INSTALL_PACKAGE);
                }
                startActivity(promptInstall);
                finish();
            }
        }, 3800);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing a null token removes every pending callback and message on this handler,
        // including the delayed install prompt.
        handler.removeCallbacksAndMessages(null);
    }

}

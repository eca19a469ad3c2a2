/*
 * Acts as the launch screen. It loads a font, spins a loading image, and opens the database on a
 * background thread, publishing the helper, the database and the application context through
 * static fields that other screens read. After 1.7 seconds a main-thread callback joins that
 * thread, so database is set before Main starts. It then starts Main with a fade transition and
 * finishes. Back presses are ignored while this screen is shown.
 */
package com.bribevel.greenbooster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class Vorood extends Activity {

    private Animation spinAnimation;
	
	public static Typeface font;
	
	
	/**
	 * These static fields are assigned on dbThread and read by other screens only after the join
	 * in the delayed callback.
	 */
	public static DatabaseHelper dbHelper;
	public static SQLiteDatabase database;
	public static Context appContext;

    Animation anim;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vorood);
		
        font = Typeface.createFromAsset(this.getAssets(), "fonts/iranfa.ttf");
		TextView txtProcess = findViewById(R.id.tprocesstxt);
		txtProcess.setTypeface(font);
        appContext = getApplicationContext();
		ImageView loadingImage = findViewById(R.id.imgloading);
        spinAnimation = AnimationUtils.loadAnimation(this, R.anim.linear_interpolator);
        loadingImage.startAnimation(spinAnimation);
		anim = AnimationUtils.loadAnimation(this.getApplicationContext(),
                R.anim.fade);
        // opens the shared database before the main screen is shown
        final Thread dbThread = new Thread() {
            @Override
            public void run() {
                dbHelper = new DatabaseHelper(appContext,"database",9);
                database = dbHelper.getReadableDatabase();
            }
        };
        dbThread.start();
		
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // join() makes dbThread's writes to the static fields visible here. If opening
                    // takes longer than the 1.7-second delay, join() blocks the main thread until
                    // it is done.
                    dbThread.join();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // Main is started with the same fade transition whichever value
                // G.getPremiumState() returns.
                if (G.getPremiumState() == 0) {
                    final Intent intent = new Intent(Vorood.this, Main.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade,R.anim.fade2);
                    finish();
                } else {
                    final Intent intent = new Intent(Vorood.this, Main.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade,R.anim.fade2);
                    finish();
                }
            }
        }, 1700);
    }

    /**
     * The empty override drops back presses, so the user cannot leave before Main is started.
     */
    @Override
    public void onBackPressed() {
    }
	
}

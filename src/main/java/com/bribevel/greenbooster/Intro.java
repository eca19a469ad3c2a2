/*
 * Pressing start marks the first run as done and closes the screen.
 */
package com.bribevel.greenbooster;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

// first-run screen; Main shows it while MyPrefsFile "seen" is 0
public class Intro extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
        findViewById(R.id.btnstart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the flag is stored before finish returns control
                // to Main.
                getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit().putInt("seen", 1).commit();
                finish();
            }
        });
    }
}

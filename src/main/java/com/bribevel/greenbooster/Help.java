/*
 * A static help screen; its back control only finishes the activity, which returns to the screen
 * that opened it, Main or Kill in the tests.
 */
package com.bribevel.greenbooster;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Help extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        findViewById(R.id.gobackrahkar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

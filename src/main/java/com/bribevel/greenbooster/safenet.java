/*
 * Reports the device's connection in one of three fixed messages. The message is chosen once in
 * onCreate from the active network: none or not connected, Wi-Fi, or any other type, which is
 * treated as mobile data.
 */
package com.bribevel.greenbooster;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class safenet extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safenet);
        NetworkInfo net = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        TextView txtnet = findViewById(R.id.txtnet);
        txtnet.setTypeface(G.font);
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // must come before isConnected.
        if (net == null || !net.isConnected()) {
            txtnet.setText("دستگاه شما به اینترنت متصل نیست");
        } else if (net.getType() == ConnectivityManager.TYPE_WIFI) {
            txtnet.setText("دستگاه شما از طریق وای فای متصل است");
        } else {
            txtnet.setText("دستگاه شما از طریق اینترنت همراه متصل است");
        }
        // The back control only finishes the activity; the message is not refreshed while the
        // screen is open.
        findViewById(R.id.gobackrahkar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

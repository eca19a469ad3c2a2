package com.bribevel.greenbooster;

import android.content.Intent;
import android.util.Log;

import co.ronash.pushe.PusheListenerService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushListener extends PusheListenerService {
    //onMessageReceived is called by Pushe SDK when it receives a message.
    //In here, we pass the message fields to the Elan activity and start it
    @Override
    public void onMessageReceived(JSONObject content, JSONObject pusheMetaData) {
        try {
            String titr = content.getString("titr");


            String alarm = content.getString("alarm");
            String desc = content.getString("desc");
            String url = content.getString("url");
            String image = content.getString("image");


            Intent pushintent = new Intent(getApplicationContext(), Elan.class);
            pushintent.putExtra("titr", titr);
            pushintent.putExtra("alarm",alarm);
            pushintent.putExtra("desc",desc);
            pushintent.putExtra("image",image);
            pushintent.putExtra("url",url);

            pushintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(pushintent);


        } catch (JSONException e) {
            Log.e("MyPushListener", "Exception in parsing json", e);
        }
    }
}
